package com.dordevan.healthplan.data.model

import com.squareup.moshi.Json

/**
 * The answer to one request for fields 1116, 527, 513, 187, 310 and 227: the states to choose
 * from (code to name) and the plan, state and employer the user saved.
 */
class StatesAndPartnerInfo(
    @Json(name = "1116") val states: Map<String, String>? = null,
    @Json(name = "527") val insuranceStates: List<StateValue>? = null,
    @Json(name = "513") val insurances: List<IdValue>? = null,
    @Json(name = "187") val insuranceNames: List<NameValue>? = null,
    @Json(name = "310") val employmentTypes: List<TypeValue>? = null,
    @Json(name = "227") val employers: List<Employer>? = null,
) {
    class StateValue(@Json(name = "value") val state: String = "")

    class IdValue(@Json(name = "value") val id: Int = -1)

    class NameValue(@Json(name = "value") val name: String = "")

    class TypeValue(@Json(name = "value") val type: Int = -1)

    class Employer(
        @Json(name = "value") val id: Int = -1,
        @Json(name = "name") val name: String? = null,
    )
}
