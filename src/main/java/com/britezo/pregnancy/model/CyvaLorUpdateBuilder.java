/*
 * Collects labor-and-delivery fields into a JSON object through chained setters and gathers
 * per-baby builders, then turns both into one Updatable payload. Setters write through put and
 * getters read back with defaults, so values can be checked or edited before create runs. create
 * serializes each baby builder and drops the hospital keys unless location is 1. It then stores
 * the babies under baby_list and nests the whole object under the key "252".
 */
package com.britezo.pregnancy.model;

import android.content.res.Resources;

import com.britezo.ovia.network.update.Updatable;
import com.britezo.pregnancy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CyvaLorUpdateBuilder {
  private JSONObject mJson;
  private List<CyvaLorBabyUpdate.BabyBuilder> mBabyList;

  /**
   * Errors from JSONObject.put, such as a non-finite number, are logged and dropped, so a setter
   * never throws and the key keeps its previous value; with org.json a null value removes the key
   * instead.
   */
  private void put(String key, Object value) {
    try {
      mJson.put(key, value);
    } catch (JSONException e) {
      Timber.e(e);
    }
  }

  public CyvaLorUpdateBuilder() {
    mJson = new JSONObject();
    mBabyList = new ArrayList<CyvaLorBabyUpdate.BabyBuilder>();
  }

  public CyvaLorUpdateBuilder addBaby(CyvaLorBabyUpdate.BabyBuilder babyBuilder) {
    mBabyList.add(babyBuilder);
    return this;
  }

  /**
   * Returns the live list, not a copy, so changes made by callers affect the next create.
   */
  public List<CyvaLorBabyUpdate.BabyBuilder> getBabyUpdateList() {
    return mBabyList;
  }

  public void resetBabyList() {
    mBabyList.clear();
  }

  /**
   * Returns null when no baby was added. The hospital cleanup and the baby_list write change mJson
   * itself, so they stay after the call; calling create twice replaces baby_list rather than
   * appending to it.
   */
  public Updatable create() {
    if (mBabyList.isEmpty()) {
      return null;
    }
    List<JSONObject> babyListJson = new ArrayList<JSONObject>();
    for (CyvaLorBabyUpdate.BabyBuilder b : mBabyList) {
      babyListJson.add(b.create());
    }
    // A missing location reads as -1, so hospital id and name are removed unless location was
    // explicitly set to 1.
    if (mJson.optInt("location", -1) != 1) {
      resetHospitalValues();
    }
    put("baby_list", new JSONArray(babyListJson));
    final JSONObject json = new JSONObject();
    try {
      json.put(Integer.toString(252), mJson);
    } catch (JSONException e) {
      // do nothing
    }
    // toJson serializes when it is called, not when create ran.
    return new Updatable() {
      @Override
      public String toJson() {
        return json.toString();
      }
    };
  }

  public String getBirthStory() {
    return mJson.optString("birth_story", "");
  }

  public CyvaLorUpdateBuilder setBirthStory(String birthStory) {
    put("birth_story", birthStory);
    return this;
  }

  public int getLocation() {
    return mJson.optInt("location", -1);
  }

  public CyvaLorUpdateBuilder setLocation(int location) {
    put("location", location);
    return this;
  }

  public String getHospitalName() {
    return mJson.optString("location_name", "");
  }

  public CyvaLorUpdateBuilder setHospitalName(String hospitalName) {
    put("location_name", hospitalName);
    return this;
  }

  public int getHospitalId() {
    return mJson.optInt("location_id", -1);
  }

  public CyvaLorUpdateBuilder setHospitalId(int hospitalId) {
    put("location_id", hospitalId);
    return this;
  }

  public void resetHospitalValues() {
    mJson.remove("location_id");
    mJson.remove("location_name");
  }

  public String getDayAdmitted() {
    return mJson.optString("day_admitted", "");
  }

  public CyvaLorUpdateBuilder setDayAdmitted(String dayAdmitted) {
    put("day_admitted", dayAdmitted);
    return this;
  }

  public String getDayDischarged() {
    return mJson.optString("day_discharged", "");
  }

  public CyvaLorUpdateBuilder setDayDischarged(String dayDischarged) {
    put("day_discharged", dayDischarged);
    return this;
  }

  public String getProviderName() {
    return mJson.optString("providers_name", "");
  }

  public CyvaLorUpdateBuilder setProviderName(String providerName) {
    put("providers_name", providerName);
    return this;
  }

  public int getWhoPerformed() {
    return mJson.optInt("who_performed", -1);
  }

  public CyvaLorUpdateBuilder setWhoPerformed(int whoPerformed) {
    put("who_performed", whoPerformed);
    return this;
  }

  /**
   * Returns null when the key is unset or when setEpidural(null) removed it.
   */
  public Boolean getEpidural() {
    return (Boolean) mJson.opt("epidural");
  }

  public CyvaLorUpdateBuilder setEpidural(Boolean epidural) {
    put("epidural", epidural);
    return this;
  }

  public int getLaborDuration() {
    return mJson.optInt("labor_duration", -1);
  }

  public CyvaLorUpdateBuilder setLaborDuration(int laborDuration) {
    put("labor_duration", laborDuration);
    return this;
  }

  public List<Integer> getDeliveryComplications() {
    List<Integer> ret = new ArrayList<Integer>();
    JSONArray jsonArray = mJson.optJSONArray("delivery_complication_list");
    if (null != jsonArray) {
      for (int i = 0; i < jsonArray.length(); i++) {
        // optInt yields 0 for non-numeric entries, so those are skipped along with any zero or
        // negative code; for example [3, 0, -2, 5] gives [3, 5].
        if (jsonArray.optInt(i) > 0) {
          ret.add(jsonArray.optInt(i));
        }
      }
    }
    return ret;
  }

  public void setDeliveryComplications(List<Integer> deliveryComplications) {
    put("delivery_complication_list", new JSONArray(deliveryComplications));
  }

  public float getWeightAtDelivery() {
    return (float) mJson.optDouble("weight_at_delivery", -1);
  }

  public CyvaLorUpdateBuilder setWeightAtDelivery(float weightAtDelivery) {
    put("weight_at_delivery", weightAtDelivery);
    return this;
  }

  /**
   * Maps codes 1 to 4 to localized labels; the unset default -1 and any other code return null.
   */
  public String getDisplayStringForWhoPerformed(Resources res) {
    switch (getWhoPerformed()) {
      case 1:
        return res.getString(R.string.obgyn);

      case 2:
        return res.getString(R.string.midwife);

      case 3:
        return res.getString(R.string.primary_care_physician);

      case 4:
        return res.getString(R.string.other);

      default:
        return null;
    }
  }

}
