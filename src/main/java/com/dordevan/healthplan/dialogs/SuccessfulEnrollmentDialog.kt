/*
 * Shows a full-width modal dialog that congratulates a newly enrolled user by first name, with a
 * circular picture panel, a message and one button. The dialog has no dismiss handling of its own:
 * the empty onDismissRequest, the disabled outside-tap dismissal and the empty buttons slot leave
 * the PrimaryButton as the only control. Whether it stays on screen is up to the caller, which
 * closes it by no longer composing it.
 */
package com.dordevan.healthplan.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dordevan.branding.theme.AppColors
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.healthplan.R
import text.Translations

/**
 * With onButtonClick left null the button still shows but does nothing, and nothing here closes
 * the dialog.
 */
@Composable
fun SuccessfulEnrollmentDialog(firstName: String, onButtonClick: (() -> Unit)? = null) {
    // usePlatformDefaultWidth = false lets fillMaxWidth plus the horizontal screen padding set the
    // width. Because that padding comes before background, the rounded background is inset from
    // the screen edges, while the later top padding adds space inside it.
    AlertDialog(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.screenPadding)
            .background(
                color = AppColors.dialogBackground(),
                shape = RoundedCornerShape(AppDimens.cornerRadius)
            )
            .padding(top = AppDimens.dialogTopPadding),
        onDismissRequest = {},
        buttons = {},
        backgroundColor = AppColors.dialogBackground(),
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
        text = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
//              Title
                Text(
                    text = Translations.get(LocalContext.current, R.string.enrollment_success_greeting)
                        .put("first_name", firstName)
                        .build().toString(),
                    fontSize = AppDimens.titleTextSize,
                    textAlign = TextAlign.Center,
                    style = AppTypography.titleStyle(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics {
                            // The greeting is drawn on screen but screen readers skip it; the
                            // chain above puts firstName under the key first_name before building
                            // the text.
                            hideFromAccessibility()
                        }
                )
//              Image with Text
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = AppDimens.circleHorizontalPadding,
                            vertical = AppDimens.circleVerticalPadding
                        )
                        .background(
                            color = AppColors.surface(),
                            shape = CircleShape
                        )
                        .aspectRatio(1f)
                        .align(Alignment.CenterHorizontally)
                ) {
                    // Box aligns content to its top start by default, so this Column sits at the
                    // top of the circle and centres its children against each other. The Box
                    // itself uses padding before background to inset the circle, and
                    // aspectRatio(1f) makes its height equal its width so CircleShape draws a true
                    // circle.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A null contentDescription marks the image as decorative for
                        // accessibility. fillMaxWidth(0.43f) takes 43% of the width left inside
                        // the circle's padding, for example 129dp when 300dp is available.
                        Image(
                            painter = painterResource(R.drawable.enrollment_success_image),
                            contentDescription = null,

                            modifier = Modifier
                                .fillMaxWidth(0.43f)
                                .padding(
                                    top = AppDimens.mediumPadding,
                                    bottom = AppDimens.screenPadding
                                )
                        )
                        // This bold title sits under the image inside the fixed square, with its
                        // own line height.
                        Text(
                            text = stringResource(R.string.enrollment_success_title),
                            color = AppColors.secondaryText(),
                            fontSize = AppDimens.bodyTextSize,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = AppDimens.bodyLineHeight,
                            modifier = Modifier.padding(horizontal = AppDimens.mediumPadding)
                        )

                    }

                }
                // The message sits below the circle, with wider side padding than the title inside
                // it.
                Text(
                    text = stringResource(R.string.enrollment_success_message),
                    color = AppColors.accentText(),
                    fontSize = AppDimens.messageTextSize,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = AppDimens.largePadding)
                )
                // The safe call runs onButtonClick only when it is non-null.
                PrimaryButton(
                    text = stringResource(R.string.enrollment_success_button),
                    onClick = { onButtonClick?.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppDimens.buttonTopPadding)
                )
            }
        }

    )
}
