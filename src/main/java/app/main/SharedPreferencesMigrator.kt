/*
 * Upgrades stored preference data one step at a time, using an integer migration version kept in
 * device_preferences. migrate reads the stored version, then calls migrateToVersion for each
 * following version until the stored value reaches 6. Each step applies its change and then saves
 * its version. Steps 4, 5 and 6 move the hospital name, drop legacy credentials and turn on push
 * token sending; any other step only records the version.
 */
package app.main

import android.content.Context
import android.os.Build
import timber.log.Timber

object SharedPreferencesMigrator {
    private fun getMigrationVersion(context: Context): Int {
        val sp = context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE)
        // A missing version reads as 6, so a fresh install runs no migration steps.
        return sp.getInt("migration_version", 6)
    }

    private fun saveMigrationVersion(context: Context, version: Int) {
        context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE).edit()
            .putInt("migration_version", version)
            .apply()
    }

    private fun removeLegacyCredentials(context: Context) {
        val userPrefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        val devicePrefs = context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE)
        val fieldsLevel = devicePrefs.getInt("encryptionLevel", -1)
        // A missing level reads as -1, so the access token is removed unless a level of P or
        // higher was stored.
        if (fieldsLevel < Build.VERSION_CODES.P) {
            userPrefs.edit()
                .remove("access_token")
                .apply()
        }
        devicePrefs.edit()
            .remove("rsaKey")
            .remove("iv")
            .remove("encryptionLevel")
            .apply()
    }

    private fun migrateHospitalName(context: Context) {
        val userPrefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        val hospitalName = userPrefs.getString("hospital_other", null)
        val hospitalId = userPrefs.getInt("hospital_id", -1)
        // If hospital_id is 1 and hospital_other is set, copy it into hospital_name
        if (hospitalName != null && hospitalId == 1) {
            userPrefs.edit()
                .putString("hospital_name", hospitalName)
                .apply()
        }
        // always clear out the previous hospital name
        userPrefs.edit()
            .remove("hospital_other")
            .apply()
    }

    private fun enableSendPushToken(context: Context) {
        context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("send_push_token", true)
            .apply()
    }

    private fun migrateToVersion(context: Context, version: Int) {
        when (version) {
            4 -> migrateHospitalName(context)
            5 -> removeLegacyCredentials(context)
            6 -> enableSendPushToken(context)
        }
        saveMigrationVersion(context, version)
    }

    @JvmStatic
    fun migrate(context: Context) {
        // Example: a stored 3 runs steps 4, 5 and 6 in that order and stops at 6.
        var version = getMigrationVersion(context) + 1

        // The loop ends only because migrateToVersion saves each version; apply updates the
        // in-memory preferences at once, so the next read sees the new value.
        while (getMigrationVersion(context) < 6) {
            Timber.tag("MIGRATION").d("Migrating shared preferences to version %s", version)
            migrateToVersion(context, version)
            version += 1
        }
        saveMigrationVersion(context, 6)
    }
}
