/*
 * Reports whether saving hit errors or stored data, plus an optional redirect.
 */
package com.dordevan.dlp

import com.britezo.ovia.domain.model.OviaActor

data class SaveResult(val hasErrors: Boolean, val dataSaved: Boolean, val redirect: OviaActor?)
