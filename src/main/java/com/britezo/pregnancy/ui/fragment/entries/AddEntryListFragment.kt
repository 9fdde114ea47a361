/*
 * Shows a tappable list of entry options and opens AddEntryFragment for the one the user taps.
 * When entryType is 501 it shows AddEntryData.allNotes; any other value shows
 * AddEntryData.allMilestones. newInstance stores the type, date and image URI in the arguments
 * Bundle, and onCreate reads them back into fields before the Compose content is built. Each row's
 * click passes those fields on unchanged, together with the tapped item's id. It also puts a new
 * fragment in R.id.content and adds it to the back stack.
 */
package com.britezo.pregnancy.ui.fragment.entries

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppColors
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.ListDivider
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.ovia.ui.icons.IconResolver
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.AddEntryData
import java.time.LocalDateTime

class AddEntryListFragment : BaseComposeFragment() {

    /**
     * Stays 0 when no arguments were given, and 0 is not 501, so the milestone list and milestone
     * title are shown.
     */
    private var entryType = 0
    /**
     * Both this and imageUri may stay null; they are only handed on to AddEntryFragment and never
     * read here.
     */
    private var entryDate: LocalDateTime? = null
    private var imageUri: Uri? = null

    @Composable
    private fun AddEntryListPage(addEntryList: List<AddEntryData>) {
        // Rows are built by index from the list's size, so an empty list renders no rows.
        LazyColumn {
            items(addEntryList.size) {
                ListItem(addEntryList[it])
            }
        }
    }

    @Composable
    private fun ListItem(item: AddEntryData) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppSpacing.horizontalSpacing(),
                        top = AppSpacing.topSpacing(),
                        end = AppSpacing.endSpacing(),
                        bottom = AppSpacing.bottomSpacing(),
                    )
                    .clickable {
                        // Replacing the content fragment while adding to the back stack means
                        // pressing back pops the new fragment and returns to this list.
                        AddEntryFragment.FACTORY.create(
                            entryType,
                            item.id,
                            entryDate,
                            imageUri
                        ).let { addEntryFragment ->
                            parentFragmentManager.beginTransaction()
                                .replace(R.id.content, addEntryFragment)
                                .addToBackStack(null)
                                .commit()
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(IconResolver.instance().resolve(item.icon[resources])),
                    contentDescription = null,
                    modifier = Modifier.size(
                        size = AppSpacing.iconSize(),
                    ),
                    tint = item.iconColor,
                )


                Text(
                    text = stringResource(item.textResId),
                    modifier = Modifier
                        .padding(
                            start = AppSpacing.horizontalSpacing(),
                        ),
                    style = AppTypography.typography().body(),
                    fontSize = AppSpacing.textSize(),
                )

                // The weighted spacer takes all leftover row width, which pushes the arrow icon to
                // the row's end edge.
                Spacer(modifier = Modifier.weight(1f))

                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.height(
                        AppSpacing.endSpacing(),
                    ),
                    tint = AppColors.arrowTint(),
                )
            }
            ListDivider()
        }
    }

    @Composable
    override fun ComposableContent() {
        // Uses the same 501 check as the title in onViewCreated, so the list and the title always
        // agree.
        AddEntryListPage(if (entryType == 501) AddEntryData.allNotes else AddEntryData.allMilestones)
    }

    override fun getScreenName(): String? = "AddEntryListFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            entryType = arguments.getInt("entry_type")
            // On API 33 and above the typed overload is used. Older versions use the untyped call
            // with a safe cast, so a value of another type becomes null instead of throwing.
            entryDate = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable(
                    "entry_date",
                    LocalDateTime::class.java
                )
            } else {
                arguments.getSerializable("entry_date") as? LocalDateTime
            }
            imageUri = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable(
                    "entry_image_uri",
                    Uri::class.java
                )
            } else {
                // The same version split as entryDate: a missing key or a non-Uri parcelable
                // leaves imageUri null.
                arguments.getParcelable<android.os.Parcelable>("entry_image_uri") as? Uri
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the fragment is not attached to an activity, the safe call skips setting the title.
        activity?.setTitle(if (entryType == 501) R.string.add_a_note else R.string.add_a_milestone)
    }

    companion object {
        /**
         * The keys written here must match the ones read in onCreate. A null date or URI is stored
         * as null and read back as null.
         */
        fun newInstance(entryType: Int, entryDate: LocalDateTime?, imageUri: Uri?): AddEntryListFragment {
            return AddEntryListFragment().apply {
                arguments = Bundle().apply {
                    putInt("entry_type", entryType)
                    putSerializable("entry_date", entryDate)
                    putParcelable("entry_image_uri", imageUri)
                }
            }
        }
    }
}
