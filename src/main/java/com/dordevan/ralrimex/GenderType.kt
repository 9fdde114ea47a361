package com.dordevan.ralrimex

import androidx.annotation.DrawableRes
import com.britezo.pregnancy.R

/**
 * The gender of a baby name. gender is the entry's own name, so GenderType.valueOf(gender) gives it
 * back; callers compare it with a name's gender ignoring case. Written for the build from its
 * callers; drawable is the card background of the names stack.
 */
enum class GenderType(val gender: String, @DrawableRes val drawable: Int) {
    FEMALE("FEMALE", R.drawable.baby_names_card_female),
    MALE("MALE", R.drawable.baby_names_card_male),
    NEUTRAL("NEUTRAL", R.drawable.baby_names_card_neutral),
}
