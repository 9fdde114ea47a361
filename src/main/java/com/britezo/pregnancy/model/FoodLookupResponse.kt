package com.britezo.pregnancy.model

import androidx.annotation.Keep
import com.britezo.pregnancy.services.caching.FoodLookupDataObject
import serialization.JsonKey

@Keep
class FoodLookupResponse(@JsonKey("1119") val foodItems: List<FoodLookupDataObject>)
