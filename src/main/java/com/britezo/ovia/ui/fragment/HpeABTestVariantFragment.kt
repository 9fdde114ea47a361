/*
 * Shows the current A/B test variant's two flags as text and lets the user switch variants with
 * radio buttons. The variant is read from AppPreferences into Compose state. Each selection
 * updates that state, which redraws the screen, and also writes the new variant back to
 * preferences.
 */
package com.britezo.ovia.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryRadioButton
import com.britezo.ovia.R
import app.main.AppPreferences
import com.britezo.ovia.model.enums.HpeABTestVariant
import javax.inject.Inject

class HpeABTestVariantFragment : HpeABTestVariantFragmentHiltBase() {

    companion object

    @Inject
    lateinit var configuration: AppPreferences

    @Composable
    @Suppress("FunctionName")
    override fun ComposableContent() {
        // Preferences are read only when this state is first created. Later changes arrive through
        // the callback below, which keeps the state and the stored value in step.
        var currentVariant by remember { mutableStateOf(configuration.getHpeABTestVariant()) }

        // Setting the state makes the info text and the selected radio button refresh. Persisting
        // the choice means the next read of preferences returns it.
        Content(
            currentVariant = currentVariant,
            onVariantChanged = { variant ->
                currentVariant = variant
                configuration.setHpeABTestVariant(variant)
            }
        )
    }

    @Composable
    @Suppress("FunctionName")
    private fun Content(
        currentVariant: HpeABTestVariant,
        onVariantChanged: (HpeABTestVariant) -> Unit = {}
    ) {
        Column(
            modifier = Modifier.padding(Sizes.horizontalPadding(), Sizes.verticalPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VariantInfo(currentVariant)
            VariantChooser(currentVariant, onVariantChanged)
        }
    }

    @Composable
    private fun VariantChooser(
        currentVariant: HpeABTestVariant,
        onVariantChanged: (HpeABTestVariant) -> Unit
    ) {
        // Adds one radio button for each enum entry, in declaration order, labelled by its name.
        // The click lambda is remembered per callback and variant so it stays the same object
        // across recompositions.
        HpeABTestVariant.values().forEach { variant ->
            PrimaryRadioButton(
                text = variant.name,
                isSelected = currentVariant == variant,
                onClick = remember(onVariantChanged, variant) { { onVariantChanged(variant) } }
            )
        }
    }

    @Composable
    private fun VariantInfo(currentVariant: HpeABTestVariant) {
        // For variant C both lines read Yes, and for D both read No.
        Text(text = "Landing page: ${currentVariant.displayLanding.yesOrNo()}")
        Text(text = "New HPE: ${currentVariant.newHpe.yesOrNo()}")
    }

    private fun Boolean.yesOrNo(): String {
        return if (this) {
            "Yes"
        } else {
            "No"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Uses the safe call because activity can be null when the fragment is not attached, and
        // then the title is not set.
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.hpe_ab_test_variant_title)
    }

    override fun getScreenName(): String = "HpeABTestVariantFragment"
}
