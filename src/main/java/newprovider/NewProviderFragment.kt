/*
 * Collects a provider's name, phone and email in a Compose form whose values live in Compose
 * state, so each edit recomposes the screen. The save button calls save, which sends one
 * timestamped mapped property through the app's rest service. On success it copies the sent values
 * into the preferences and closes the activity. A failure or cancel clears the saving flag so the
 * button works again, and a failure also shows the server's message under the fields.
 */
package newprovider

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.main.BaseApplication
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.britezo.pregnancy.R

/**
 * Adds the member's provider ("NewProviderFragment", deep link add-provider): name, phone and
 * email are sent as the doctor property 217 and kept in the preferences once the server takes
 * them; the screen then closes with RESULT_OK, so the provider screen that asked reloads.
 */
class NewProviderFragment : BaseComposeFragment() {

    /**
     * Compose state behind the three fields; each keystroke replaces the whole string and
     * recomposes ComposableContent.
     */
    private var name by mutableStateOf("")
    private var phone by mutableStateOf("")
    private var email by mutableStateOf("")
    /**
     * saving is true from the moment save sends the request until it fails or is cancelled; on
     * success it stays true because the activity finishes. error holds the message shown in red,
     * and null hides it.
     */
    private var saving by mutableStateOf(false)
    private var error by mutableStateOf<String?>(null)

    override fun getScreenName(): String = "NewProviderFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.newProviderTitle)
    }

    private fun save() {
        val app = BaseApplication.getInstance()
        // Keys 1, 3 and 4 are the ones the success handler reads back into doctorName, doctorEmail
        // and doctorPhone. The phone keeps digits only, so "(212) 555-0100" becomes "2125550100";
        // name and email are only trimmed, so a blank email is sent as an empty string.
        val doctor = mapOf("1" to name.trim(), "3" to email.trim(), "4" to phone.replace(Regex("\\D"), ""))
        val update = UpdatableBuilder.Builder().addTimestampMappedProperty("217", doctor, false).build()
        // Set before the request goes out, so a second tap, which checks saving, cannot send the
        // update twice; the old error is cleared so it disappears while saving.
        saving = true
        error = null
        app.restService.updateData(update, object : OviaCallback<PropertiesStatus> {
            override fun onResponseSucceeded(value: PropertiesStatus) {
                // The preferences get the values that were sent, not the current field text, which
                // the user may have edited since.
                app.preferences.doctorName = doctor["1"]
                app.preferences.doctorEmail = doctor["3"]
                app.preferences.doctorPhone = doctor["4"]
                // activity is null if the fragment was detached before the answer came; then
                // nothing is set or finished.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }

            override fun onResponseFailed(restError: RestError) {
                saving = false
                error = restError.getDisplayMessage(context)
            }

            override fun onRequestCanceled() {
                // A cancel shows no message; it only re-enables the button.
                saving = false
            }
        })
    }

    @Composable
    override fun ComposableContent() {
        Column(modifier = Modifier.padding(16.dp)) {
            PrimaryTextField(
                value = name,
                label = stringResource(R.string.doctor_form_name),
                markRequired = true,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth()
            )
            PrimaryTextField(
                value = phone,
                label = stringResource(R.string.doctor_form_phone),
                onValueChange = { phone = it },
                modifier = Modifier.fillMaxWidth()
            )
            PrimaryTextField(
                value = email,
                label = stringResource(R.string.doctor_form_email),
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth()
            )
            error?.let { Text(text = it, color = Color.Red, modifier = Modifier.padding(top = 8.dp)) }
            Spacer(Modifier.height(24.dp))
            // Taps are ignored while the name is blank or a save is running; phone and email may
            // be left empty.
            PrimaryButton(
                text = stringResource(R.string.save),
                modifier = Modifier.fillMaxWidth(),
                onClick = { if (name.isNotBlank() && !saving) save() }
            )
        }
    }
}
