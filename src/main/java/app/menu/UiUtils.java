/*
 * Static helpers for Android UI work: building animator arrays, lightening and darkening colors
 * per channel, converting dp and sp to pixels, reading theme attributes, toggling visibility, and
 * showing dialogs and custom toasts. The simpler list dialogs fill in defaults and delegate to
 * showItemsDialog or showCustomListDialog. Contact links are read from a URI's query and routed
 * either to a prompt dialog or to a contact options sheet, depending on whether any contact detail
 * is present.
 */
package app.menu;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.britezo.ovia.ui.activity.BaseOviaActivity;
import com.britezo.ovia.ui.dialogs.ContactOptionsBottomSheet;
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;

import java.util.List;

import androidx.core.content.ContextCompat;

import com.britezo.pregnancy.R;

public abstract class UiUtils {

    /**
     * Returns a new array one longer than the input, with the existing animators in order and the
     * new one last. Two animators give a three-element array with the addition at index 2; the
     * input array is not changed.
     */
    public static Animator[] appendAnimator(Animator[] animators, Animator newAnim) {
        Animator[] newAnimators = new Animator[animators.length + 1];

        int k = 0;
        for (Animator a : animators) {
            newAnimators[k++] = a;
        }

        newAnimators[newAnimators.length - 1] = newAnim;
        return newAnimators;
    }

    /**
     * Reduces a channel by its own fraction, truncated and floored at 0: channel 200 with factor
     * 0.25 becomes 150, and any factor above 1 yields 0.
     */
    private static int darkenChannel(int channel, double factor) {
        return (int) Math.max(channel - (channel * factor), 0);
    }

    /**
     * Alpha is kept as is; only red, green and blue are darkened, all by the same factor.
     */
    public static int darkenColor(int color, double brightness) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = darkenChannel(red, brightness);
        green = darkenChannel(green, brightness);
        blue = darkenChannel(blue, brightness);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Rounded to the nearest whole pixel, unlike spToPx below, which returns the unrounded float.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getThemeColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a;
        int color;
        int themeColorAttr = R.attr.themeColor;

        // getColor falls back to 0 when the attribute does not resolve to a color.
        a = context.obtainStyledAttributes(typedValue.data, new int[]{themeColorAttr});
        color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static int getActionBarHeight(Context context) {
        final TypedValue tv = new TypedValue();
        int actionBarHeight;

        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

        // Callers always get a non-negative height, with 0 standing for no usable action bar size.
        if (actionBarHeight <= 0) {
            return 0;
        }

        return actionBarHeight;
    }

    private static void cancelDialog(AlertDialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Raises a channel by its own fraction and caps it at 255: 200 with factor 0.5 gives 300,
     * which is capped to 255. A channel of 0 stays 0 whatever the factor.
     */
    private static int lightenChannel(int channel, double factor) {
        return (int) Math.min(channel + (channel * factor), 255);
    }

    public static int lightenColor(int color, double brightness) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = lightenChannel(red, brightness);
        green = lightenChannel(green, brightness);
        blue = lightenChannel(blue, brightness);

        return Color.argb(alpha, red, green, blue);
    }

    public static Drawable getDrawableAttr(Context ctx, TypedArray styledAttrs, int tagId) {
        // -1 marks an attribute with no resource; it is returned as a null drawable rather than
        // looked up.
        int tagResId = styledAttrs.getResourceId(tagId, -1);
        return tagResId == -1 ? null : ContextCompat.getDrawable(ctx, tagResId);
    }

    public static void setCircleBackground(int color, View colorView) {
        GradientDrawable bg = new GradientDrawable();
        // An oval filled with one color becomes a circle when the view is square.
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        colorView.setBackground(bg);
    }

    /**
     * GONE removes the view from layout, unlike setVisibleOrInvisible, which keeps its space.
     */
    public static void setVisibleOrGone(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setVisibleOrInvisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void handleContactUri(final BaseOviaActivity activity, Uri dataUri,
            final Intent updateIntent) {
        // A missing query parameter yields null, which showContactDialog treats the same as an
        // empty value.
        String phone = dataUri.getQueryParameter("phone");
        String email = dataUri.getQueryParameter("email");
        showContactDialog(activity, phone, email, updateIntent);
    }

    public static void showContactDialog(final BaseOviaActivity activity, String phone,
            String email, final Intent updateIntent) {
        // With neither a phone nor an email there is nothing to offer, so the user is prompted
        // instead; only the negative choice acts, and it opens updateIntent.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            OviaAlertDialog.Builder builder = new OviaAlertDialog.Builder();
            builder.setTitle(activity.getString(R.string.contact_dialog_title));
            builder.setMessage(activity.getString(R.string.contact_dialog_message));
            builder.setPositiveLabel(activity.getString(R.string.contact_dialog_positive));
            builder.setNegativeLabel(activity.getString(R.string.contact_dialog_negative));
            builder.setCallback(new DialogCallbacksAdapter() {

                @Override
                public void onNegative() {

                    activity.startActivity(updateIntent);
                }
            });

            OviaAlertDialog dialog = builder.build();
            dialog.showSafely(activity.getSupportFragmentManager());
        } else {
            // At least one contact detail exists here; the sheet receives both values and the
            // update intent.
            ContactOptionsBottomSheet dialog =
                    ContactOptionsBottomSheet.newInstance(phone, email, updateIntent);
            dialog.show(activity.getSupportFragmentManager(), "ContactProviderDialogFragment");
        }
    }

