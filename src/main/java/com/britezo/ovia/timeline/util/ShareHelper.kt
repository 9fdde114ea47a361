/*
 * Builds and starts Android share-sheet intents for text, app links, remote images and captured
 * views. Every path ends in startShare, which attaches an image stream when a URI is given and
 * otherwise shares plain text. Remote images load through Picasso into an ImageShareTarget held in
 * pendingTargets until the load ends; the saved bitmap is then shared, or the text alone if the
 * load fails.
 */
package com.britezo.ovia.timeline.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.utils.AppUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

abstract class ShareHelper {
    companion object {
        // Picasso keeps targets weakly; these stay referenced until their load completes.
        private val pendingTargets = mutableSetOf<Target>()

        fun shareImage(context: Context, shareText: String, imageUri: String) {
            val target = ImageShareTarget(context, shareText)
            pendingTargets.add(target)
            Picasso.get().load(imageUri).into(target)
        }

        fun shareView(context: Context, view: View?) {
            // A null URI makes the method return without sharing; the snackbar appears only when
            // the context is a BaseOviaActivity.
            val viewUri = AppUtils.captureViewToUri(view)
            if (viewUri == null && context is BaseOviaActivity) {
                Snackbar.make(
                    context.findViewById<View>(android.R.id.content),
                    R.string.share_image_error,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            if (viewUri == null) {
                return
            }
            // The captured view is shared with the app invite message, not with text from the
            // caller.
            val text = Phrase.from(context.getResources(), R.string.share_app_message)
                .put("share_app_url", "https://www.shareapp.example/join/?utm_channel=inapp&utm_adset=usershare")
                .format().toString()
            startShare(context, text, viewUri)
        }

        @JvmStatic
        fun shareAppLink(context: Context, url: String) {
            val appLink = Phrase.from(context.getResources(), R.string.share_app_message)
                .put("share_app_url", "https://www.shareapp.example/join/?utm_channel=inapp&utm_adset=usershare")
                .format()

            // Drops the query string; for example "a/b?x=1" becomes "a/b", and a URL without "?"
            // is kept whole.
            val cleanUrl = url.substringBefore("?")
            val newShareBody = "$appLink \n\n $cleanUrl"
            startShare(context, newShareBody, null)
        }

        @JvmStatic
        fun shareUrlWithApp(context: Context, url: String) {
            val shareText = Phrase.from(context.getResources(), R.string.share_url_message)
                .put("share_url", url)
                .put("app_url", "https://www.shareapp.example/join/?utm_channel=inapp&utm_adset=usershare")
                .format().toString()
            startShare(context, shareText, null)
        }

        @JvmStatic
        fun shareTextOnly(context: Context, shareText: String) = startShare(context, shareText, null)

        @Suppress("DEPRECATION")
        private fun startShare(context: Context, text: String, uri: Uri?) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            // The same text also goes into the "sms_body" extra.
            shareIntent.putExtra("sms_body", text)

            if (uri != null) {
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // Grants the receiving app read access to the content URI so it can open the
                // image.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.type = "text/plain"
            }

            val chooserIntent = Intent.createChooser(
                shareIntent,
                context.getString(R.string.share_chooser_title)
            )
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // otherwise startActivity throws.
            if (context !is Activity) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(chooserIntent)
        }

        private class ImageShareTarget(
            private val context: Context,
            private val shareText: String
        ) : Target {

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                pendingTargets.remove(this)
                // A null bitmap still opens the share sheet, just without an image.
                val bitmapUri = bitmap?.let { AppUtils.saveBitmapToShare(context, bitmap) }
                startShare(context, shareText, bitmapUri)
            }

            /**
             * On failure the text is shared alone, so the user still gets a share sheet.
             */
            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
                pendingTargets.remove(this)
                startShare(context, shareText, null)
            }

            // ignore call
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
        }
    }
}
