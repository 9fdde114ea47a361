/*
 * Collects a four-digit PIN through a hidden text field, then either sets a new PIN or checks the
 * stored one, depending on the integer "mode" extra. Each keystroke refreshes the four dot
 * indicators and then calls handlePinInput, which acts only once four characters exist. Modes that
 * set a PIN keep the first entry in pendingPin and save to config only after a matching second
 * entry. Other modes compare against config.pin, count down remaining attempts on a mismatch and
 * finish with RESULT_OK on success. Modes 1 and 4 may also offer a biometric prompt, built in
 * handleModeFromIntent and shown from onResume.
 */
package com.dordevan.biometrics

import app.ui.errors.focusForAccessibility
import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.ui.view.CompoundTextView
import com.britezo.ovia.ui.view.EditText
import com.britezo.ovia.utils.AppUtils
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import timber.log.Timber

class PinActivity : BiometricsActivityBase() {
    companion object {
        /**
         * Mode 3 adds FLAG_ACTIVITY_NEW_TASK, which lets the intent be started from a context that
         * is not an activity.
         */
        fun createIntent(context: Context, mode: Int): Intent {
            val intent = Intent(context, PinActivity::class.java)
            intent.putExtra("mode", mode)
            if (mode == 3) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        fun start(context: Context, mode: Int) {
            val intent = createIntent(context, mode)
            context.startActivity(intent)
        }
    }

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var message: CompoundTextView
    private lateinit var digitsView: View
    private lateinit var pinFirstDigit: ImageView
    private lateinit var pinSecondDigit: ImageView
    private lateinit var pinThirdDigit: ImageView
    private lateinit var pinFourthDigit: ImageView
    private lateinit var invisEditText: EditText

    /**
     * Overwritten by handleModeFromIntent; a missing "mode" extra yields 0.
     */
    private var mode: Int = 0
    /**
     * Holds the first entry of a new PIN until the confirming entry arrives; null or empty means
     * the first entry is still expected.
     */
    private var pendingPin: String? = null
    /**
     * These three stay null unless the mode is 1 or 4 and biometrics are enabled, so onResume
     * checks them before use.
     */
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null
    private var biometricManager: BiometricManager? = null

    @Inject
    lateinit var config: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        message = findViewById(R.id.message)
        digitsView = findViewById(R.id.digits)
        pinFirstDigit = findViewById(R.id.pin_first)
        pinSecondDigit = findViewById(R.id.pin_second)
        pinThirdDigit = findViewById(R.id.pin_third)
        pinFourthDigit = findViewById(R.id.pin_fourth)
        invisEditText = findViewById(R.id.invis_edit_text)

        // Indicators update before handlePinInput runs, so the fourth dot lights before the PIN is
        // processed; each setText(null) fires this watcher again at length 0, which clears the
        // dots.
        invisEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateDigitIndicators()
                handlePinInput()
            }
            override fun afterTextChanged(s: Editable) { }
        })

        // Reports the event as consumed only for IME_ACTION_DONE; other editor actions are not
        // consumed here.
        invisEditText.setOnEditorActionListener { _, actionId, _ ->
            isDoneAction(actionId)
        }

        // Must run after the views are bound, because it writes the title and the reset link's
        // visibility.
        handleModeFromIntent()
        updateDigitIndicators()

        // Mode decides the outcome: 0 and 2 log out and finish, 3 logs out without finishing, 4
        // returns RESULT_CANCELED, and any other mode sends the task to the background.
        invisEditText.setOnKeyboardDismissListener {
            when (mode) {
                0, 2 -> {
                    BaseApplication.getInstance().forceLogout("PinActivity")
                    finish()
                }
                3 -> {
                    Analytics.logEventWithAttribute("ForcedLogout", "reason", "PasscodeCancelled")
                    BaseApplication.getInstance().forceLogout("unauthorized")
                }
                4 -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                else -> {
                    if (invisEditText.length() <= 4) {
                        Analytics.logEventWithAttribute("ForcedLogout", "reason", "PasscodeCancelled")
                        moveTaskToBack(true)
                    }
                }
            }
            true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes handleModeFromIntent read the new "mode" extra instead
        // of the launch one.
        setIntent(intent)
        handleModeFromIntent()
    }

    private fun handlePinInput() {
        // Below four characters only progress is announced, e.g. two digits give count 2 of total
        // 4; an empty field, as after each clear, announces nothing.
        if (invisEditText.length() < 4) {
            if (invisEditText.length() > 0) {
                val progress = Phrase.from(resources, R.string.pin_progress_format)
                    .put("count", invisEditText.length())
                    .put("total", 4)
                    .format()
                invisEditText.announceForAccessibility(progress.toString())
            }
            return
        }

        // Only the first four characters count, so a pasted "123456" is treated as "1234".
        val enteredPin = invisEditText.text.toString().substring(0, 4)
        // Modes 0, 2 and 3 set a new PIN that is entered twice; the others check the stored one.
        when (mode) {
            0, 2, 3 -> {
                if (!pendingPin.isNullOrEmpty()) {
                    if (enteredPin == pendingPin) {
                        config.pin = enteredPin
                        config.setPinVerified(true)
                        finish()
                    } else {
                        // A mismatched confirmation discards the first entry, so the user starts
                        // over from choosing a PIN.
                        pendingPin = null
                        invisEditText.setText(null)
                        title.setText(R.string.pin_title_create)
                        subtitle.visibility = View.GONE
                        subtitle.text = null
                        showError(getString(R.string.pin_mismatch), false, false)
                    }
                } else {
                    // Clearing the field here re-fires the watcher at length 0, which only resets
                    // the dots.
                    pendingPin = enteredPin
                    invisEditText.setText(null)
                    title.setText(R.string.pin_title_confirm)
                    subtitle.text = getString(R.string.pin_subtitle_confirm)
                    subtitle.visibility = View.VISIBLE
                    message.visibility = View.GONE
                    subtitle.sendAccessibilityEvent(32)
                }
            }
            else -> {
                if (enteredPin == config.pin) {
                    title.announceForAccessibility(getString(R.string.pin_verified))
                    // A correct PIN restores the full attempt count for the next lock.
                    config.resetPinAttemptsRemaining()
                    returnSuccess()
                } else {
                    config.setPinVerified(false)
                    invisEditText.setText(null)
                    val shake = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
                    digitsView.startAnimation(shake)
                    // Each wrong entry costs one attempt; e.g. 3 remaining becomes 2 and the
                    // message shows 2, while 1 becomes 0 and opens the lockout dialog.
                    config.pinAttemptsRemaining = config.pinAttemptsRemaining - 1
                    // Lockout happens at 0 or below. Dismissing the dialog resets the counter and
                    // forces logout.
                    if (config.pinAttemptsRemaining <= 0) {
                        InfoDialogFragment.MessageDialogBuilder()
                            .setTitleTextRes(R.string.pin_attempts_exceeded_title)
                            .setMessageTextRes(R.string.pin_attempts_exceeded_message)
                            .setDisplayCancel(false)
                            .setDismissAction {
                                config.resetPinAttemptsRemaining()
                                Analytics.logEventWithAttribute("ForcedLogout", "reason", "PasscodeAttemptsExceeded")
                                BaseApplication.getInstance().forceLogout("unauthorized")
                            }
                            .create()
                            .show(supportFragmentManager, "OviaPermisionsDialog")
                    } else {
                        // The GONE check lets the warning and the forgot-PIN link appear once, the
                        // first time 7 or fewer attempts remain, since the subtitle stays visible
                        // afterward.
                        if (config.pinAttemptsRemaining <= 7 && subtitle.visibility == View.GONE) {
                            subtitle.text = getString(R.string.pin_attempts_warning)
                            subtitle.visibility = View.VISIBLE
                            val forgotPinButton = findViewById<TextView>(R.id.forgot_pin)
                            forgotPinButton.paintFlags = forgotPinButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                            forgotPinButton.setOnClickListener {
                                BaseApplication.getInstance().forceLogout("unauthorized")
                            }
                            forgotPinButton.visibility = View.VISIBLE
                        }
                        val errorMessage = Phrase.from(resources, R.string.pin_incorrect_format)
                            .put("count", config.pinAttemptsRemaining)
                            .put("attempt", resources.getQuantityString(R.plurals.pin_attempts_count, config.pinAttemptsRemaining))
                            .format()
                        // Wrong-PIN errors stay on screen and show the icon, unlike biometric
                        // errors, which hide after a delay.
                        showError(errorMessage.toString(), false, true)
                    }
                }
            }
        }
    }

    /**
     * Shared by a matching PIN and a successful biometric check, so both paths mark the PIN
     * verified before closing.
     */
    private fun returnSuccess() {
        config.setPinVerified(true)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateDigitIndicators() {
        val currentLength = invisEditText.length()
        // With two characters entered, only the first two dots are activated.
        pinFirstDigit.isActivated = currentLength > 0
        pinSecondDigit.isActivated = currentLength > 1
        pinThirdDigit.isActivated = currentLength > 2
        pinFourthDigit.isActivated = currentLength > 3
    }

    override fun onResume() {
        super.onResume()
        // The prompt reopens on every resume while allowed, and the field is cleared each time, so
        // a partly typed PIN is dropped.
        if (canUseBiometric() && promptInfo != null && biometricPrompt != null) {
            biometricPrompt?.authenticate(promptInfo!!)
        }
        lifecycleScope.launch {
            invisEditText.setText(null)
            invisEditText.requestFocus()
            // Waits 200 ms after focusing before showing the keyboard.
            delay(200L)
            AppUtils.focusAndShowKeyboard(this@PinActivity, invisEditText)
        }
    }

    private fun isDoneAction(actionId: Int): Boolean = actionId == EditorInfo.IME_ACTION_DONE

    /**
     * Mode 1 returns true without checking hardware or settings; onResume still needs the prompt
     * objects, which exist only when biometrics are enabled.
     */
    private fun canUseBiometric(): Boolean {
        return when (mode) {
            1 -> true
            4 -> config.isBiometricsEnabled &&
                biometricManager?.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
            else -> false
        }
    }

    /**
     * Callbacks run on the main executor, so they can update views directly; errors and failed
     * matches show messages that hide after three seconds.
     */
    private fun createBiometricPrompt(): BiometricPrompt {
        val executor: Executor = ContextCompat.getMainExecutor(applicationContext)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Timber.d("Authentication error: $errString")
                showError(errString.toString(), true, false)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                Timber.d("Authentication succeeded")
                returnSuccess()
            }

            override fun onAuthenticationFailed() {
                Timber.d("Authentication failed")
                showError(getString(R.string.biometric_failed), true, false)
            }
        }
        return BiometricPrompt(this, executor, callback)
    }

    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        // Biometric prompts that do not allow the device credential need a negative button;
        // confirmation is turned off so a recognized biometric succeeds without an extra tap.
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_prompt_title))
            .setNegativeButtonText(getString(R.string.biometric_cancel))
            .setConfirmationRequired(false)
            .build()
    }

    /**
     * When resetError is set, a coroutine tied to the activity lifecycle hides the message 3000 ms
     * later; addIcon only toggles the message's icon.
     */
    private fun showError(errorMessage: String, resetError: Boolean, addIcon: Boolean) {
        message.setText(errorMessage)
        message.setIconVisibility(addIcon)
        message.visibility = View.VISIBLE
        message.sendAccessibilityEvent(32768)
        message.focusForAccessibility()
        if (resetError) {
            lifecycleScope.launch {
                delay(3000L)
                message.visibility = View.GONE
            }
        }
    }

    /**
     * Mode 0 clears the stored PIN, mode 3 shows the reset link, and modes 1 and 4 switch to the
     * enter-PIN title and build the biometric objects when enabled; other modes keep the layout
     * defaults.
     */
    private fun handleModeFromIntent() {
        mode = intent.getIntExtra("mode", 0)
        when (mode) {
            0 -> config.pin = ""
            3 -> findViewById<TextView>(R.id.reset_link).visibility = View.VISIBLE
            1, 4 -> {
                title.text = getString(R.string.pin_title_enter)
                if (config.isBiometricsEnabled) {
                    biometricManager = BiometricManager.from(this)
                    biometricPrompt = createBiometricPrompt()
                    promptInfo = createPromptInfo()
                }
            }
        }
    }
}
