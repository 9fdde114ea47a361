/*
 * Models a fixed catalog of pregnancy conditions as TrackData entries. The inherited type field
 * holds a condition code from 30 to 42, and the inherited value field holds the selection state:
 * -1 for unset, 1 for selected, 0 for not selected. getItems builds the catalog, and
 * SpecialConditionUpdate serializes each entry's type and value.
 */
package com.britezo.pregnancy.model;

import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.ArrayList;
import java.util.List;

public class SpecialCondition extends TrackData {

    /**
     * The codes run consecutively from 30 to 42 and become the JSON keys in
     * SpecialConditionUpdate.
     */
    public static final int SPECIAL_CONDITION_PREECLAMPSIA = 30;
    public static final int SPECIAL_CONDITION_ANEMIA = 31;
    public static final int SPECIAL_CONDITION_GESTATIONAL_DIABETES = 32;
    public static final int SPECIAL_CONDITION_HYPEREMIS_GRAVIDARUM = 33;
    public static final int SPECIAL_CONDITION_PLACENTAL_ABRUPTION = 34;
    public static final int SPECIAL_CONDITION_PLACENTA_PREVIA = 35;
    public static final int SPECIAL_CONDITION_HELLP = 36;
    public static final int SPECIAL_CONDITION_ECTOPIC_PREGNANCY = 37;
    public static final int SPECIAL_CONDITION_OLIGOHYDRAMNIOS = 38;
    public static final int SPECIAL_CONDITION_MOLAR_PREGNANCY = 39;
    public static final int SPECIAL_CONDITION_POSITIVE_PH_STATUS = 40;
    public static final int SPECIAL_CONDITION_BED_REST = 41;
    public static final int SPECIAL_CONDITION_INCOMPETENT_CERVIX = 42;
	
    private String text;

    /**
     * A new entry starts with value -1, so isSelected returns false until setIsSelected or
     * setValue is called.
     */
    public SpecialCondition(int type, String text) {
        this.type = type;
        value = -1;
        this.text = text;
    }
	
	/**
	 * A new list of thirteen entries, all unset, is built on every call, so selections made on one
	 * list never show up in another.
	 */
	public static List<SpecialCondition> getItems() {
		List<SpecialCondition> items = new ArrayList<>();
        items.add(new SpecialCondition(SPECIAL_CONDITION_PREECLAMPSIA, "Preeclampsia"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_ANEMIA, "Anemia"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_GESTATIONAL_DIABETES, "Gestational Diabetes"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_HYPEREMIS_GRAVIDARUM, "Hyperemesis Gravidarum"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_PLACENTAL_ABRUPTION, "Placental Abruption"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_PLACENTA_PREVIA, "Placenta Previa"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_HELLP, "HELLP"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_ECTOPIC_PREGNANCY, "Ectopic Pregnancy"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_OLIGOHYDRAMNIOS, "Oligohydramnios"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_MOLAR_PREGNANCY, "Molar Pregnancy"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_POSITIVE_PH_STATUS, "Positive Rh Status"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_BED_REST, "Bed Rest"));
		items.add(new SpecialCondition(SPECIAL_CONDITION_INCOMPETENT_CERVIX, "Incompetent Cervix"));
		return items;
	}

    public int getType() {
        return type;
    }

    @Override
    public double getValue() {
        // The inherited value is cut to a whole number, e.g. 1.7 becomes 1.0. This keeps the
        // comparison in isSelected exact.
        return (int) super.getValue();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDisplayName() {
        return text;
    }

    /** A condition the user has is sent with the value 1, one she has not with 0. */
    public boolean isSelected() {
        return getValue() == 1;
    }

    /**
     * Only 1 or 0 is written here, so the unset state -1 can't be restored through this method.
     */
    public void setIsSelected(boolean selected) {
        setValue(selected ? 1 : 0);
    }

    @Override
    public String toString() {
        // Returns the display text, the same string as getDisplayName.
        return text;
    }
}
