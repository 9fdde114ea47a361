package com.britezo.ovia.utils

/**
 * Marks the app's own screens, fragments and activities alike, so helpers can take either.
 */
interface FragmentOrActivity
