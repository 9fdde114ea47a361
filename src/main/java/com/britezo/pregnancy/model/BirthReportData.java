/*
 * Gson model of a birth report whose payload sits under key "252", with a nested report and
 * per-baby records. getUpdate converts the report into a CyvaLorUpdateBuilder by copying its
 * fields. Each baby contributes its own BabyBuilder through Baby.getUpdate.
 */
package com.britezo.pregnancy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BirthReportData {

  @SerializedName("252")
  BirthReport data;

    public BirthReport getData() {
        return data;
    }

    public static class BirthReport {

    @SerializedName("location_id")
    int locationId;
    @SerializedName("who_performed")
    int whoPerformed;
    @SerializedName("providers_name")
    String providerName;

    @SerializedName("location_name")
    String locationName;
    @SerializedName("weight_at_delivery")
    float weightAtDelivery;

    @SerializedName("labor_duration")
    int laborDuration;
    int location;
    Boolean epidural;
    @SerializedName("day_admitted")
    String dayAdmitted;
    @SerializedName("day_discharged")
    String dayDischarged;

    @SerializedName("birth_story")
    String birthStory;
    @SerializedName("baby_list")
    List<Baby> babyList;

    @SerializedName("delivery_complication_list")
    List<Integer> complicationList;

    /**
     * Numeric fields are set only when positive, so a 0 (Gson's default for a missing int) leaves
     * that builder field unset. Strings, the epidural flag and the complication list are passed as
     * they are, null included.
     */
    public CyvaLorUpdateBuilder getUpdate() {
        CyvaLorUpdateBuilder builder = new CyvaLorUpdateBuilder();
        builder.setEpidural(epidural);
        if(location > 0) {
            builder.setLocation(location);
        }
        if(locationId > 0) {
            builder.setHospitalId(locationId);
        }

        if(whoPerformed > 0) {
            builder.setWhoPerformed(whoPerformed);
        }
        builder.setProviderName(providerName).setHospitalName(locationName).setDayAdmitted(dayAdmitted)
                .setDayDischarged(dayDischarged);

        if(laborDuration > 0) {
            builder.setLaborDuration(laborDuration);
        }

        if(weightAtDelivery > 0) {
            builder.setWeightAtDelivery(weightAtDelivery);
        }

        builder.setBirthStory(birthStory).setDeliveryComplications(complicationList);

        // Babies are added in list order, one builder each.
        if(!babyList.isEmpty()) {
            for(Baby baby: babyList) {
                builder.addBaby(baby.getUpdate());
            }
        }
        return builder;
    }

    }
    public static class Baby {
      @SerializedName("complication_list")
      List<Integer> complicationList;
      int sex;
      @SerializedName("birth_type")
      int birthType;
      float weight;
      String name;
      @SerializedName("birth_datetime")
      String birthDatetime;
      float length;

      /**
       * Every field is passed straight through. org.json removes a key when put with null, so a
       * missing name or birth time makes hasErrors report an error. Missing numbers arrive as 0
       * and still count as present.
       */
      public CyvaLorBabyUpdate.BabyBuilder getUpdate() {
        return new CyvaLorBabyUpdate.BabyBuilder().setBabyName(name).setSex(sex).setBirthDatetime(birthDatetime).setWeight(weight)
                .setLength(length).setBirthType(birthType)
                .setComplications(complicationList);
      }

    }
}
