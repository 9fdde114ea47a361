/*
 * Gathers stateless static helpers used across the app: unit conversion and formatting for length
 * and weight, text spans and keyboard handling, country detection, opening other apps or the
 * store, building dropdown item lists, and saving a view or bitmap as a shareable image. The
 * methods share no state; those that touch preferences or the system read and write through the
 * objects passed in.
 */
package com.britezo.ovia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import kotlinx.collections.immutable.PersistentList;
import app.content.PersistentCollections;
import app.main.AppPreferences;
import spans.BaseClickableSpan;

import com.dordevan.branding.theme.views.DropdownItem;
import com.britezo.ovia.model.enums.units.Units;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.britezo.pregnancy.R;
import base.BuildFlags;

import timber.log.Timber;

import com.squareup.phrase.Phrase;

public abstract class AppUtils {
    /**
     * Base lengths are divided by 10 for METRIC and by 25.4 for IMPERIAL, so 254 becomes 25.4 or
     * 10; any other unit returns −1.
     */
    public static float toDisplayLength(float baseLength, Units targetUnit) {
        switch (targetUnit) {
            case METRIC:
                return baseLength / 10f;
            case IMPERIAL:
                return baseLength / 25.4f;
            default:
                return -1f;
        }
    }

    public static float toBaseLength(float displayLength, Units currentUnit) {
        switch (currentUnit) {
            case METRIC:
                return displayLength * 10f;
            case IMPERIAL:
                return displayLength * 25.4f;
            default:
                return -1f;
        }
    }

    /**
     * Null and unrecognised types give 0, Doubles are truncated toward zero (2.9 becomes 2), and
     * Booleans map to 1 or 0.
     */
    public static Integer toInteger(Object data) {
        if (data == null) {
            return 0;
        }

        if (data instanceof Double) {
            return ((Double) data).intValue();
        }

        if (data instanceof Integer) {
            return (Integer) data;
        }

        if (data instanceof Boolean) {
            return ((Boolean) data) ? 1 : 0;
        }

        return 0;
    }

    /**
     * Divides by 1000 for METRIC or by 453.59238 for IMPERIAL, so a base weight of 3500 shows as
     * 3.5 or about 7.716; other units give −1.
     */
    public static float toDisplayWeight(float baseWeight, Units targetUnit) {
        switch (targetUnit) {
            case METRIC:
                return baseWeight / 1000f;
            case IMPERIAL:
                return baseWeight / 453.59238f;
            default:
                return -1f;
        }
    }

    public static float toBaseWeight(float displayWeight, Units inputUnit) {
        switch (inputUnit) {
            case METRIC:
                // METRIC rounds to a whole base unit. IMPERIAL goes through Float.toString and
                // BigDecimal, so the product is rounded half-up to one decimal from its printed
                // digits: 7.5 gives about 3401.943, then 3401.9.
                return Math.round(displayWeight * 1000);
            case IMPERIAL:
                return new BigDecimal(Float.toString(displayWeight * 453.59238f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            default:
                return -1f;
        }
    }

    /**
     * Returns whole counts, thousandths for METRIC and sixteenths for IMPERIAL, so 7.5 imperial
     * gives 120; other units give −1.
     */
    public static int toWeightUnits(float displayWeight, Units inputUnit) {
        switch (inputUnit) {
            case METRIC:
                return Math.round(displayWeight * 1000);
            case IMPERIAL:
                return Math.round(displayWeight * 16);
            default:
                return -1;
        }
    }

    public static String base64Encode(String arg) {
        // Encodes the string's bytes in the platform default charset, and NO_WRAP keeps the output
        // on one line.
        return Base64.encodeToString(arg.getBytes(), Base64.NO_WRAP);
    }

    public static String getAppName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Joins with commas and no spaces: (1, 2, 3) gives "1,2,3" and no arguments give an empty
     * string.
     */
    public static String joinIntegers(int... types) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;

        for (int type : types) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(",");
            }
            stringBuilder.append(type);
        }

