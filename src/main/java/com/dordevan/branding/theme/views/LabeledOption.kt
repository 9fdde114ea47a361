/*
 * An immutable label–value pair, read through name() and value().
 */
package com.dordevan.branding.theme.views

class LabeledOption(private val name: String, private val value: Any?) {
    fun name(): String = name

    fun value(): Any? = value
}
