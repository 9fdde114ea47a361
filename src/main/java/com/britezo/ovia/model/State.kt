package com.britezo.ovia.model

/** A state or region of residence: its shown name and its code (as Country). */
data class State(
    val name: String,
    val code: String
)
