package com.britezo.ovia.ui.fragment.settings.units

/**
 * What a units row carries: the key its value is saved under, its description, and the labels of
 * its metric (C) and imperial (F) choices.
 */
class UnitsWrapperData(
    val nameKey: Int,
    val default: Int,
    val FCgreen: Int,
    val FFgreen: Int,
    val Cblue: Int,
    val Fblue: Int,
)
