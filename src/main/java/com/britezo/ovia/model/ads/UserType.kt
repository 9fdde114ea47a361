/*
 * Enumerates the three userType values that AdManagerInfo reads and writes.
 */
package com.britezo.ovia.model.ads

enum class UserType { CONSUMER, ENTERPRISE, LOGGED_OUT }