        return stringBuilder.toString();
    }

    public static Spannable createClickableSpan(final Context context, String text, String clickableText, final Runnable action, boolean colored, boolean bold) {
        Spannable spannableString;

        // A "[click]" placeholder is replaced by clickableText; without one, clickableText is
        // appended directly with no separator.
        if (text.contains("[click]")) {
            text = text.replace("[click]", clickableText);
            spannableString = new SpannableString(text);
        } else {
            text += clickableText;
            spannableString = new SpannableString(text);
        }


        // The spans cover the first occurrence of clickableText in the final text, so "Read
        // [click]" with "terms" becomes "Read terms", spanning 5 to 10.
        int start = spannableString.toString().indexOf(clickableText);

        int end = start + clickableText.length();

        BaseClickableSpan clickableSpan = new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                action.run();
            }
        };

        spannableString.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour and bold spans share the clickable range and are added only when requested;
        // the colour is the theme accent.
        if (colored) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(ThemeUtils.resolveColor(context, R.color.accentColor));
            spannableString.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (bold) {
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private static void showKeyboard(InputMethodManager inputMethodManager, EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void focusAndShowKeyboard(Context context, final EditText editText) {
        InputMethodManager inputMethodManager = ContextCompat.getSystemService(context, InputMethodManager.class);

        // Without an input method service nothing happens, not even the focus request.
        if (inputMethodManager == null) {
            return;
        }

        editText.requestFocus();
        // The show request is posted to the view's queue and runs 200 ms after focus is requested.
        editText.postDelayed(() -> showKeyboard(inputMethodManager, editText), 200);
    }

    public static void bindEditText(final EditText editText, final AppPreferences appPreferences) {
        // Pre-fills the cached email and puts the cursor at its end. The listener clears the cache
        // only when the field is emptied and never writes typed text back.
        editText.setText(appPreferences.getEmailCache());
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    appPreferences.clearEmailCache();
                }
            }
        });
    }

    public static void detectSimCountry(Context context, AppPreferences userMetadata) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) return;

            // The SIM country takes priority; otherwise the network country is used unless the
            // phone is CDMA. Both paths record the method as "SIM", and any exception ends
            // detection silently.
            String simCountry = telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountry)) {
                userMetadata.setUserCountryCode(simCountry);
                userMetadata.setCountryCodeMethod("SIM");
                return;
            }

            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return;
            }

            String countryCodeValue = telephonyManager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(countryCodeValue)) {
                userMetadata.setUserCountryCode(countryCodeValue);
                userMetadata.setCountryCodeMethod("SIM");
            }
        } catch (Exception e) {
            // country detection is best effort
        }
    }

    public static boolean isAppInstalled(Context context, String packageId) {
        // Counts an app as installed only if it has a launch intent, so a package without a
        // launcher activity reports false.
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageId);
        return launchIntent != null;
    }

    public static void openAppOrStore(Context context, final String packageId) {
        PackageManager packageManager = context.getPackageManager();
        // Launches the package if it is among the installed applications and has a launch intent;
        // a missing intent, a failed launch or an absent package each fall back to the store
        // listing.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        for (ApplicationInfo el : packages) {
            if (el == null) {
                continue;
            }
            String currentPackage = el.packageName;
            if (currentPackage.equals(packageId)) {
                try {
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageId);
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    } else {
                        openPlayStore(context, packageId);
                    }
                } catch (ActivityNotFoundException ex) {
                    openPlayStore(context, packageId);
                }
                return;
            }
        }
        openPlayStore(context, packageId);
    }

    public static void openPlayStore(Context context, String packageId) {
        final Uri playStoreUri = Uri.parse("market://details?id=" + packageId);
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; when
            // no market handler exists, the web fallback copies the same flags.
            if (!(context instanceof Activity)) {
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(playStoreIntent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)).addFlags(playStoreIntent.getFlags()));
        }
    }

    public static PersistentList<DropdownItem> getUnitOptions(Resources resources) {
        // Pairs labels and codes by index, so unitCodes needs at least as many entries as
        // unitLabels.
        String[] options = resources.getStringArray(R.array.unitLabels);
        String[] entryValues = resources.getStringArray(R.array.unitCodes);
        List<DropdownItem> list = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            list.add(new DropdownItem(entryValues[i], options[i]));
        }
        return PersistentCollections.toPersistentList(list);
    }

    public static String formatHeight(Resources resources, float value, Units targetUnit) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (targetUnit) {

            // METRIC prints the float as it is (160.0 gives "160.0" plus the centimetre label);
            // any unit without a case returns an empty string.
            case METRIC:
                stringBuilder.append(value);
                stringBuilder.append(" ");
                stringBuilder.append(resources.getString(R.string.centimeters));
                break;
            case IMPERIAL:
                // IMPERIAL treats value as inches: 70.6 gives 5 feet and (int)(70.6 − 60) = 10
                // inches, and the inch label's plural form is chosen from that count.
                int feet = (int) value / 12;
                int inches = (int) (value - (feet * 12));

                stringBuilder.append(feet);
                stringBuilder.append(" ");
                stringBuilder.append(resources.getString(targetUnit.getHeightIntegerPostfixResId()));
                stringBuilder.append(" ");
                stringBuilder.append(inches);
                stringBuilder.append(" ");
                stringBuilder.append(resources.getQuantityString(R.plurals.inches, inches, inches));
        }

        return stringBuilder.toString();
    }

    public static String formatWeight(Resources resources, float weight, Units targetUnit) {
        StringBuilder stringBuilder = new StringBuilder();
        // "#.##" keeps at most two decimals and drops trailing zeros, so 7.716 shows as 7.72 and
        // 3.50 as 3.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        stringBuilder.append(decimalFormat.format(weight));
        stringBuilder.append(" ");
        stringBuilder.append(resources.getString(targetUnit.getWeightIntegerPostfixResId()));

        return stringBuilder.toString();
    }

    public static String stripNonNumeric(String input) {
        // Keeps only digits and dots, so "5 ft 7.5" becomes "57.5".
        return input.replaceAll("[^\\d.]", "");
    }

    public static boolean isUsUser(AppPreferences prefs) {
        // blockUsCheck forces false; otherwise the stored country code must equal "us", ignoring
        // case.
        return !BuildFlags.blockUsCheck && "us".equalsIgnoreCase(prefs.getUserCountryCode());
    }

    public static boolean hasFlag(int set, int flag) {
        // True only when every bit of flag is set in set: set 6 with flag 4 is true and with flag
        // 3 is false, and flag 0 is always true.
        return (set & flag) == flag;
    }

    public static boolean isImageUrl(String imageUrl) {
        // Checks only the end of the string, case-sensitively, so "a.png" passes but "a.PNG" and
        // "a.png?x=1" do not.
        return TextUtils.isEmpty(imageUrl) ? false : imageUrl.endsWith("png") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("jpg") || imageUrl.endsWith("gif");
    }


    public static Uri saveBitmapToShare(Context context, Bitmap bitmapImage) {
        // Uses an app-named folder under the app's external pictures directory, and returns null
        // when that folder could not be created or listed.
        File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), getAppName(context));
        if (!directory.exists()) {
            directory.mkdir();
        }

        if (directory.listFiles() == null) {
            return null;
        }

        // delete existing shared images
        for (File f : directory.listFiles()) {
            f.delete();
        }

        // make new image and save
        File mypath = new File(directory, System.currentTimeMillis() + ".jpg");
        // Writes a quality-100 JPEG named after the current time and returns a FileProvider
        // content URI for it; an IOException is logged and returns null.
        try (FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(mypath), mypath)) {
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return FileProvider.getUriForFile(context, FileStorageUtils.getFileProviderAuthority(context), mypath);
        } catch (IOException e) {
            Timber.e(e);
        }
        return null;
    }

    public static Uri captureViewToUri(View selectedView) {
        if(selectedView == null) {
            return null;
        }

        int color = Color.TRANSPARENT;
        Drawable background = selectedView.getBackground();
        if (background instanceof ColorDrawable)
            color = ((ColorDrawable) background).getColor();

        // A background that is transparent or not a plain colour is replaced with white before
        // capture and is not restored afterwards.
        if (color == Color.TRANSPARENT) {
            selectedView.setBackgroundColor(Color.WHITE);
        }

        selectedView.setDrawingCacheEnabled(true);
        selectedView.buildDrawingCache(true);
        Bitmap bmp = selectedView.getDrawingCache();
        // When the drawing cache yields no bitmap, the view is drawn into a new one instead; if
        // both yield null, the method returns null.
        if (bmp == null) {
            bmp = drawViewToBitmap(selectedView);
        }

        if (bmp == null) {
            return null;
        }

        bmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth(), bmp.getHeight());
        selectedView.setDrawingCacheEnabled(false);

        return saveBitmapToShare(selectedView.getContext(), bmp);
    }

    private static Bitmap drawViewToBitmap(View view) {
        Bitmap bmp;

        // An ImageView must hold a BitmapDrawable, whose bitmap is returned directly; any other
        // view is laid out at its layout-param size and drawn onto a new ARGB_8888 bitmap of its
        // current size.
        if(view instanceof ImageView) {
            bmp = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        } else {
            bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
            view.draw(canvas);
        }

        return bmp;
    }

    public static void openPathUrl(Context context, String path, String secondPath) {
        // Fills the path and second_path keys of the pathUrl string template and opens the result
        // through LinkRouter.
        String pathUrl = Phrase.from(context, R.string.pathUrl)
                .put("path", path)
                .put("second_path", secondPath)
                .format()
                .toString();
        LinkRouter.openUrl(context, pathUrl);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, hideKeyboardFor does nothing.
        hideKeyboardFor(activity, activity.getCurrentFocus());
    }

    public static void hideKeyboardFor(Activity activity, View view) {
        InputMethodManager inputMethodManager = ContextCompat.getSystemService(activity, InputMethodManager.class);

        // Hiding needs an input method service and a view attached to a window, because the window
        // token identifies which keyboard to close.
        if (inputMethodManager != null && view != null && view.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The US states as dropdown items: each state's name, its two-letter code as the value (the
     * birth report's state field).
     */
    public static PersistentList<DropdownItem> stateDropdownItems(Resources resources) {
        String[] codes = resources.getStringArray(R.array.stateAbbreviations);
        String[] names = resources.getStringArray(R.array.stateNames);
        List<DropdownItem> list = new ArrayList<>();
        // Stops at the shorter of the two arrays, so a length mismatch drops the trailing entries
        // instead of throwing.
        for (int i = 0; i < Math.min(codes.length, names.length); i++) {
            list.add(new DropdownItem(names[i], codes[i]));
        }
        return PersistentCollections.toPersistentList(list);
    }
}
