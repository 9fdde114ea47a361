/*
 * Model item carrying a name, with level defaulting to -1.
 */
package com.dordevan.dlp.data.model

class NamedOption(val name: String, level: Int = -1) : ModelBase(level)
