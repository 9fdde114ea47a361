/*
 * Static helpers that set up common views: loading remote images through Picasso, styling buttons
 * and fonts, formatting date text, linkifying text, and showing either a network error or a
 * resource-based fallback in an empty-content view.
 */
package app.menu;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.TextLinkUtils;
import com.britezo.ovia.utils.error.ResourceErrorInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import res.DimenIds;
import res.IdResources;
import time.DateHelper;

public abstract class ViewUtils {

    public static void setTextEnabled(TextView view, boolean enabled) {
        TextLinkUtils.linkifyHealthLinks(view, enabled);
    }

    public static void loadImage(ImageView image, String url, Drawable placeholder) {
        // The placeholder also serves as the error image, so a failed load leaves it in place.
        loadImageWithError(image, url, placeholder, placeholder);
    }

    public static void loadImageWithError(ImageView image, String url, Drawable placeholder,
            Drawable error) {
        // With a null or empty URL no request is made, and the ImageView keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator rc = Picasso.get()
                                   .load(url)
                                   .placeholder(placeholder)
                                   .error(error);
        rc.into(image);
    }

    public static void setButtonBackgroundColor(Button btn, int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color); // Changes this drawable to use a single color instead of a
        // gradient
        gd.setCornerRadius(btn.getResources().getDimension(DimenIds.buttonCornerRadius));
        btn.setBackground(gd);
    }

    public static void setTextTypeface(TextView textView, boolean useBoldFont) {
        Typeface tf;

        if (useBoldFont) {
            tf = ResourcesCompat.getFont(textView.getContext(), IdResources.boldFont);
        } else {
            tf = ResourcesCompat.getFont(textView.getContext(), IdResources.regularFont);
        }

        textView.setTypeface(tf);
    }

    public static void showError(EmptyContentHolderView errorView, RestError error, boolean isNet) {
        // When the failure is not a network one, the given RestError is ignored and a
        // resource-based message is shown, with email addresses made clickable.
        if (!isNet) {
            errorView.setError(new ResourceErrorInfo(errorView.getResources()));
            errorView.setAutoLinkMaskForErrorMsg(Linkify.EMAIL_ADDRESSES);
        } else {
            errorView.setError(error);
        }
    }

    public static void setFormattedText(TextView dateText, String dateIn) {
        // The raw date string is turned into relative text by DateHelper, using the view's
        // context.
        dateText.setText(DateHelper.formatRelativeDateTime(dateText.getContext(), dateIn));
    }

    public static void setVisible(View contentContainer, boolean visible) {
        // Hidden views use GONE, so they take no space in the layout.
        contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
