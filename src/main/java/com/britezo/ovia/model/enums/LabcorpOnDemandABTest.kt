package com.britezo.ovia.model.enums

/**
 * The Labcorp on-demand A/B test groups; AppPreferences reports no group (null).
 */
enum class LabcorpOnDemandABTest
