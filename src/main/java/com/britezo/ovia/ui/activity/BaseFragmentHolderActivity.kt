package com.britezo.ovia.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.main.BaseApplication
import com.britezo.pregnancy.R

/**
 * Shows one screen (a fragment) chosen by a string tag. The launching intent carries the tag, the
 * fragment's arguments ("arguments") and whether the up arrow shows. The application's main
 * activity class (getMainActivityClass) is the concrete holder that the factories below start.
 */
abstract class BaseFragmentHolderActivity : BaseOviaActivity() {

    /**
     * Builds the fragment for a tag, or returns null for a tag this level does not know. The
     * app's holder adds its own tags on top.
     */
    protected open fun createFragment(fragmentTag: String): Fragment? = null

    /** Whether the screen brings its own toolbar (the log pages) instead of the holder's. */
    protected open fun shouldUseLogPageLayout(fragmentTag: String): Boolean = false

    val fragmentTag: String?
        get() = intent.getStringExtra(EXTRA_FRAGMENT_TAG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tag = fragmentTag ?: error("No fragment tag in the intent")
        if (shouldUseLogPageLayout(tag)) {
            setContentView(R.layout.activity_fragment_holder_log_page)
        } else {
            setContentView(R.layout.activity_fragment_holder)
            setSupportActionBar(findViewById<Toolbar>(R.id.holder_toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(intent.getBooleanExtra(EXTRA_SHOW_BACK, true))
        }
        if (savedInstanceState == null) {
            val fragment = createFragment(tag) ?: error("Unknown fragment tag: $tag")
            supportFragmentManager.beginTransaction()
                .replace(R.id.holder_fragment_container, fragment, tag)
                .commit()
        }
    }

    /** Shows [fragment] in place of the current one under [tag]; with [addToBackStack], back returns to the current one. */
    fun replaceFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.holder_fragment_container, fragment, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val EXTRA_FRAGMENT_TAG = "fragmentTag"
        private const val EXTRA_ARGUMENTS = "arguments"
        private const val EXTRA_SHOW_BACK = "showBack"

        /** The intent that opens the screen of a tag, with its arguments. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context?, tag: String, arguments: Bundle? = null): Intent =
            createIntentWithBackFlag(context, tag, true, arguments)

        /** Like createIntent; showBack says whether the up arrow shows. */
        @JvmStatic
        @JvmOverloads
        fun createIntentWithBackFlag(context: Context?, tag: String, showBack: Boolean, arguments: Bundle? = null): Intent {
            val intent = Intent(context!!, BaseApplication.getInstance().mainActivityClass)
                .putExtra(EXTRA_FRAGMENT_TAG, tag)
                .putExtra(EXTRA_SHOW_BACK, showBack)
            arguments?.let { intent.putExtra(EXTRA_ARGUMENTS, it) }
            return intent
        }

        @JvmStatic
        fun createIntentForFragment(context: Context?, tag: String, showBack: Boolean): Intent =
            createIntentWithBackFlag(context, tag, showBack)

        // The callers name the same two factories in many ways; each name below is one of them.

        @JvmStatic @JvmOverloads
        fun createIntentWithArguments(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun createIntentWithArgs(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun createFragmentIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun createLaunchIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun createLaunchIntentWithArguments(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun buildIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun buildFragmentHolderIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun getLaunchIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun newIntent(context: Context?, tag: String, arguments: Bundle? = null) = createIntent(context, tag, arguments)

        /** Opens the screen of a tag, with its arguments. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, tag: String, arguments: Bundle? = null) {
            val intent = createIntent(context, tag, arguments)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        }

        @JvmStatic @JvmOverloads
        fun startFragment(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun startFragmentWithArgs(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun startWithFragment(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun startWithArguments(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun launch(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun launchFragment(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun launchFragmentWithArgs(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun launchWithArgs(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)

        @JvmStatic @JvmOverloads
        fun launchWithArguments(context: Context?, tag: String, arguments: Bundle? = null) = start(context, tag, arguments)
    }
}
