/*
 * Wraps the Facebook SDK login so that a host gets an access token string through a
 * FacebookLoginListener for either a login or a signup flow. Both flows share one LoginManager,
 * and each has its own lazily created CallbackManager whose registered callback sends success to
 * onLogin or onSignup, clears the current access token on cancel or error, and reports only errors
 * to the listener. The host must set a listener and pass its activity results to the result method
 * for the flow it started.
 */
package com.britezo.facebooksdkwrapper

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.regex.Pattern

open class FacebookLogin {

    private val emailPattern: Pattern = Pattern.compile(
        "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
            "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
    )

    /**
     * Read only when a callback fires, so events that arrive while it is null are dropped.
     */
    private var listener: FacebookLoginListener? = null

    private val loginManager: LoginManager by lazy { LoginManager.getInstance() }

    /**
     * Created and registered on its first use, which is the first onLoginActivityResult call;
     * later calls reuse the same manager.
     */
    private val loginCallbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create().also {
            loginManager.registerCallback(
                it,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        listener?.onLogin(loginResult.accessToken.token)
                    }

                    override fun onCancel() {
                        // Cancelling only clears the token; the listener gets no call.
                        AccessToken.setCurrentAccessToken(null)
                    }

                    override fun onError(error: FacebookException) {
                        AccessToken.setCurrentAccessToken(null)
                        listener?.onError(error.message)
                    }
                }
            )
        }
    }

    /**
     * Same as the login manager, except that success goes to onSignup.
     */
    private val signupCallbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create().also {
            loginManager.registerCallback(
                it,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        listener?.onSignup(loginResult.accessToken.token)
                    }

                    override fun onCancel() {
                        AccessToken.setCurrentAccessToken(null)
                    }

                    override fun onError(error: FacebookException) {
                        AccessToken.setCurrentAccessToken(null)
                        listener?.onError(error.message)
                    }
                }
            )
        }
    }

    open fun logOut() = loginManager.logOut()

    /**
     * The Boolean from the SDK's onActivityResult is returned to the caller unchanged.
     */
    open fun onLoginActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        loginCallbackManager.onActivityResult(requestCode, resultCode, data)

    open fun onSignupActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        signupCallbackManager.onActivityResult(requestCode, resultCode, data)

    fun setLimitedDataUse() {
        // This is a global SDK setting, so it affects every user of the SDK, not just this
        // instance.
        FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
    }

    open fun setListener(listener: FacebookLoginListener?) {
        this.listener = listener
    }

    open fun logIn(activity: Activity) {
        // The SDK is switched to auto-init and fully initialized before each login request, so a
        // host that disabled auto-init still gets a working login.
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        loginManager.logInWithReadPermissions(
            activity,
            listOf("public_profile", "email")
        )
    }
}
