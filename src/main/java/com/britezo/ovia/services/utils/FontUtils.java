/*
 * Turns plain strings into styled Spannables: a marked range at a relative size and optional
 * color, a bold segment, bold ranges at given positions, or bold regex matches. Bold styling uses
 * CustomTypefaceSpan with Font.BOLD.
 */
package com.britezo.ovia.services.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.britezo.fonts.Font;
import com.dordevan.community.data.model.BoldWord;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FontUtils {

	/**
	 * Weak, so the cached span can be collected when no text holds it; applyBoldSegment builds a
	 * new one then.
	 */
	static WeakReference<CustomTypefaceSpan> cachedBoldSpan;

	/**
	 * Expects two "[ratio]" markers around the range and returns null when there is none. E.g.
	 * "a[ratio]bc[ratio]d": start 1, end 10-7=3, text "abcd", so "bc" is resized.
	 */
	public static Spannable applyRelativeSize(String txt, float relativeSize) {
		if (txt.contains("[ratio]")) {
            int start = txt.indexOf("[ratio]");
            int end = txt.lastIndexOf("[ratio]") - "[ratio]".length();
            SpannableString s = new SpannableString(txt.replace("[ratio]", ""));
            s.setSpan(
                    new RelativeSizeSpan(relativeSize), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else {
            return null;
        }
	}

    /**
     * Same marker rules and worked indices as applyRelativeSize, with the range also colored.
     */
    public static Spannable applyRelativeSizeAndColor(String txt, int color, float relativeSize) {
        if (txt.contains("[ratio]")) {
            int start = txt.indexOf("[ratio]");
            int end = txt.lastIndexOf("[ratio]") - "[ratio]".length();
            SpannableString s = new SpannableString(txt.replace("[ratio]", ""));
            s.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        } else {
            return null;
        }
    }

	public static Spannable applyBoldSegment(Context context, String txt,
			String segment) {
		Spannable s;
		// One span object may be reused across different Spannables, since each Spannable keeps
		// its own range for it.
		CustomTypefaceSpan boldSpan = cachedBoldSpan == null ? null : cachedBoldSpan.get();
		if (boldSpan == null) {
			boldSpan = new CustomTypefaceSpan(context, Font.BOLD);
			cachedBoldSpan = new WeakReference<>(boldSpan);
		}

		// A "[bold]" placeholder is replaced by the segment; without one the segment is appended.
		// The span then covers the first place the segment occurs in the resulting text.
		if (txt.contains("[bold]")) {
			s = new SpannableString(txt.replace("[bold]", segment));
		} else {
			s = new SpannableString(txt + segment);
		}

		int start = s.toString().indexOf(segment);
		int end = start + segment.length();

		s.setSpan(boldSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static Spannable applyBoldWords(Context context, String txt,
			List<BoldWord> words) {
		Spannable s = new SpannableString(txt);
		// A new span is made per word, because setting the same span object again on one Spannable
		// moves it instead of adding a second range. Ranges running past the text end are skipped.
		// INCLUSIVE_EXCLUSIVE extends bold to text later inserted at a range's start.
		for (BoldWord word : words) {
			int start = word.getPosition();
			int end = start + word.getLength();

			if (start < txt.length() && end <= txt.length())
				s.setSpan(new CustomTypefaceSpan(context, Font.BOLD), start,
						end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return s;
	}

	public static Spannable applyBoldRegex(Context context, String txt,
			String regex) {
		// Matching ignores case, non-ASCII letters included; an invalid regex throws
		// PatternSyntaxException. Each match gets its own span for the same reason as in
		// applyBoldWords.
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
		Matcher m = p.matcher(txt);

		SpannableString s = new SpannableString(txt);
		while (m.find()) {
			s.setSpan(new CustomTypefaceSpan(context, Font.BOLD), m.start(),
					m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return s;
	}

    // Codes longer than four characters become the character of their last four hex digits
    public static String hexToChar(String encodedString) {
        // Null and empty both give "", and codes of four characters or fewer come back unchanged.
        // E.g. "0x0041": the last four, "0041", parse to 65, giving "A". A tail that isn't hex
        // throws NumberFormatException.
        if (TextUtils.isEmpty(encodedString)) {
            encodedString = "";
        } else if (encodedString.length() > 4) {
            encodedString = "" + (char) Integer.parseInt(encodedString.substring(encodedString.length() - 4), 16);
        }
        return encodedString;
    }

}
