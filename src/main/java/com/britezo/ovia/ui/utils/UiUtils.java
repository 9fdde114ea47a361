/*
 * Static helpers for common UI tasks: custom-layout toasts, popup windows, list dialogs, a logout
 * confirmation, hit testing, unit conversion, visibility switching, and reading drawables and
 * theme colors. The methods are independent, and none keeps state between calls.
 */
package com.britezo.ovia.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.britezo.pregnancy.R;
import app.main.BaseApplication;
import com.britezo.ovia.ui.dialogs.DialogCallbacks;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListener;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.view.TextView;

import java.util.List;

public class UiUtils {

    /**
     * Takes a string resource id. Both overloads share showToastInternal, which tells them apart
     * by the runtime type of the message.
     */
    public static void showToast(Context context, int message, int duration) {
        showToastInternal(context, message, duration);
    }

    public static void showToast(Context context, String message, int duration) {
        showToastInternal(context, message, duration);
    }

    private static void showToastInternal(Context context, Object message, int duration) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Only an Activity can supply the root view looked up by id; other contexts inflate with
        // no root.
        final ViewGroup parent = (context instanceof Activity)
                ? (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root)
                : null;
        final View layout = inflater.inflate(R.layout.custom_toast, parent);
        final TextView text = (TextView) layout.findViewById(R.id.toast_msg);
        // A message that is neither a String nor an Integer leaves the text view as inflated.
        if (message instanceof String) {
            String msg = (String) message;
            text.setText(msg);
        } else if (message instanceof Integer) {
            int msgId = (Integer) message;
            text.setText(msgId);
        }

        // The Toast itself is created from the application context, even when an Activity was
        // passed.
        Toast t = new Toast(context.getApplicationContext());
        // Stretches across the screen width at the bottom, with no offset.
        t.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        t.setDuration(duration);
        t.setView(layout);
        t.show();
    }

    public static PopupWindow createPopupWindow(Context context, int menuRes) {
        LayoutInflater inflater  = LayoutInflater.from(context);
        View menuView = inflater.inflate(menuRes, null);
        PopupWindow pw = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches combined with a background drawable let a tap outside the popup dismiss
        // it. The empty ColorDrawable draws nothing visible.
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable());
        return pw;
    }

    /**
     * Defaults to cancelable.
     */
    public static void showListDialog(Context context, int textArray,
                                      DialogInterface.OnClickListener listener) {
        showListDialog(context, textArray, true, listener);
    }

    /**
     * textArray is a string-array resource id. Each entry becomes a row, and the listener receives
     * the tapped row's index. The cancelable flag governs both the back key and touches outside
     * the dialog.
     */
    public static void showListDialog(Context context, int textArray, boolean cancelable,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setAdapter(ArrayAdapter.createFromResource(context, textArray,
                                R.layout.simple_alert_list_item), listener
                ).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public static void showListDialog(Context context, List<String> data,
            DialogInterface.OnClickListener listener) {
        showListDialog(context, data, true, listener);
    }

    /**
     * Same as the resource-based version, but the rows come from the given list in order.
     */
    public static void showListDialog(Context context, List<String> data, boolean cancelable,
            DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setAdapter(new ArrayAdapter<>(context, R.layout.simple_alert_list_item, data),
                        listener)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Adapts the dialog's positive and negative callbacks onto the given listener. The listener is
     * captured, so it must be non-null when a button is pressed.
     */
    public static void showLogoutDialog(FragmentManager fragmentManager,
                                        OnAlertDialogClickListener clickListener) {
        new OviaAlertDialog.Builder()
                .setMessage(BaseApplication.getInstance().getString(R.string.message_dialog_logout))
                .setCallback(new DialogCallbacks() {
                    @Override
                    public void onPositive() {
                        clickListener.onPositiveClick();
                    }

                    @Override
                    public void onNegative() {
                        clickListener.onNegativeClick();
                    }
                })
                .build()
                .showSafely(fragmentManager);
    }

    /**
     * Tests a point in the parent's coordinates against the view's layout bounds shifted by its
     * current translation. Points on the edges count as inside.
     */
    public static boolean isPointInView(View view, int pX, int pY) {
        // Adds 0.5 before the int cast to round positive translations: 2.6 becomes 3 rather than
        // 2.
        int tX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        int tY = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        int left = view.getLeft() + tX;
        int right = view.getRight() + tX;
        int top = view.getTop() + tY;
        int bottom = view.getBottom() + tY;

        return pX >= left && pX <= right && pY >= top && pY <= bottom;
    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by the screen density and rounds: 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * GONE frees the view's layout space; setVisibleOrInvisible below keeps that space by using
     * INVISIBLE.
     */
    public static void setVisibleOrGone(View v, boolean condition) {
        if (condition) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public static void setVisibleOrInvisible(final View view, boolean condition) {
        if (condition) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static Drawable getDrawableCompat(Context context, int drawableResId) {
        // Below API 23 the compat loader is used so vector resources inflate on older platforms;
        // from 23 on, the platform call with the theme is used.
        if (Build.VERSION.SDK_INT < 23) {
            return VectorDrawableCompat.create(context.getResources(), drawableResId, context.getTheme());
        } else {
            return context.getResources().getDrawable(drawableResId, context.getTheme());
        }
    }

    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // Reads the theme's colorPrimary attribute; 0 is returned when it does not resolve.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] {R.attr.colorPrimary});
        int color = a.getColor(0, 0);
        // The TypedArray is recycled once the color has been read, as the platform requires.
        a.recycle();
        return color;
    }
}
