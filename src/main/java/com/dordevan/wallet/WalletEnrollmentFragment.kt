/*
 * Renders the wallet enrollment screen in Compose from two view model flows. The state flow
 * chooses between a progress indicator, an error text, the form, or a one-time step that opens the
 * account URL and finishes the activity. The progress flow lays the result dialog over whatever
 * the state branch drew. Checkbox and text edits are written straight into the mutable form state
 * objects, and Submit hands validation and enrollment to the view model. Confirming a success asks
 * the view model to emit the next step.
 */
package com.dordevan.wallet

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.network.OviaNetworkRetrofitModule
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.wallet.model.BenefitCoverageFormState
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.inject.Inject
import okhttp3.OkHttpClient
import com.britezo.pregnancy.R

/**
 * Wallet enrollment ("WalletEnrollmentFragment"): the member picks the funds, gives an address on
 * a first enrollment and accepts the three terms; Submit validates and enrolls, a dialog tells the
 * result, and after a success the First Dollar account opens.
 */
class WalletEnrollmentFragment : WalletEnrollmentFragmentBase() {

    @Inject
    lateinit var config: AppPreferences

    /**
     * The view model is built here rather than injected. Moshi gets Kotlin reflection adapters,
     * and Retrofit uses the app's HTTP client, or a new OkHttpClient when the app has none, plus
     * the app's network info. The repository wraps the REST service and the authorized wallet API,
     * and createSavedStateHandle supplies the saved state handle from the creation extras.
     */
    private val viewModel: WalletEnrollmentViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val retrofit = OviaNetworkRetrofitModule.provideRetrofit(
                    moshi, app.httpClient ?: OkHttpClient(), app.restService.networkInfoProvider
                )
                WalletEnrollmentViewModel(
                    WalletRepository(app.restService, AuthorizedWalletApi(app.preferences, retrofit)),
                    createSavedStateHandle()
                )
            }
        }
    }

    /**
     * The same tag that launch passes to the holder activity.
     */
    override fun getScreenName(): String = "WalletEnrollmentFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.walletEnrollmentTitle)
    }

    override fun onDestroy() {
        // Dismissal is tracked only when the activity is finishing, so a configuration change that
        // recreates the fragment does not count as leaving the form.
        if (activity?.isFinishing == true) viewModel.trackFormDismissal()
        super.onDestroy()
    }

    @Composable
    override fun ComposableContent() {
        // Reading the state in the when recomposes on every new state. Any state other than
        // content or error shows the progress indicator, and other entity types draw nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val entity = state.type) {
                is WalletEnrollmentEntity.BenefitCoverageEntity -> Form(entity.formState)
                is WalletEnrollmentEntity.FirstDollarEntity -> LaunchedEffect(entity) {
                    // Keyed on the entity, the effect runs once for each account-URL entity rather
                    // than on every recomposition. Finishing the activity afterwards also leads
                    // onDestroy to track a dismissal.
                    LinkRouter.openUrl(requireContext(), entity.accountUrl)
                    activity?.finish()
                }
                else -> Unit
            }
            is ScreenState.ErrorState -> Text(
                text = stringResource(R.string.walletEnrollmentFailed),
                modifier = Modifier.padding(16.dp)
            )
            else -> ProgressIndicator()
        }
        val progress = viewModel.progress.collectAsState().value
        // The cast expects every dialog sent while this screen is shown to be a
        // WalletEnrollmentResult; any other type throws.
        if (progress is DialogState.AboutDialogShown) ResultDialog(progress.dialog as WalletEnrollmentResult)
    }

    @Composable
    private fun Form(form: BenefitCoverageFormState) {
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Heading(R.string.walletFundsHeading)
            // An enabled fund always shows checked and its box is disabled. Otherwise the box
            // reflects isExpanded, which each toggle writes back into the fund.
            form.funds.forEach { fund ->
                CheckRow(fund.label, fund.isExpanded || fund.isEnabled, enabled = !fund.isEnabled) {
                    fund.isExpanded = it
                }
            }
            // The address section shows only while the form is not active. Each address field is
            // treated as a string-valued question.
            if (!form.isActive) {
                Heading(R.string.walletAddressHeading)
                @Suppress("UNCHECKED_CAST")
                form.address.fields.forEach { field -> AddressField(field as QuestionItemState<String>) }
            }
            Heading(R.string.termsAndConditionsHeading)
            val terms = form.termsAndConditions
            // Each terms item is paired with its label so the three rows share one CheckRow call,
            // and a toggle writes the item's value directly.
            listOf(
                terms.oviaTerms to R.string.walletOviaTerms,
                terms.healthDataTerms to R.string.walletHealthDataTerms,
                terms.eligibilityTerms to R.string.walletEligibilityTerms
            ).forEach { (item, label) -> CheckRow(stringResource(label), item.value) { item.value = it } }
            // The form's errors also hold address field indexes, which the fields show themselves.
            form.items.filter { it == R.string.error_select_fund || it == R.string.error_select_all }
                .forEach { Text(text = stringResource(it as Int), color = Color.Red) }
            Spacer(Modifier.height(24.dp))
            // Submit is never disabled; the view model decides whether the form is valid, and the
            // errors come back through the form state.
            PrimaryButton(
                text = stringResource(R.string.walletEnrollmentSubmit),
                modifier = Modifier.fillMaxWidth(),
                onClick = { viewModel.submit() }
            )
        }
    }

    @Composable
    private fun Heading(res: Int) {
        Text(
            text = stringResource(res),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
        )
    }

    @Composable
    private fun AddressField(field: QuestionItemState<String>) {
        // A zero resource id means no hint or no error text, and maps to an empty string because
        // stringResource needs a real id.
        PrimaryTextField(
            value = field.value,
            label = if (field.hintRes != 0) stringResource(field.hintRes) else "",
            isError = field.isFlagged(),
            errorText = if (field.descriptionRes != 0) stringResource(field.descriptionRes) else "",
            onValueChange = { field.value = it },
            modifier = Modifier.fillMaxWidth()
        )
    }

    @Composable
    private fun CheckRow(label: String, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With enabled false the box ignores clicks, which is how enabled funds stay checked.
            Checkbox(checked = checked, onCheckedChange = onChange, enabled = enabled)
            Text(text = label)
        }
    }

    @Composable
    private fun ResultDialog(result: WalletEnrollmentResult) {
        // Both failure kinds share the general failure text; only the two success results and the
        // email-in-use case have their own wording.
        val message = when (result) {
            WalletEnrollmentResult.EnrollmentSuccess -> R.string.walletEnrollmentSuccess
            WalletEnrollmentResult.SubsequentEnrollmentSuccess -> R.string.walletEnrollmentUpdated
            WalletEnrollmentResult.EmailInUseError -> R.string.walletEnrollmentEmailInUse
            is WalletEnrollmentResult.EnrollmentFailed -> R.string.walletEnrollmentFailed
            is WalletEnrollmentResult.InvalidFirstDollarSsoUrl -> R.string.walletEnrollmentFailed
        }
        // A success goes on to the First Dollar account; any other result just closes the dialog.
        val onOk = {
            viewModel.hideProgress()
            if (result == WalletEnrollmentResult.EnrollmentSuccess ||
                result == WalletEnrollmentResult.SubsequentEnrollmentSuccess
            ) viewModel.emitNextStep()
        }
        // Dismissing by tapping outside or pressing back only hides the dialog, even after a
        // success, so the next step runs only from OK.
        AlertDialog(
            onDismissRequest = { viewModel.hideProgress() },
            text = { Text(stringResource(message)) },
            confirmButton = { TextButton(onClick = onOk) { Text(stringResource(android.R.string.ok)) } }
        )
    }

    companion object {
        /**
         * Opens this screen in the holder activity by its tag, with the caller's source stored in
         * the bundle under arg_source.
         */
        fun launch(context: Context, source: String) {
            BaseFragmentHolderActivity.launch(
                context, "WalletEnrollmentFragment", Bundle().apply { putString("arg_source", source) }
            )
        }
    }
}
