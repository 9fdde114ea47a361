/*
 * Checklist response body: the base DynamicData layout (tracking namespace, element stack, extra
 * elements) plus a required batch object parsed as BatchData.
 */
package com.dordevan.checklists.model

import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.domain.model.Element
import com.squareup.moshi.Json

class BatchDynamicData(
    @Json(name = "trackingNamespace")
    trackingNamespace: String?,
    @Json(name = "stack")
    stack: MutableList<Element> = mutableListOf(),
    @Json(name = "extra")
    extra: List<Element>? = null,
    @Json(name = "batch")
    val batch: BatchData
) : DynamicData(trackingNamespace, stack, extra)
