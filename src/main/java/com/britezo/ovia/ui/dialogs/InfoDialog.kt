/*
 * Shows an alert dialog built from the fragment's arguments bundle, so the same content can be
 * rebuilt whenever the fragment recreates its dialog. Builder packs the title, description,
 * clickable flag, button labels, links and an optional layout id into that bundle. onCreateDialog
 * reads them back and stacks the inflated layout, the description and one button per link in a
 * vertical layout, shown under the title with an OK button.
 */
package com.britezo.ovia.ui.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * An information dialog: a title, an optional picture (a layout), a description whose links can
 * be followed, and one button a link (its label and the address it opens).
 */
class InfoDialog : DialogFragment() {

    /**
     * Each button pair is a label and the address it opens. A descriptionImage of 0 means no
     * image.
     */
    class Builder(
        private val title: Int,
        private val description: CharSequence,
        private val isDescriptionClickable: Boolean = false,
        private val buttons: List<Pair<String, String>> = emptyList(),
        private val descriptionImage: Int = 0,
    ) {
        fun build(): InfoDialog = InfoDialog().apply {
            arguments = Bundle().apply {
                putInt(TITLE, title)
                putCharSequence(DESCRIPTION, description)
                putBoolean(CLICKABLE, isDescriptionClickable)
                // Labels and links are stored as two parallel lists, which onCreateDialog zips
                // back together by position.
                putStringArrayList(LABELS, ArrayList(buttons.map { it.first }))
                putStringArrayList(LINKS, ArrayList(buttons.map { it.second }))
                putInt(IMAGE, descriptionImage)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val image = args.getInt(IMAGE)
        // 0 is never a valid resource id, so it marks no image. inflate attaches the layout to
        // body, above the description.
        if (image != 0) {
            LayoutInflater.from(context).inflate(image, body, true)
        }
        body.addView(TextView(context).apply {
            text = args.getCharSequence(DESCRIPTION)
            // LinkMovementMethod makes link spans in the description respond to taps; without the
            // flag they show but can't be followed.
            if (args.getBoolean(CLICKABLE)) movementMethod = LinkMovementMethod.getInstance()
        })
        val labels = args.getStringArrayList(LABELS).orEmpty()
        val links = args.getStringArrayList(LINKS).orEmpty()
        // zip stops at the shorter list, so an extra label or link is dropped.
        labels.zip(links).forEach { (label, link) ->
            body.addView(Button(context).apply {
                text = label
                // Each button opens its address with ACTION_VIEW. The click doesn't dismiss the
                // dialog.
                setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            })
        }
        // OK has a null listener, so it only closes the dialog.
        return AlertDialog.Builder(context)
            .setTitle(args.getInt(TITLE))
            .setView(body)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    /**
     * Bundle keys shared by Builder when it writes and onCreateDialog when it reads.
     */
    private companion object {
        const val TITLE = "title"
        const val DESCRIPTION = "description"
        const val CLICKABLE = "clickable"
        const val LABELS = "labels"
        const val LINKS = "links"
        const val IMAGE = "image"
    }
}