    public static void showListDialog(Context context, int optionsRes,
            DialogInterface.OnClickListener callback) {
        // Always cancelable by back press and outside touch.
        showItemsDialog(context, optionsRes, true, callback);
    }

    public static void showItemsDialog(Context context, int optionsRes,
            boolean cancelable, DialogInterface.OnClickListener callback) {
        Dialog dialog = new AlertDialog.Builder(context).setCancelable(cancelable)
                                                        .setAdapter(
                                                                ArrayAdapter.createFromResource(context,
                                                                        optionsRes, R.layout.list_dialog_item),
                                                                callback)
                                                        .create();
        // Outside touches follow the same cancelable flag as the back button.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public static void showListDialogWithDismiss(Context context, List<String> options,
            DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnDismissListener dismissListener, String title) {
        // The click listener passed here handles item selection, and the dismiss listener runs
        // however the dialog closes.
        showCustomListDialog(context, options, true, cancelListener, dismissListener, title);
    }

    public static void showTitledListDialog(Context context, List<String> options,
            DialogInterface.OnClickListener callback, String title) {
        showCustomListDialog(context, options, true, callback, null, title);
    }

    /**
     * Builds a dialog with a custom title, the options as a list and a cancel footer below them;
     * cancelable governs both back press and outside touch.
     */
    public static void showCustomListDialog(Context context, List<String> options,
            boolean cancelable,
            DialogInterface.OnClickListener callback, final DialogInterface.OnDismissListener dismissListener,
            String title) {
        // The context must be an Activity or a wrapper whose base context is one; that activity's
        // inflater builds the title and footer views.
        Activity base = (context instanceof Activity) ? (Activity) context
                : (Activity) ((ContextWrapper) context).getBaseContext();

        LayoutInflater dialogInflater = base.getLayoutInflater();

        // Prepare cancel button footer
        final View cancelLayout = dialogInflater.inflate(R.layout.dialog_cancel_footer, null);

        // Prepare custom title for dialog
        LinearLayout titleLayout = (LinearLayout) dialogInflater.inflate(R.layout.dialog_title, null);
        TextView titleText = (TextView) titleLayout.findViewById(R.id.dialog_title_text);
        titleText.setText(title);

        // Build actual dialog
        final Dialog dialog = new AlertDialog.Builder(context).setCustomTitle(titleLayout)
                                                              .setCancelable(cancelable)
                                                              .setAdapter(
                                                                      new ArrayAdapter<String>(context,
                                                                              R.layout.list_dialog_item, options),
                                                                      callback)
                                                              .setView(cancelLayout)
                                                              .create();
        // The footer button cancels the dialog, which also dismisses it and so reaches any dismiss
        // listener set below.
        cancelLayout.findViewById(R.id.cancel_button)
                    .setOnClickListener(view -> cancelDialog((AlertDialog) dialog, view));
        dialog.setCanceledOnTouchOutside(cancelable);

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        dialog.show();
    }

    public static void showToastRes(Context ctx, int msgId, int duration) {
        makeToast(ctx, msgId, duration);
    }

    private static void makeToast(Context ctx, Object obj, int duration) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // An application context has no activity (and so no container) behind it.
        Context baseContext = (ctx instanceof ContextWrapper) ? ((ContextWrapper) ctx).getBaseContext() : null;
        Activity base = (ctx instanceof Activity) ? (Activity) ctx
                : (baseContext instanceof Activity) ? (Activity) baseContext : null;
        // Only an activity can supply the container view; without one, the toast layout is
        // inflated with no parent.
        ViewGroup toastContainer = base == null ? null : (ViewGroup) base.findViewById(R.id.toast_container);
        View toastView = inflater.inflate(R.layout.toast, toastContainer);

        TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);

        // Strings are set as text and Integers as string resource ids; any other object leaves the
        // layout's own text.
        if (obj instanceof String) {
            toastText.setText((String) obj);
        } else if (obj instanceof Integer) {
            toastText.setText((int) obj);
        }

        // Spans the full width along the bottom of the screen with no offset, using the caller's
        // duration value.
        Toast toast = new Toast(ctx.getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

    public static void showToastText(Context ctx, String msg, int duration) {
        makeToast(ctx, msg, duration);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static Drawable getThemeDrawable(Context context, int resId) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }
}
