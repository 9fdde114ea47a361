/*
 * Compose-backed state for one question item: value, selection, counter and flag live in mutable
 * state so readers recompose, while index and payload are plain fields. An optional rule receives
 * the item itself. passesRule evaluates it and is true when no rule is set, and updateFlag stores
 * the rule's negation into the flag, so callers must call updateFlag after changing anything the
 * rule reads. Both rule setters write the same field.
 */
package com.britezo.ovia.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

class QuestionItemState<T> constructor(
    private val key: T,
    selected: Boolean = true,
    counter: Int = -1,
    private var index: Int = -1,
    private var payload: Any? = null,
    val hintRes: Int = 0,
    val descriptionRes: Int = 0,
    val errorRes: Int = 0
) {
    /**
     * Starts equal to key; later writes to value leave getKey unchanged.
     */
    private val checkedState = mutableStateOf(key)

    private val hiddenState: MutableState<Boolean> = mutableStateOf(false)

    private var stateRule: (QuestionItemState<T>.() -> Boolean)? = null

    private val selectedState = mutableStateOf(selected)

    /**
     * Defaults to -1 when no counter is given.
     */
    private val counterState = mutableIntStateOf(counter)

    fun getPayload(): Any? = payload

    fun getIndex(): Int = index

    /** The message/label resource shown with this field; Compose state. */
    var counter: Int
        get() = counterState.intValue
        set(value) {
            counterState.intValue = value
        }

    fun getKey(): T {
        return key
    }

    /** The field's current value; Compose state, so readers recompose on change. */
    var value: T
        get() = checkedState.value
        set(value) {
            checkedState.value = value
        }

    fun isFlagged(): Boolean {
        return hiddenState.value
    }

    fun passesRule(): Boolean {
        return stateRule?.invoke(this) ?: true
    }

    fun isSelected(): Boolean {
        return selectedState.value
    }

    fun setPayload(value: Any?) {
        payload = value
    }

    fun setFlagged(value: Boolean) {
        hiddenState.value = value
    }

    fun setIndex(value: Int) {
        index = value
    }


    fun setVisibilityRule(value: (QuestionItemState<T>.() -> Boolean)?) {
        stateRule = value
    }

    var visibilityRule: ((QuestionItemState<T>) -> Boolean)?
        get() = stateRule
        /**
         * Without this name, this setter and setVisibilityRule would both compile to a JVM method
         * setVisibilityRule taking one Function1, and the two would clash.
         */
        @JvmName("assignVisibilityRule") set(value) {
            stateRule = value
        }


    fun setSelected(value: Boolean) {
        selectedState.value = value
    }

    /**
     * Recomputes [isFlagged]: flagged when a rule is set and it fails.
     */
    fun updateFlag() {
        // A rule returning false sets the flag to true; with no rule the expression is null ==
        // true, so the flag is false.
        hiddenState.value = stateRule?.let { !it.invoke(this) } == true
    }
}
