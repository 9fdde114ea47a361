/*
 * Checks SharedPreferencesMigrator on the real preference files. device_preferences holds
 * migration_version, which records how far the steps have run, and user_preferences holds the
 * values the steps rename or remove. migrate runs the steps above the stored version, then stores
 * 6.
 */
package app.main

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedPreferencesMigratorTest {

    /**
     * Robolectric gives each test a new application with empty preferences, so values don't carry
     * over between tests.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val user = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
    private val device = context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE)

    @Test
    fun fromVersionThreeRunsStepsFourToSix() {
        // Starting from version 3, only steps 4 to 6 run, each finding the old keys set here.
        device.edit().putInt("migration_version", 3).putInt("encryptionLevel", 23)
            .putString("rsaKey", "k").apply()
        user.edit().putString("hospital_other", "St. Mary").putInt("hospital_id", 1)
            .putString("access_token", "old").apply()

        SharedPreferencesMigrator.migrate(context)

        // The free-text hospital moves to hospital_name and its old key goes.
        assertEquals("St. Mary", user.getString("hospital_name", null))
        assertNull(user.getString("hospital_other", null))
        assertNull(user.getString("access_token", null))
        assertFalse(device.contains("rsaKey"))
        // A step also sets send_push_token to true; the fresh install below never gets it.
        assertTrue(user.getBoolean("send_push_token", false))
        assertEquals(6, device.getInt("migration_version", 0))
    }

    @Test
    fun freshInstallRunsNoStep() {
        // No migration_version is stored, which counts as a fresh install: the token stays and no
        // step's key appears.
        user.edit().putString("access_token", "kept").apply()
        SharedPreferencesMigrator.migrate(context)
        assertEquals("kept", user.getString("access_token", null))
        assertFalse(user.contains("send_push_token"))
    }
}
