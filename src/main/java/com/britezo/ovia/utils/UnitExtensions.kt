package com.britezo.ovia.utils

import com.britezo.ovia.model.enums.units.Units

/*
 * Written for the build from their caller (BirthReportJsonBuilder imports them from here): a value
 * shown in the user's units converted to the base units the server keeps, as AppUtils does.
 */

fun Float.toBaseWeight(units: Units): Float = AppUtils.toBaseWeight(this, units)

fun Float.toBaseLength(units: Units): Float = AppUtils.toBaseLength(this, units)
