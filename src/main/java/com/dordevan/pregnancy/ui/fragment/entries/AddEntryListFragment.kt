/*
 * Shows a tappable list of entry choices, either notes or milestones, and opens an
 * AddEntryFragment for the one the user taps. newInstance stores the entry type, date and image
 * URI as fragment arguments, and onCreate reads them back into private fields. ComposableContent,
 * the row click handler and onViewCreated all read those fields, so onCreate must run before the
 * UI is composed or the title is set. Selecting a row replaces this fragment in the holder frame
 * and puts the change on the back stack.
 */
package com.dordevan.pregnancy.ui.fragment.entries

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.fontSizeBody
import com.dordevan.branding.theme.iconSizeMedium
import com.dordevan.branding.theme.iconTintSecondary
import com.dordevan.branding.theme.icons.IconSet
import com.dordevan.branding.theme.paddingLarge
import com.dordevan.branding.theme.paddingListItemBottom
import com.dordevan.branding.theme.paddingListItemTop
import com.dordevan.branding.theme.paddingMedium
import com.dordevan.branding.theme.views.divider
import com.dordevan.pregnancy.model.AddEntryData
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import java.time.LocalDateTime
import kotlinx.collections.immutable.ImmutableList
import com.britezo.pregnancy.R

class AddEntryListFragment : BaseComposeFragment() {

  companion object {
    /**
     * The argument keys used here must match the keys read in onCreate. A null date or URI is
     * stored as null and comes back as null.
     */
    fun newInstance(type: Int, entryDate: LocalDateTime?, uri: Uri?) = AddEntryListFragment()
      .apply {
        arguments = Bundle().apply {
          putInt("entry_type", type)
          putSerializable("entry_date", entryDate)
          putParcelable("entry_image_uri", uri)
        }
      }
  }

  @Composable
  override fun ComposableContent() {
    // Entry type 501 lists notes; any other type lists milestones
    AddEntryListPage(if (entryType == 501) {
      AddEntryData.getAllNotes()
    } else {
      AddEntryData.getAllMilestones()
    })
  }

  /**
   * Starts at 0, so if no arguments were supplied the screen falls back to the milestone list and
   * the milestone title.
   */
  private var entryType = 0
  private var entryDate: LocalDateTime? = null
  private var entryImageUri: Uri? = null

  @Composable
  private fun AddEntryListPage(addEntryList: ImmutableList<AddEntryData>) {
    LazyColumn {
      items(addEntryList) {
        ListItem(it)
      }
    }
  }


  @Composable
  private fun ListItem(data: AddEntryData) {
    Column {
      Row(Modifier
        .fillMaxWidth()
        .padding(start = paddingMedium, top = paddingListItemTop, end = paddingLarge, bottom = paddingListItemBottom)
        .clickable {

          // The type, date and image URI are passed on unchanged; only the tapped item's id is
          // added.
          val fragment = AddEntryFragment.newAddInstance(entryType, data.id, entryDate, entryImageUri)
          // Because the replacement is added to the back stack, pressing back returns to this
          // list.
          parentFragmentManager
            .beginTransaction()
            .replace(R.id.frag_holder_frame, fragment)
            .addToBackStack(null)
            .commit()

        }, verticalAlignment = Alignment.CenterVertically) {
        // The icon name is resolved through resources first, and the resulting name is then looked
        // up in the icon set to get a drawable.
        Icon(painter = painterResource(IconSet.INSTANCE.icons.getIconResourceByName(data.icon.get(resources))), contentDescription = null, modifier = Modifier.size(iconSizeMedium), tint = data.iconColor)
        Text(text = stringResource(data.textResId), modifier = Modifier.padding(start = paddingMedium) ,fontSize = fontSizeBody, style = BrandedThemeValues.typography.bodyBase.default)
        // The weighted spacer takes up the remaining width, which pushes the arrow to the row's
        // end.
        Spacer(Modifier.weight(1f))
        Icon(painter = painterResource(R.drawable.listItemArrow), contentDescription = null, modifier = Modifier.height(paddingLarge), tint = iconTintSecondary)
      }
      divider()
    }
  }

  /**
   * The screen name is a fixed string that does not depend on the entry type.
   */
  override fun getScreenName(): String {
    return "AddEntryListFragment"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      entryType = it.getInt("entry_type")
      // From TIRAMISU onward the typed getter is used. On older versions the deprecated getter
      // plus a safe cast turns a missing or mismatched value into null.
      entryDate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getSerializable("entry_date", LocalDateTime::class.java)
      } else {
        @Suppress("DEPRECATION") it.getSerializable("entry_date") as? LocalDateTime
      }
      entryImageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelable("entry_image_uri", Uri::class.java)
      } else {
        @Suppress("DEPRECATION") it.getParcelable("entry_image_uri") as? Uri
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    activity?.apply {
      // Follows the same 501 rule as ComposableContent, so the title always matches the list
      // shown.
      setTitle(when(entryType){
        501 -> R.string.notesTitle
        else -> R.string.milestonesTitle
      })
    }
  }
}
