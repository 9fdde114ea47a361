/*
 * Abstract base that adds nothing to ContentProvider itself.
 */
package com.britezo.ovia.services;

import android.content.ContentProvider;

public abstract class OviaLookupContentProvider extends ContentProvider {
}
