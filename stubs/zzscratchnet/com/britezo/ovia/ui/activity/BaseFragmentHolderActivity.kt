// TEMPORARY scratch fake
package com.britezo.ovia.ui.activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
class BaseFragmentHolderActivity { companion object { @JvmStatic fun createIntentWithArguments(context: Context?, tag: String, arguments: Bundle? = null) = Intent() } }
