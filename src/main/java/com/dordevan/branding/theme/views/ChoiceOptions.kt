/*
 * Pairs display labels with values, so a picker can list options in order and find the label for a
 * stored value.
 */
package com.dordevan.branding.theme.views

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList

class ChoiceOptions(
    labels: List<String>,
    values: List<Any?>,
    defaultLabel: String = ""
) {
    private val map: Map<Any?, String>
    val options: PersistentList<LabeledOption>
    private val values: List<Any?>
    private val defaultLabel: String

    constructor(
        labels: Array<String>,
        values: Array<Any?>,
        defaultLabel: String = ""
    ) : this(labels.toList(), values.toList(), defaultLabel)

    init {
        // zip stops at the shorter list, and a repeated value keeps its later label: values [1, 1]
        // with labels [A, B] map 1 to B.
        map = (values zip labels).toMap()
        // There must be at least as many values as labels, or values[index] throws.
        options = labels.mapIndexed { index, label ->
            LabeledOption(label, values[index])
        }.toPersistentList()
        this.values = values
        this.defaultLabel = defaultLabel
    }

    fun labelFor(value: Any?): String {
        // Unknown values fall back to defaultLabel.
        return map[value] ?: defaultLabel
    }
}
