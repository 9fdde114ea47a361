package com.britezo.pregnancy.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.britezo.ovia.model.Timeline;
import com.dordevan.doctorappointment.data.model.TrackData;
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity;

import java.time.LocalDateTime;
import java.util.Calendar;

/**
 * The older name of the add-entry screen, which is now AddEntryDelegateActivity. The builders
 * give intents for that screen with the extras it reads ("entry_type", "entry_tag_id",
 * "entry_date" and an entry to edit as "data"); an intent made for this class itself is handed
 * on to it, a timeline item (Timeline) in "data" becoming the entry it edits.
 */
public class AddEntryActivity extends Activity {

    /** A new entry of the type; the subtype is picked from a list. */
    public static Intent createIntent(Context context, int type) {
        return AddEntryDelegateActivity.Companion.createIntent(context, type, -1, null, null);
    }

    /** A new entry of the type dated at the calendar's day and time. */
    public static Intent createIntent(Context context, int type, Calendar date) {
        LocalDateTime time = LocalDateTime.ofInstant(date.toInstant(), date.getTimeZone().toZoneId());
        return AddEntryDelegateActivity.Companion.createIntent(context, type, -1, time, null);
    }

    /** Edits the timeline item's entry. */
    public static Intent createIntent(Context context, int type, int subtype, Timeline item) {
        return createEditIntent(context, type, subtype, new EntryData(item));
    }

    /** Edits the stored entry. */
    public static Intent createEditIntent(Context context, int type, int subtype, TrackData data) {
        return AddEntryDelegateActivity.Companion.createTrackDataIntent(context, type, subtype, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent entry = new Intent(getIntent()).setClass(this, AddEntryDelegateActivity.class);
        // A TrackData in "data" reads as no Timeline here and goes on as it is.
        Parcelable item = getIntent().getParcelableExtra("data");
        if (item instanceof Timeline) {
            entry.putExtra("data", new EntryData((Timeline) item));
        }
        startActivity(entry);
        finish();
    }

    /** A timeline item's entry as the add-entry screen edits it. */
    static class EntryData extends TrackData {

        EntryData(Timeline item) {
            type = item.getType();
            subtype = item.getSubtype();
            value = item.getStringValue();
            datetime = item.getTimestamp();
            setImageUrl(item.getImage());
        }
    }
}
