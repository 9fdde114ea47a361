/*
 * Builds the JSON body for a birth report that can cover several babies. Each baby is one instance
 * made with the four-argument constructor and optional setters. Another instance wraps the list of
 * them, and its toJson calls putProperty, which calls getPropertyJson, to turn each per-baby field
 * into an object keyed by the baby's 1-based position. The birth story, labor duration,
 * complications and future-updates flag come from the wrapping instance itself.
 */
package com.britezo.pregnancy.model;

import android.text.TextUtils;

import com.britezo.ovia.data.network.DateJsonObject;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CyvaLorUpdate implements Updatable {

    /**
     * Marker for unset optional fields; a value of exactly -1 counts as unset and is omitted.
     */
    public static final int EMPTY = -1;

    private String babyName;
    private Calendar birthDate;
    private int sex;
    private float weight;

    private float length = EMPTY;
    private int birthType = EMPTY;
    private int epidural = EMPTY;
    private int location = EMPTY;
    private String birthStory;
    /**
     * Defaults to true, so key 160 is sent as 1 unless setFutureUpdates(false) is called on the
     * wrapping instance.
     */
    private boolean futureUpdates = true;
    private int laborDuration = EMPTY;
    private Map<Integer, Boolean> complicationTypes;

    private List<CyvaLorUpdate> reportFormList;

    public CyvaLorUpdate(String babyName, Calendar birthDate, int sex, float weight) {
        this.babyName = babyName;
        this.birthDate = birthDate;
        this.sex = sex;
        this.weight = weight;
    }

    public CyvaLorUpdate(List<CyvaLorUpdate> cyvaLorUpdateList) {
        this.reportFormList = cyvaLorUpdateList;
    }

    @Override
    public String toJson() {
        // Stays empty for an empty list, so the caller gets an empty string, not JSON.
        String result = "";

        if (!reportFormList.isEmpty()) {
            JSONObject data = new JSONObject();
            JSONObject babies = new JSONObject();

            try {
                putProperty(babies, "151");//babyName
                putProperty(babies, "517");//birthDate
                putProperty(babies, String.valueOf(89));//sex
                putProperty(babies, "152");//weight
                putProperty(babies, "153");//length
                putProperty(babies, "154");//birthType
                putProperty(babies, "155");//epidural
                putProperty(babies, "156");//location

                if (!TextUtils.isEmpty(birthStory)) {
                    babies.put("157", new DateJsonObject(birthStory));
                }

                if (laborDuration != EMPTY) {
                    babies.put("159", new DateJsonObject(laborDuration));
                }

                JSONObject complications = new JSONObject();
                // Each entry becomes a 1 or 0 flag keyed by its integer, e.g. {3=true, 5=false}
                // gives {"3":1,"5":0}.
                for (Integer i : complicationTypes.keySet()) {
                    complications.put(String.valueOf(i), complicationTypes.get(i) ? 1 : 0);
                }

                babies.put("158", new DateJsonObject(complications));
                babies.put("160", new DateJsonObject(futureUpdates ? 1 : 0));

                data.put("data", babies);

            } catch (JSONException e) {
                // The data key is added last in the try block, so after an exception the result is
                // "{}".
                e.printStackTrace();
            }

            result = data.toString();
        }

        return result;
    }

    private void putProperty(JSONObject babies, String serverId) throws JSONException {
        JSONObject property = getPropertyJson(serverId);
        if (property != null) {
            babies.put(serverId, property);
        }
    }

    /**
     * Positions start at 1 and advance for every item even when its value is skipped, so keys stay
     * aligned with list order; e.g. two babies with a length set only on the second give
     * {"2":50.0}.
     */
    private JSONObject getPropertyJson(String id) throws JSONException {
        int i = 1;
        JSONObject json = new JSONObject();
        for (CyvaLorUpdate item : reportFormList) {
            if (id.equals("151")) {
                //babyName
                json.put(Integer.toString(i), item.babyName);
            } else if (id.equals("517")) {
                //birthDate, keyed by the first item's birth date only
                json.put(Integer.toString(i), DateUtils.getToday());

                JSONObject date = new JSONObject();
                // This branch returns while handling the first item, so later babies add nothing
                // and the result is a plain JSONObject rather than a DateJsonObject.
                date.put(DateUtils.formatCalendar(item.birthDate, "yyyy-MM-dd HH:mm"), json);
                return date;
            } else if (id.equals(String.valueOf(89))) {
                //sex
                json.put(Integer.toString(i), item.sex);
            } else if (id.equals("152")) {
                //weight
                json.put(Integer.toString(i), Double.valueOf(String.valueOf(item.weight)));
            } else if (id.equals("153")) {
                //length
                if (item.length != EMPTY) {
                    // Converting through the float's decimal string keeps 3.2f as 3.2 instead of
                    // 3.200000047683716; weight uses the same conversion.
                    json.put(Integer.toString(i), Double.valueOf(String.valueOf(item.length)));
                }
            } else if (id.equals("154")) {
                //birthType
                if (item.birthType != EMPTY) {
                    json.put(Integer.toString(i), item.birthType);
                }
            } else if (id.equals("155")) {
                //epidural
                if (item.epidural != EMPTY) {
                    json.put(Integer.toString(i), item.epidural);
                }
            } else if (id.equals("156")) {
                //location
                if (item.location != EMPTY) {
                    json.put(Integer.toString(i), item.location);
                }
            }
            ++i;
        }

        // An empty object becomes null, which makes putProperty leave the key out.
        return json.length() == 0 ? null : new DateJsonObject(json);
    }

    /**
     * This and the next three setters matter on the per-baby instances in the list; any left at
     * EMPTY are omitted for that baby.
     */
    public void setLength(float length) {
        this.length = length;
    }

    public void setBirthType(int birthType) {
        this.birthType = birthType;
    }

    public void setEpidural(int epidural) {
        this.epidural = epidural;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setBirthStory(String birthStory) {
        this.birthStory = birthStory;
    }

    public void setLaborDuration(int laborDuration) {
        this.laborDuration = laborDuration;
    }

    /**
     * Read from the wrapping instance, whose toJson iterates this map, so set it there before
     * serializing.
     */
    public void setComplications(Map<Integer, Boolean> complicationTypes) {
        this.complicationTypes = complicationTypes;
    }

    public void setFutureUpdates(boolean futureUpdates) {
        this.futureUpdates = futureUpdates;
    }
}
