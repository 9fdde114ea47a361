/*
 * Shows a checkbox list of complications of one kind and returns the checked codes to the calling
 * activity. The position argument picks the kind. The codes start from saved state or from the
 * arguments and live in a snapshot list that both the row and its checkbox toggle. The menu's Done
 * item packs the position and the codes into the activity result and finishes the activity.
 * createArgs builds the arguments under the same keys the result uses, so a caller can pass back
 * in what it got.
 */
package com.dordevan.cyvalor.ui.complications

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.enums.Complication
import com.dordevan.branding.theme.Sizes

/**
 * The complications picker of the birth report (written for the build: CyvaLorFragment and
 * FragmentHolderActivity name it). Position -1 picks the delivery's complications, any other the
 * complications of the baby at that position. Done answers RESULT_OK with "babyPosition" and the
 * chosen codes as "complications" (an int array), the extras CyvaLorFragment reads back.
 */
class ComplicationsFragment : BaseComposeFragment() {

    override fun getScreenName(): String = "ComplicationsFragment"

    /**
     * Falls back to -1, the delivery case, when there are no arguments or the key is missing.
     */
    private val position: Int
        get() = arguments?.getInt(ARG_POSITION, -1) ?: -1

    private val options: List<Complication>
        get() {
            val type = if (position == -1) Complication.Type.DELIVERY else Complication.Type.BABY
            // Recomputed on each read, and the rows follow the declaration order of Complication.
            return Complication.values().filter { it.type == type }
        }

    /**
     * Holds complication values, not enum entries; because it is a snapshot state list, each
     * change recomposes the checkboxes.
     */
    private val selected = mutableStateListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the arguments, so toggles made before a recreation are not
        // replaced by the initial codes. With neither present, the list starts empty.
        val chosen = savedInstanceState?.getIntArray(ARG_COMPLICATIONS)
            ?: arguments?.getIntArray(ARG_COMPLICATIONS)
            ?: IntArray(0)
        selected.addAll(chosen.toList())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntArray(ARG_COMPLICATIONS, selected.toIntArray())
    }

    @Composable
    override fun ComposableContent() {
        LazyColumn {
            items(options) { complication ->
                val checked = complication.value in selected
                // The whole row and the checkbox both call toggle, so a tap on either flips the
                // code.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { toggle(complication.value) }
                        .padding(horizontal = Sizes.contentPadding(), vertical = Sizes.itemSpacing()),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = checked, onCheckedChange = { toggle(complication.value) })
                    Text(text = stringResource(complication.stringRes))
                }
            }
        }
    }

    private fun toggle(code: Int) {
        if (code in selected) selected.remove(code) else selected.add(code)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.birth_complications)
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.done_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves other menu items to other handlers.
                if (menuItem.itemId != R.id.done_menu_item) return false
                Analytics.logEvent("RBCXS")
                // The keys match createArgs, so the result reads back like the arguments.
                val data = Intent()
                    .putExtra(ARG_POSITION, position)
                    .putExtra(ARG_COMPLICATIONS, selected.toIntArray())
                requireActivity().setResult(Activity.RESULT_OK, data)
                requireActivity().finish()
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    companion object {
        private const val ARG_POSITION = "babyPosition"
        private const val ARG_COMPLICATIONS = "complications"

        fun createArgs(position: Int, complications: List<Int>): Bundle =
            bundleOf(ARG_POSITION to position, ARG_COMPLICATIONS to complications.toIntArray())
    }
}
