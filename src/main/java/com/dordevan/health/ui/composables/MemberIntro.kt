/*
 * Renders the member header: a full-width column topped by a separator, then a circular profile
 * image, a greeting with the member's first name, and a row with the enrollment date. MemberIntro
 * builds the text with Phrase and passes the image click callback to ProfileImage. ProfileImage is
 * a ColumnScope extension, so it can center itself with align. The date row hides its children's
 * semantics and exposes one description instead.
 */
package com.dordevan.health.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Avatar
import app.wallet.MemberProfile
import com.squareup.phrase.Phrase

@Composable
fun MemberIntro(
    profile: MemberProfile,
    avatarIsDefault: Boolean,
    onImageClick: () -> Unit = {}
) {

    val context = LocalContext.current

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(BrandColorNames.background()), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This text is formatted once and used for both the visible Text and the row's
        // accessibility description, so the two always match. Phrase needs a matching date
        // placeholder in the string resource.
        val oviaMemberDateText =
            Phrase.from(context, R.string.ovia_member_date)
                .put("date", profile.enrollmentDate)
                .format()
                .toString()
        // Enrolled members get a ProgressIndicator as the top edge, sized to divider thickness.
        // Everyone else gets a static full-width Divider.
        if ( profile.isEnrolled ) {
            ProgressIndicator(modifier = Modifier.height(Sizes.dividerThickness()))
        } else {
            Divider(modifier = Modifier.fillMaxWidth(), thickness = Sizes.dividerThickness(), color = BrandColorNames.divider())
        }
        // avatarIsDefault makes ProfileImage ignore imageUrl. Clicks are forwarded to the caller's
        // onImageClick, which defaults to a no-op.
        ProfileImage(imageUrl = profile.imageUrl, avatarIsDefault = avatarIsDefault,
            onClick = { onImageClick() })
        HeaderText(
            text = Phrase.from(context, R.string.member_greeting)
                .put("first_name", (profile.firstName))
                .format()
                .toString(),
            modifier = Modifier.padding(bottom = Sizes.textSpacing()),
            color = BrandColorNames.text()
        )

        // clearAndSetSemantics drops the icon and Text semantics, so screen readers announce this
        // row once, using the date text.
        Row(modifier = Modifier
            .padding(bottom = Sizes.rowSpacing())
            .clearAndSetSemantics {
                contentDescription = oviaMemberDateText
            },
            verticalAlignment = Alignment.CenterVertically) {
            // The icon has no description because it is decorative and the row's semantics replace
            // it anyway.
            Icon(painter = painterResource(id = R.drawable.ic_member), contentDescription = null, modifier = Modifier
                .padding(Sizes.iconPadding())
                .size(Sizes.iconSize()),
                tint = BrandedThemeValues.colors.icon )
            Text(oviaMemberDateText,
                color = BrandColorNames.text(),
                fontSize = Sizes.bodyTextSize(),
                lineHeight = Sizes.bodyLineHeight())
        }
    }
}

@Composable
private fun ColumnScope.ProfileImage(imageUrl: String, avatarIsDefault: Boolean, onClick: () -> Unit) {

    val localConfig = LocalConfiguration.current
    val screenWidth = localConfig.screenWidthDp.dp

    val contDesc = stringResource(id = R.string.profile_image_description)
    // The avatar is 30% of the screen width, so a 360dp-wide screen gives a 108dp avatar.
    val imageWidth = screenWidth * 0.3f
    Avatar(
        imagePath = if(avatarIsDefault) "" else imageUrl,
        placeholder = R.drawable.avatar,
        size = imageWidth,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = Sizes.avatarTopSpacing(), bottom = Sizes.textSpacing())
            .background(BrandColorNames.avatarBackground(), CircleShape)
            .clickable(
                onClickLabel = stringResource(id = R.string.profile_image_click_label),
                role = Role.Button,
                onClick = onClick
            ).semantics {
                // contDesc is read earlier because stringResource is composable and cannot be
                // called inside this non-composable semantics block.
                contentDescription = contDesc
            },
        cacheKey = "cacheAvatar"
    )
}
