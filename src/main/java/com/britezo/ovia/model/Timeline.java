/*
 * Holds one timeline card. Gson fills it from JSON using the @SerializedName keys, and Android
 * passes it between components as a Parcelable that writes and reads every field in one fixed
 * order. Many getters return fields as they are, but several normalize them: numeric or boolean
 * JSON values become ints, negative sentinels become null, null lists become empty ones, and image
 * paths are cleaned. Other getters derive dates and image sizes lazily from mTimestamp and the
 * image paths, and cache the results in private fields that are never parcelled. Identity for
 * equals, hashCode and getUniqueId rests on metatype, type, id, subtype and the two time strings.
 */
package com.britezo.ovia.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.FontUtils;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.ui.utils.OviaColor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class Timeline implements Parcelable, TimelineModel {

    private static final String TAG = Timeline.class.getSimpleName();
    public static final String FONT_BRITEZO = "Britezo";
    public static final String FONT_AWESOME = "FontAwesome ";
    /**
     * Substring that marks an image path as a user image; isImageClickable treats such images as
     * clickable even without a link.
     */
    private static final String USER_IMAGE_URL = "user_image";

    /**
     * Metatypes whose cards fall back to FONT_AWESOME when the JSON gives no font; every other
     * metatype falls back to FONT_BRITEZO.
     */
    static final HashSet<Integer> genericTypes = new HashSet<>();

    static {
        genericTypes.add(2100);
        genericTypes.add(2101);
        genericTypes.add(2102);
        genericTypes.add(2103);
    }

    /**
     * The types the oldest timeline shows (under metatype 1009 or 0): logged entries (weight 19,
     * blood pressure 68, activity 96, nutrition 66, mood 17, sleep 67, symptoms 18, medications
     * 510, ovation 101, contractions 505), the sponsored article 138, articles 2050-2061, the
     * critical alert 508, data 1009, notes 501 and milestones 502. Builds a new list on each call.
     */
    public static List<Integer> getSupportedTypes() {
        List<Integer> result = new ArrayList<>();
        Collections.addAll(result, 19, 68, 96, 66, 17, 67, 18, 510, 101, 505, 138,
                2050, 2051, 2052, 2053, 2054, 2056, 2057, 2058, 2060, 2061, 508, 1009, 501, 502);
        return result;
    }

    /** The generic metatypes (2100-2103) the oldest timeline shows. Builds a new list on each call. */
    public static List<Integer> getSupportedGenericTypes() {
        // List order is the HashSet's iteration order, which nothing here fixes.
        return new ArrayList<>(genericTypes);
    }

    /**
     * Stays -1 when the JSON omits the key, because Gson runs the public no-arg constructor first;
     * -1 is not in genericTypes, so getFont then defaults to FONT_BRITEZO.
     */
    @SerializedName(value = "metatype")
    private int mMetaType = -1;

    @SerializedName(value = "child_id")
    int mChildId = -1;
    /**
     * Negative means no value: getHidePid1 and getHidePid2 turn anything below zero, including the
     * default -1, into null.
     */
    @SerializedName(value = "hidepid1")
    int mHidePid1 = -1;
    @SerializedName(value = "hidepid2")
    int mHidePid2 = -1;

    @SerializedName(value = "id")
    private int mId = -1;

    @SerializedName(value = "type")
    private int mType;

    /**
     * Typed as Object so any JSON value can land here; getSubtype folds it to an int and
     * getSubtypeObject returns it raw.
     */
    @SerializedName(value = "subtype")
    private Object mSubtype;

    /**
     * Used only by its getter, equals and hashCode; every date computation below parses mTimestamp
     * instead.
     */
    @SerializedName(value = "datetime")
    private String mDateTime;

    @SerializedName(value = "text")
    private String mText;

    @SerializedName(value = "textlink")
    private String mTextLink;

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "icon")
    private String mIcon;

    /**
     * When empty or missing, getFont replaces it with a default chosen by metatype.
     */
    @SerializedName(value = "font")
    private String mFont;

    @SerializedName(value = "button1")
    private String mButton1;

    @SerializedName(value = "button2")
    private String mButton2;

    @SerializedName(value = "url")
    private String mUrl;

    @SerializedName(value = "color")
    private String mColor;

    @SerializedName(value = "timestamp")
    private String mTimestamp;

    @SerializedName(value = "subtitle")
    private String mSubtitle;

    @SerializedName(value = "image")
    private String mImage;

    @SerializedName(value = "image2")
    private String mImage2;

    @SerializedName(value = "title2")
    private String mTitle2;

    @SerializedName(value = "subtitle2")
    private String mSubtitle2;

    @SerializedName(value = "category")
    private String mCategory;

    /**
     * Null after Gson parsing when the key is absent; getDisclosureActions and getActions replace
     * null with an empty list.
     */
    @SerializedName(value = "disclosure_actions")
    List<DisclosureAction> mDisclosureActions;

    @SerializedName(value = "actions")
    private List<CardAction> mActions;

    /**
     * Raw JSON value like mSubtype; getIntegerValue reads it as an int and getStringValue reads it
     * as text.
     */
    @SerializedName(value = "value")
    private Object mValue;

    @SerializedName(value = "button1_url")
    private String mButton1Url;

    @SerializedName(value = "button2_url")
    private String mButton2Url;

    @SerializedName(value = "sharemsg")
    private String mShareMsg;

    @SerializedName(value = "sponsorName")
    private String mSponsorName;

    private String mCardViewScreenshotPath;
    @SerializedName(value = "video")
    private String mVideoUrl;

    @SerializedName(value = "author_image")
    private String mAuthorImage;

    @SerializedName(value = "author_name")
    private String mAuthorName;

    @SerializedName(value = "author_prefix")
    private String mAuthorPrefix;

    @SerializedName(value = "video_autoplay")
    private boolean mVideoAutoPlay;

    @SerializedName(value = "video_play_milestones")
    private VideoPlayMilestones mVideoPlayMilestones;

    @SerializedName(value = "visibility_tracking")
    private List<String> mVisibilityTracking;

    public Timeline() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMetaType);
        dest.writeInt(mType);
        // The cast requires the value to be Serializable; the Double, String and Boolean objects
        // Gson makes for plain JSON scalars all are.
        dest.writeSerializable((Serializable) mSubtype);
        dest.writeString(mDateTime);
        dest.writeString(mText);
        dest.writeString(mTextLink);
        dest.writeString(mTitle);
        dest.writeString(mIcon);
        dest.writeString(mFont);
        dest.writeString(mButton1);
        dest.writeString(mButton2);
        dest.writeString(mUrl);
        dest.writeString(mColor);
        dest.writeString(mTimestamp);
        dest.writeString(mSubtitle);
        dest.writeString(mImage);
        dest.writeString(mImage2);
        dest.writeString(mTitle2);
        dest.writeString(mSubtitle2);
        dest.writeString(mCategory);
        dest.writeInt(mChildId);
        dest.writeInt(mHidePid1);
        dest.writeInt(mHidePid2);
        dest.writeTypedList(mDisclosureActions);
        dest.writeTypedList(mActions);
        dest.writeSerializable((Serializable) mValue);
        dest.writeString(mButton1Url);
        dest.writeString(mButton2Url);
        dest.writeString(mShareMsg);
        dest.writeString(mSponsorName);
        dest.writeString(mCardViewScreenshotPath);
        dest.writeInt(mId);
        dest.writeString(mVideoUrl);
        dest.writeParcelable(mVideoPlayMilestones, 0);
        dest.writeStringList(mVisibilityTracking);
        dest.writeString(mAuthorImage);
        dest.writeString(mAuthorName);
        dest.writeString(mAuthorPrefix);
        // The boolean is written as one byte, 1 or 0, and the constructor reads any nonzero byte
        // as true.
        dest.writeByte((byte) (mVideoAutoPlay ? 1 : 0));
    }

    /**
     * Rebuilds a card in exactly the order writeToParcel wrote it; the computed caches start empty
     * and are derived again on demand.
     */
    public Timeline(Parcel source) {
        mMetaType = source.readInt();
        mType = source.readInt();
        mSubtype = source.readSerializable();
        mDateTime = source.readString();
        mText = source.readString();
        mTextLink = source.readString();
        mTitle = source.readString();
        mIcon = source.readString();
        mFont = source.readString();
        mButton1 = source.readString();
        mButton2 = source.readString();
        mUrl = source.readString();
        mColor = source.readString();
        mTimestamp = source.readString();
        mSubtitle = source.readString();
        mImage = source.readString();
        mImage2 = source.readString();
        mTitle2 = source.readString();
        mSubtitle2 = source.readString();
        mCategory = source.readString();
        mChildId = source.readInt();
        mHidePid1 = source.readInt();
        mHidePid2 = source.readInt();
        // The field is always null at this point in a new object, so a fresh list is created for
        // readTypedList to fill in place.
        if (mDisclosureActions == null) {
            mDisclosureActions = new ArrayList<>();
        }
        source.readTypedList(mDisclosureActions, DisclosureAction.CREATOR);
        if (mActions == null) {
            mActions = new ArrayList<>();
        }
        source.readTypedList(mActions, CardAction.CREATOR);
        mValue = source.readSerializable();
        mButton1Url = source.readString();
        mButton2Url = source.readString();
        mShareMsg = source.readString();
        mSponsorName = source.readString();
        mCardViewScreenshotPath = source.readString();
        mId = source.readInt();
        mVideoUrl = source.readString();
        mVideoPlayMilestones = source.readParcelable(VideoPlayMilestones.class.getClassLoader());
        if (mVisibilityTracking == null) {
            mVisibilityTracking = new ArrayList<>();
        }
        source.readStringList(mVisibilityTracking);
        mAuthorImage = source.readString();
        mAuthorName = source.readString();
        mAuthorPrefix = source.readString();
        mVideoAutoPlay = source.readByte() != 0;

    }

    /**
     * Android calls this to rebuild Timeline objects and arrays from a Parcel; each object comes
     * from the Parcel constructor.
     */
    public static final Creator<Timeline> CREATOR = new Creator<Timeline>() {

        @Override
        public Timeline createFromParcel(Parcel source) {
            return new Timeline(source);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };

    public int getMetaType() {
        return mMetaType;
    }

    public int getType() {
        return mType;
    }

    /**
     * Folds the raw subtype through intValue: 3.0 gives 3, true gives 1, and a string such as "5"
     * or a missing value gives 0.
     */
    public int getSubtype() {
        return intValue(mSubtype);
    }

    public Object getSubtypeObject() {
        return mSubtype;
    }

    public String getDateTime() {
        return mDateTime;
    }

    public String getText() {
        return mText;
    }

    public String getTextLink() {
        return mTextLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIcon() {
        return FontUtils.hexToChar(mIcon);
    }

    public String getFont() {
        // Example: metatype 2101 with no font gives FONT_AWESOME, and metatype 19 with no font
        // gives FONT_BRITEZO; a non-empty JSON font is always returned as is.
        return TextUtils.isEmpty(mFont) ? getDefaultFont() : mFont;
    }

    private String getDefaultFont() {
        return genericTypes.contains(mMetaType) ? Timeline.FONT_AWESOME : Timeline.FONT_BRITEZO;
    }

    public String getLeftButton() {
        return mButton1;
    }

    public String getRightButton() {
        return mButton2;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getColor() {
        return new OviaColor(mColor).getColor();
    }

    public String getColorRaw() {
        return mColor;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getImage() {
        // Removes every backslash (the regex matches one), so a stored a\/b.png becomes a/b.png. A
        // null path, a path that is empty after stripping, or the literal text false in any case
        // all yield null.
        String imagePath = mImage != null ? mImage.replaceAll("\\\\", "") : null;
        if (TextUtils.isEmpty(imagePath) || mImage.equalsIgnoreCase("false")) {
            imagePath = null;
        }
        return imagePath;
    }

    public String getImage2() {
        // Same cleanup as getImage, applied to the second image.
        String imagePath2 = mImage2 != null ? mImage2.replaceAll("\\\\", "") : null;
        if (TextUtils.isEmpty(imagePath2) || mImage2.equalsIgnoreCase("false")) {
            imagePath2 = null;
        }
        return imagePath2;
    }

    public String getTitle2() {
        return mTitle2;
    }

    public String getSubtitle2() {
        return mSubtitle2;
    }

    public String getCategory() {
        return mCategory;
    }

    public int getChildId() {
        return mChildId;
    }

    public String getHidePid1() {
        // Example: 42 gives "42", while the default -1 gives null.
        return mHidePid1 < 0 ? null : String.valueOf(mHidePid1);
    }

    public String getHidePid2() {
        return mHidePid2 < 0 ? null : String.valueOf(mHidePid2);
    }

    public List<DisclosureAction> getDisclosureActions() {
        // Collections.emptyList is immutable, so callers can iterate without a null check but
        // cannot add to the returned list.
        if (mDisclosureActions == null) {
            mDisclosureActions = Collections.emptyList();
        }
        return mDisclosureActions;
    }

    public List<CardAction> getActions() {
        if (mActions == null) {
            mActions = Collections.emptyList();
        }
        return mActions;
    }

    public Object getValueObject() {
        return mValue;
    }

    /**
     * Same int folding as getSubtype.
     */
    public int getIntegerValue() {
        return intValue(mValue);
    }

    public String getStringValue() {
        // Null gives an empty string. A JSON number arrives as a Double, so 5 reads back as "5.0".
        return mValue == null ? ""
                : (mValue instanceof String ? (String) mValue : String.valueOf(mValue));
    }

    public String getLeftButtonUrl() {
        return mButton1Url;
    }

    public String getRightButtonUrl() {
        return mButton2Url;
    }

    public String getShareMessage() {
        return mShareMsg;
    }

    public String getSponsorName() {
        return mSponsorName;
    }

    public int getId() {
        return mId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getAuthorImage() {
        return mAuthorImage;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public String getAuthorPrefix() {
        return mAuthorPrefix;
    }

    public boolean isVideoAutoPlay() {
        return mVideoAutoPlay;
    }

    public VideoPlayMilestones getVideoPlayMilestones() {
        return mVideoPlayMilestones;
    }

    public List<String> getVisibilityTracking() {
        if (mVisibilityTracking == null) {
            mVisibilityTracking = Collections.emptyList();
        }
        return mVisibilityTracking;
    }

    ////////////////////////// COMPUTED VALUES  //////////////////////////////////////

    private Date date;
    /**
     * These caches, together with date above, are not parcelled, so a Timeline rebuilt from a
     * Parcel computes them again.
     */
    private Calendar dateCalendar;
    private String dateSimple;
    private String dateFormatted;
    private String dateForTimeline;
    private String[] imageSize, image2Size;

    /**
     * Parses mTimestamp, not mDateTime. A null result is not cached, so a failed parse is retried
     * on every call.
     */
    public Date getDate() {
        if (date == null) {
            date = DateUtils.parseDate(mTimestamp, "yyyy-MM-dd HH:mm:ss");
        }
        return date;
    }

    public Calendar getDateCalendar() {
        // Built from getDate in the device's default time zone and then cached; returns null
        // without caching when there is no parsed date.
        if (dateCalendar == null) {
            final Date parsed = getDate();
            if (parsed == null) {
                return null;
            }
            final Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(parsed);
            dateCalendar = newCalendar;
        }
        return dateCalendar;
    }

    public String getDateSimple() {
        // Returns "" rather than null when there is no date, so callers can show the result
        // directly; only a formatted result is cached.
        if (dateSimple == null) {
            final Calendar calendar = getDateCalendar();
            if (calendar == null) {
                return "";
            }
            dateSimple = DateUtils.formatCalendar(calendar);
        }
        return dateSimple;
    }


    /**
     * Once a non-empty result is cached in dateFormatted, it is returned for any pattern passed
     * later; an empty result is computed again on each call. Locale.US keeps month names and AM/PM
     * in English.
     */
    public String getDateFormatted(String pattern) {
        if (TextUtils.isEmpty(dateFormatted)) {
            final Date date = getDate();
            if (date == null) {
                dateFormatted = "";
            } else {
                dateFormatted = new SimpleDateFormat(pattern, Locale.US).format(date);
            }
        }
        return dateFormatted;
    }

    /**
     * Today's cards show the localized today string, plus the time unless isInvisible holds; other
     * days show the month, day and year, plus the time under the same rule. An empty result is not
     * kept, so it is computed again on each call.
     */
    public String getDateForTimeline(Context context) {
        if (TextUtils.isEmpty(dateForTimeline)) {
            Date date = getDate();
            if (date == null) {
                dateForTimeline = "";
            } else {
                // isInvisible needs a calendar, which exists here because getDate just returned
                // non-null.
                boolean showTime = !isInvisible();
                if (DateUtils.isToday(getDateCalendar())) {
                    dateForTimeline = context.getString(R.string.today);
                    if (showTime) {
                        // Example: a timestamp of today at 14:05 on a 12-hour device gives the
                        // today string followed by " at 2:05 PM".
                        SimpleDateFormat sdf = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a", Locale.US);
                        dateForTimeline = String.format("%s at %s", dateForTimeline, sdf.format(date));
                    }
                } else {
                    // Example: on a 24-hour device the pattern becomes "MMM dd, yyyy, H:mm"; when
                    // isInvisible holds it is "MMM dd, yyyy".
                    String pattern = showTime ? "MMM dd, yyyy, " +
                            (DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a") : "MMM dd, yyyy";
                    dateForTimeline = new SimpleDateFormat(pattern, Locale.US).format(date);
                }
            }
        }
        return dateForTimeline;
    }

    /**
     * Reads the size from the file name: for photo_s_640_480.jpg, the text between the last "_s_"
     * and the last "." is "640_480", which splits into {"640", "480"}.
     */
    public String[] getImageSize() {
        if (imageSize == null) {
            // Starts as two nulls, so an image without the _s_ marker reports width and height 0.
            imageSize = new String[2];
            String image = getImage();
            if (!TextUtils.isEmpty(image) && image.contains("_s_")) {
                imageSize = image.substring(image.lastIndexOf("_s_") + 3, image.lastIndexOf(".")).split("_");
            }
        }
        return imageSize;
    }

    public String[] getImage2Size() {
        if (image2Size == null) {
            image2Size = new String[2];
            String image2 = getImage2();
            if (!TextUtils.isEmpty(image2) && image2.contains("_s_")) {
                image2Size = image2.substring(image2.lastIndexOf("_s_") + 3, image2.lastIndexOf(".")).split("_");
            }
        }
        return image2Size;
    }

    /**
     * Needs a non-null mImage plus a video URL, a link URL, or an image path containing
     * USER_IMAGE_URL.
     */
    public boolean isImageClickable() {
        // check for video card && url // check for user image
        return mImage != null && (!TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mUrl) || mImage.contains(USER_IMAGE_URL));
    }

    /**
     * Parses the first size part: "640" gives 640, and a null or empty part gives 0.
     */
    public int getImageWidth() {
        String[] size = getImageSize();
        String width = size[0];
        return !TextUtils.isEmpty(width) ? Integer.parseInt(width) : 0;
    }

    /**
     * Parses the second size part the same way: "480" gives 480.
     */
    public int getImageHeight() {
        String[] size = getImageSize();
        String height = size[1];
        return !TextUtils.isEmpty(height) ? Integer.parseInt(height) : 0;
    }

    /**
     * Same parsing as getImageWidth and getImageHeight, applied to the second image's size parts.
     */
    public int getImage2Width() {
        String[] size = getImage2Size();
        String width = size[0];
        return !TextUtils.isEmpty(width) ? Integer.parseInt(width) : 0;
    }

    public int getImage2Height() {
        String[] size = getImage2Size();
        String height = size[1];
        return !TextUtils.isEmpty(height) ? Integer.parseInt(height) : 0;
    }

    public boolean isBritezoFont() {
        // The comparison ignores case. It is also true when the font is missing and the metatype
        // is not generic, because getFont then supplies FONT_BRITEZO.
        return getFont().equalsIgnoreCase(FONT_BRITEZO);
    }

    public String getUniqueId() {
        // Derived from hashCode, so cards that are equal by equals share an id, and the id changes
        // if any identity field changes.
        return String.valueOf(hashCode());
    }

    public boolean hasAuthor() {
        return !TextUtils.isEmpty(mAuthorName);
    }

    ////////////////////////// HELPER METHODS  //////////////////////////////////////

    // A time of exactly 11:59:59 or 0:00:00 (12-hour clock) is treated as having no time of day to show.
    private boolean isInvisible() {
        // Callers must ensure a parsed date exists, because the calendar is used without a null
        // check. Calendar.HOUR runs 0-11, so 23:59:59 matches the first test as well as 11:59:59,
        // and noon matches the second test as well as midnight.
        Calendar calendar = getDateCalendar();
        return (calendar.get(Calendar.HOUR) == 11 && calendar.get(Calendar.MINUTE) == 59 && calendar.get(Calendar.SECOND) == 59) ||
                (calendar.get(Calendar.HOUR) == 0 && calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0);
    }


    /**
     * Gson stores JSON numbers in Object fields as Double, so numbers normally take the Double
     * branch, where the fraction is dropped: 2.9 gives 2.
     */
    private Integer intValue(Object obj) {
        if (obj == null) {
            return 0;
        } else if (obj instanceof Double) {
            return ((Double) obj).intValue();
        } else if (obj instanceof Integer) {
            return (Integer) obj;
        } else if (obj instanceof Boolean) {
            return ((Boolean) obj) ? 1 : 0;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Timeline timeline = (Timeline) o;

        return mMetaType == timeline.mMetaType
                && mType == timeline.mType
                && mId == timeline.mId
                && !(mSubtype != null ? !mSubtype.equals(timeline.mSubtype) : timeline.mSubtype != null)
                && !(mDateTime != null ? !mDateTime.equals(timeline.mDateTime) : timeline.mDateTime != null)
                && !(mTimestamp != null ? !mTimestamp.equals(timeline.mTimestamp) : timeline.mTimestamp != null);
    }

    @Override
    public int hashCode() {
        int result = mMetaType;
        result = 31 * result + mType;
        result = 31 * result + (mSubtype != null ? mSubtype.hashCode() : 0);
        result = 31 * result + (mDateTime != null ? mDateTime.hashCode() : 0);
        result = 31 * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
        result = 31 * result + mId;
        return result;
    }
}
