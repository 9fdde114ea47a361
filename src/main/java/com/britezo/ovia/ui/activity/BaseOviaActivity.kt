package com.britezo.ovia.ui.activity

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import app.main.BaseApplication
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.utils.FragmentOrActivity
import java.util.LinkedList

/**
 * Base of the app's activities. Each one gets the application's screen observer (the PIN lock of
 * the pregnancy app), which follows the activity's lifecycle.
 */
abstract class BaseOviaActivity : AppCompatActivity(), FragmentOrActivity {

    /** Network calls made for this screen; the unfinished ones are cancelled in onStop. */
    private val pendingCalls = LinkedList<OviaCall<*>>()

    /**
     * Asks for one runtime permission (such as the notification permission the timeline's
     * NotificationInterstitial asks for); the answer is kept by the system, not handled here.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    fun addPendingCall(call: OviaCall<*>?) {
        if (call != null) {
            pendingCalls.add(call)
        }
    }

    /** Hides the action bar, for screens that show no title of their own. */
    fun hideTitle() {
        supportActionBar?.hide()
    }

    /** Sets up the action bar of a screen that shows one; called once the screen is created. */
    protected open fun configureActionBar(actionBar: ActionBar) {}

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.let { configureActionBar(it) }
    }

    override fun onStop() {
        super.onStop()
        while (pendingCalls.isNotEmpty()) {
            pendingCalls.remove().cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the app's own application supplies an observer.
        (application as? BaseApplication)?.createLifecycleObserver(this)?.let {
            lifecycle.addObserver(it)
        }
    }
}
