/*
 * JSON object describing one baby for a birth report update. The constructor is private, so it can
 * only be filled through BabyBuilder. Setters write keys into the builder's single object and
 * getters read them back with fallback defaults. hasErrors checks that the six required keys are
 * present before create hands the object out.
 */
package com.britezo.pregnancy.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CyvaLorBabyUpdate extends JSONObject {

    private CyvaLorBabyUpdate() {
        super();
    }

    public static class BabyBuilder {

        /**
         * create returns this same instance, so setters called afterwards still change the object
         * the caller holds.
         */
        CyvaLorBabyUpdate mJson = new CyvaLorBabyUpdate();
        final String[] REQUIRED_FIELDS = {"name", "sex", "birth_datetime", "weight", "length", "birth_type"};

        /**
         * A JSONException, such as one raised for a NaN number, is logged and the key is left
         * unset, which hasErrors then reports. A null value removes the key.
         */
        private void put(String name, Object value) {
            try {
                mJson.put(name, value);
            } catch (JSONException e) {
                Timber.e(e);
            }
        }

        /**
         * This checks presence only, so a weight of 0 or an empty name still passes.
         */
        public boolean hasErrors() {
            for (String fieldName : REQUIRED_FIELDS) {
                if (!mJson.has(fieldName)) {
                    return true;
                }
            }
            return false;
        }
      public BabyBuilder setBabyName(String babyName) {
        put("name", babyName);
        return this;
      }

      public BabyBuilder setSex(int sex) {
        put("sex", sex);
        return this;
      }

      public BabyBuilder setBirthDatetime(String birthDatetime) {
        put("birth_datetime", birthDatetime);
        return this;
      }

      public BabyBuilder setWeight(float weight) {
        put("weight", weight);
        return this;
      }

      public BabyBuilder setLength(float length) {
        put("length", length);
        return this;
      }

      public BabyBuilder setBirthType(int birthType) {
        put("birth_type", birthType);
        return this;
      }

      public BabyBuilder setComplications(List<Integer> complicationList) {
        put("complication_list", new JSONArray(complicationList));
        return this;
      }

      public CyvaLorBabyUpdate create()
      {
        return mJson;
      }

      public String getBabyName() {
        return mJson.optString("name", "");
      }

      public int getSex() {
        return mJson.optInt("sex", -1);
      }

      public String getBirthDateTime() {
        return mJson.optString("birth_datetime", "");
      }

      /**
       * Returns -1 when the key is missing or not numeric.
       */
      public float getWeight() {
        return (float) mJson.optDouble("weight", -1);
      }

      public float getLength() {
        return (float) mJson.optDouble("length", -1);
      }

      public int getBirthType() {
        return mJson.optInt("birth_type", -1);
      }

      /**
       * Entries that are zero, negative or non-numeric are dropped, so [3,0,5] gives [3,5].
       */
      public List<Integer> getComplications() {
        List<Integer> complications = new ArrayList<>();
        JSONArray json = mJson.optJSONArray("complication_list");
        if(json != null) {
          for(int i = 0; i < json.length(); i++) {
            if(json.optInt(i) > 0) {
              complications.add(json.optInt(i));
            }
          }
        }
        return complications;
      }
    }
}
