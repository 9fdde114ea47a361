package com.britezo.ovia.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.pageWithToolbar
import com.britezo.ovia.theme.AppTheme
import resources.StringRes2

class ForgotPasswordActivity : ForgotPasswordComponentBase() {

    /**
     * Scoped to this activity by viewModels(), so its state survives configuration changes and it
     * is created lazily on first access inside setContent.
     */
    private val viewmodel: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                pageWithToolbar(
                    title = stringResource(id = StringRes2.forgot_password_title),
                    onBackClick = {
                        onBackPressed()
                    }
                ) {
                    this.viewmodel.ForgotPasswordDialogs()
                    this.viewmodel.ForgotPasswordPage {
                        // The page callback and the toolbar back button both go through
                        // onBackPressed, so they share one exit path.
                        onBackPressed()
                    }
                }
            }
        }
    }
}
