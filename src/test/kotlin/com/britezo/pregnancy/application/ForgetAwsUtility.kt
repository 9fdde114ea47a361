package com.britezo.pregnancy.application

import android.content.Context
import com.dordevan.awssdkwrapper.AwsUtility
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * AwsUtility is a process-wide singleton made with the first context that asks for it; in one JVM
 * each test has its own application and files folder, so before each test it is forgotten, as a
 * new process would, and the next upload goes to that test's folder.
 */
class ForgetAwsUtility : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val singleton = AwsUtility.Companion
        for (field in singleton.javaClass.superclass.declaredFields) {
            field.isAccessible = true
            when (field.name) {
                "value" -> field.set(singleton, null)
                "creator" -> field.set(singleton, { context: Context? -> AwsUtility(context!!) })
            }
        }
    }
}
