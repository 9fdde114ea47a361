/*
 * Copies a stored value from an older encrypted preferences file into AppPreferences, once, while
 * AppPreferences has no value under that key. All the work runs in init. It opens the old file,
 * copies a non-empty value across, and then clears the old file. If anything in that path throws,
 * it deletes the old file from disk and removes the AndroidX master key entry from the Android
 * keystore, logging any error from that cleanup too. clearPreferences acts only on the handle that
 * init opened.
 */
package app.fentavia

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.main.AppPreferences
import com.dordevan.fentavia.model.FentaViaMethodAdapter
import com.britezo.ovia.data.network.BooleanIntegerAdapter
import com.squareup.moshi.Moshi
import java.io.File
import java.security.KeyStore
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber

class FentaViaMethodMigrator(context:Context, private val configuration: AppPreferences) {

    private val moshi: Moshi = Moshi.Builder()
        .add(BooleanIntegerAdapter())
        .add(FentaViaMethodAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    private var prefs: SharedPreferences? = null

    init {
        // The migration runs only while the target value is missing or empty, so once a value has
        // been copied, later constructions never open the old encrypted file.
        if (configuration.getEncryptedString("birth_control_method").isNullOrEmpty()) {
            try {
                // Builds or reuses the AES-256-GCM master key in the Android keystore, which
                // EncryptedSharedPreferences needs to encrypt keys and values.
                val masterKeys = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()

                prefs = EncryptedSharedPreferences.create(
                    context,
                    "bc_shared_pref",
                    masterKeys,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )

                // An absent or empty old value leaves both stores untouched.
                prefs?.getString("birth_control_method", null)?.let {
                    if (it.isNotEmpty()) {
                        configuration.putOrRemoveEncrypted("birth_control_method", it)
                        // Clearing comes after the copy, so the old value is only wiped once the
                        // write call has returned.
                        clearPreferences()
                    }
                }
            } catch (error: Exception) {
                // Any exception from creating the master key, opening the store, reading it or
                // copying the value ends up here.
                Timber.d(error)
                try {
                    // delete the preferences file manually
                    context.filesDir?.parent?.let { dir ->
                        val file = File("$dir/shared_prefs/bc_shared_pref.xml")
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    // then, cleanup potentially affected keys
                    KeyStore.getInstance("AndroidKeyStore")?.run {
                        // The keystore must be loaded before entries can be deleted.
                        // AndroidKeyStore takes no input stream, hence null.
                        load(null)
                        deleteEntry("_androidx_security_master_key_")
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Exception cleaning up from KeyStoreException")
                }
            }
        }
    }

    /**
     * Does nothing when prefs is null, that is, when init skipped the migration or failed before
     * create returned. apply writes asynchronously.
     */
    fun clearPreferences() {
        prefs?.edit()?.clear()?.apply()
    }
}
