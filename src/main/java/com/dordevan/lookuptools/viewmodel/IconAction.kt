package com.dordevan.lookuptools.viewmodel

/** Which lookup's about dialog is shown. */
enum class IconAction { Food, Symptom }
