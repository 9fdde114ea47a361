package com.britezo.pregnancy.application

import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.awssdkwrapper.AwsUtility
import com.dordevan.awssdkwrapper.LazySingleton
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * AwsUtility and AwsPhotoUpload (which holds one) are process-wide singletons made with the first
 * context that asks for them; in one JVM each test has its own application and files folder, so
 * before each test they are forgotten, as a new process would, and the next upload goes to that
 * test's folder.
 */
class ForgetAwsUtility : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        for (singleton in listOf(AwsUtility.Companion, AwsPhotoUpload.Companion)) {
            // Each keeps its creator only until it has made its value: keep the first one seen.
            val creator = field("creator").get(singleton) ?: creators.getValue(singleton)
            creators[singleton] = creator
            field("value").set(singleton, null)
            field("creator").set(singleton, creator)
        }
    }

    private fun field(name: String) = LazySingleton::class.java.getDeclaredField(name).apply { isAccessible = true }

    private companion object {
        val creators = HashMap<Any, Any>()
    }
}
