package com.britezo.pregnancy.model

import androidx.annotation.Keep
import com.britezo.pregnancy.services.caching.FoodLookupDataObject
import com.squareup.moshi.Json as JsonKey

@Keep
class FoodLookupResponse(@JsonKey(name = "1119") val foodItems: List<FoodLookupDataObject>)
