/*
 * Shows a congratulation dialog that greets the user by first name, then shows a circular badge
 * holding an image and the caller's subheading, an optional description, a required primary button
 * and an optional second button. All content, buttons included, is placed in the AlertDialog text
 * slot, and the buttons slot is left empty. Tapping outside is disabled and the dismiss request
 * does nothing, so the dialog stays on screen until the caller stops composing it, typically from
 * a button callback.
 */
package com.britezo.ovia.ui.dialogs

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import com.dordevan.branding.theme.cornerRadius
import com.dordevan.branding.theme.dialogBackground
import com.dordevan.branding.theme.inverse
import com.dordevan.branding.theme.lineHeightTitle
import com.dordevan.branding.theme.linkStyle
import com.dordevan.branding.theme.sdpl
import com.dordevan.branding.theme.sdpm
import com.dordevan.branding.theme.sdps
import com.dordevan.branding.theme.sdpxl
import com.dordevan.branding.theme.sdpxs
import com.dordevan.branding.theme.sdpxxl
import com.dordevan.branding.theme.sdpxxs
import com.dordevan.branding.theme.sdpxxxl
import com.dordevan.branding.theme.surface
import com.dordevan.branding.theme.textPrimary
import com.dordevan.branding.theme.textSecondary
import com.dordevan.branding.theme.textSizeBody
import com.dordevan.branding.theme.textSizeHeadline
import com.dordevan.branding.theme.textSizeTitle
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.ovia.R
import templates.StringTemplate

/**
 * Every text apart from the first name is passed as a string resource id. The optional description
 * and second button are drawn only when their ids are non-null. Because usePlatformDefaultWidth is
 * false, the dialog width comes from fillMaxWidth minus the sdpxl side padding.
 */
@Composable
fun SuccessfulEnrollmentDialog(
    firstName: String,
    @StringRes subHeadingRes: Int,
    @StringRes button1TextRes: Int,
    onButton1Click: () -> Unit,
    @StringRes descriptionRes: Int? = null,
    @StringRes button2TextRes: Int? = null,
    onButton2Click: (() -> Unit)? = null,
) =
    AlertDialog(
        onDismissRequest = { },
        buttons = { },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = sdpxl)
            .background(
                color = dialogBackground,
                shape = RoundedCornerShape(cornerRadius)
            )
            .padding(top = sdpxxxl), text = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The context is read here, inside composition, because StringTemplate.from needs
                // a context to load the congrats message resource.
                val context = LocalContext.current
                // The headline is built from the congrats_message resource, with its first_name
                // placeholder filled by the caller's firstName before it is turned into plain
                // text.
                Text(
                    text = StringTemplate.from(context, R.string.congrats_message)
                        .put("first_name", firstName)
                        .format().toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            // Marking the text as a heading lets screen readers announce it as one
                            // and jump to it.
                            heading()
                        },
                    fontSize = textSizeHeadline,
                    style = linkStyle,
                    textAlign = TextAlign.Center
                )

                // Padding comes before background, so the circle is drawn inset from the dialog
                // edges. aspectRatio(1f) then forces the height to equal the width, so CircleShape
                // draws a true circle rather than an oval.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = sdpl, vertical = sdps)
                        .background(
                            color = surface,
                            shape = CircleShape
                        )
                        .aspectRatio(1f)
                        .align(Alignment.CenterHorizontally)
                ) {
                    // The Column stacks the image above the subheading and centers both
                    // horizontally within the Column.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The image is decorative, so a null contentDescription keeps screen
                        // readers from announcing it. It takes 43% of the available width.
                        Image(
                            painter = painterResource(id = R.drawable.ic_congrats_enrollment),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth(.43f)
                                .padding(top = sdpm, bottom = sdpxl)
                        )
                        Text(
                            text = stringResource(id = subHeadingRes),
                            modifier = Modifier
                                .padding(horizontal = sdpm),
                            color = textPrimary,
                            fontSize = textSizeTitle,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            lineHeight = lineHeightTitle
                        )
                    }
                }

                // When no description id is given, nothing is composed here, so no empty space is
                // left between the badge and the buttons.
                if (descriptionRes != null) {
                    Text(
                        text = stringResource(id = descriptionRes),
                        modifier = Modifier.padding(
                            start = sdpxxl,
                            end = sdpxxl,
                            bottom = sdpxs
                        ),
                        color = textSecondary,
                        fontSize = textSizeBody,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
                // This button is always shown and passes taps straight to onButton1Click.
                PrimaryButton(
                    text = stringResource(id = button1TextRes), modifier = Modifier
                        .fillMaxWidth(), onClick = onButton1Click
                )
                // The second button appears only when its text id is given. If onButton2Click is
                // null while the text id is set, the button still shows but a tap does nothing.
                if (button2TextRes != null) {
                    // Its bottom sdpxl padding is the dialog's bottom spacing only when this
                    // button is shown. Without it, the primary button sits at the bottom edge.
                    InverseButton(
                        text = stringResource(id = button2TextRes),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = sdpxxs, bottom = sdpxl),
                        color = inverse,
                        onClick = { onButton2Click?.invoke() }
                    )
                }
            }
        },
        backgroundColor = dialogBackground,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    )
