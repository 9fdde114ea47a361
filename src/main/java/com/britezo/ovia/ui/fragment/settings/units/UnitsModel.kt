/*
 * Builds the four unit questions shown on the units settings screen, temperature, height, weight
 * and blood sugar. Each is a QuestionItemState keyed by the Units passed in, and its payload pairs
 * a numeric nameKey with a default string and four alternative string resources. UnitsViewModel
 * fills the model from preferences, and its toKey turns the nameKey into the key string, so
 * temperature's 39 becomes "39".
 */
package com.britezo.ovia.ui.fragment.settings.units

import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

import com.britezo.pregnancy.R

open class UnitsModel(
    temperature: Units,
    height: Units,
    weight: Units,
    bloodSugar: Units
) : SettingsModel() {

    /**
     * Inside these initializers the names temperature, height, weight and bloodSugar refer to the
     * constructor parameters, not the properties being declared, so each key is the Units value
     * passed in.
     */
    val temperature = QuestionItemState(
        key = temperature,
        payload = UnitsWrapperData(
            nameKey = 39,
            default = R.string.settings_age_temperature_desc,
            FCgreen = R.string.c_gettng,
            FFgreen = R.string.f_gettng,
            Cblue = R.string.c_units_text,
            Fblue = R.string.f_units_text
        )
    )
    val height = QuestionItemState(
        key = height,
        payload = UnitsWrapperData(
            nameKey = 84,
            default = R.string.settings_age_height_desc,
            FCgreen = R.string.cm_unit_text,
            FFgreen = R.string.foot_units_text,
            Cblue = R.string.cm_units_text,
            Fblue = R.string.ft_units_text
        )
    )
    val weight = QuestionItemState(
        key = weight,
        payload = UnitsWrapperData(
            nameKey = 40,
            default = R.string.pounds_units_text,
            FCgreen = R.string.kg_units_text,
            FFgreen = R.string.g_lbs_unit,
            Cblue = R.string.lbs_unit,
            Fblue = R.string.g_kg_unit
        )
    )
    val bloodSugar = QuestionItemState(
        key = bloodSugar,
        payload = UnitsWrapperData(
            nameKey = 292,
            default = R.string.blood_sugar_measure_units_default,
            FCgreen = R.string.blood_sugar_measure_units_green_female,
            FFgreen = R.string.blood_sugar_measure_units_green_male,
            Cblue = R.string.blood_sugar_measure_units_male,
            Fblue = R.string.blood_sugar_measure_units_female
        )
    )
}
