package com.britezo.ovia.ui.fragment.settings.units

import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsModel
import com.britezo.ovia.viewmodel.QuestionItemState

import com.britezo.pregnancy.R.string as Strings

/**
 * In these initializers, a bare temperature, height, weight or bloodSugar refers to the
 * constructor parameter, not the property being declared.
 */
open class UnitsModel(
    temperature: Units,
    height: Units,
    weight: Units,
    bloodSugar: Units
) : SettingsModel() {

    /**
     * toKey turns nameKey into the save key. Keeping 39, 84, 40 and 292 distinct keeps the four
     * entries apart.
     */
    val temperature = QuestionItemState(
        key = temperature,
        payload = UnitsWrapperData(
            nameKey = 39,
            default = Strings.settings_age_temperature_desc,
            FCgreen = Strings.c_gettng,
            FFgreen = Strings.f_gettng,
            Cblue = Strings.c_units_text,
            Fblue = Strings.f_units_text
        )
    )
    val height = QuestionItemState(
        key = height,
        payload = UnitsWrapperData(
            nameKey = 84,
            default = Strings.settings_age_height_desc,
            FCgreen = Strings.cm_unit_text,
            FFgreen = Strings.foot_units_text,
            Cblue = Strings.cm_units_text,
            Fblue = Strings.ft_units_text
        )
    )
    val weight = QuestionItemState(
        key = weight,
        payload = UnitsWrapperData(
            nameKey = 40,
            default = Strings.pounds_units_text,
            FCgreen = Strings.kg_units_text,
            FFgreen = Strings.g_lbs_unit,
            Cblue = Strings.lbs_unit,
            Fblue = Strings.g_kg_unit
        )
    )
    val bloodSugar = QuestionItemState(
        key = bloodSugar,
        payload = UnitsWrapperData(
            nameKey = 292,
            default = Strings.blood_sugar_measure_units_default,
            FCgreen = Strings.blood_sugar_measure_units_green_female,
            FFgreen = Strings.blood_sugar_measure_units_green_male,
            Cblue = Strings.blood_sugar_measure_units_male,
            Fblue = Strings.blood_sugar_measure_units_female
        )
    )
}
