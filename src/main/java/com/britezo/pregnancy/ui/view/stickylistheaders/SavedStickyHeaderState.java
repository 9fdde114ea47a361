/*
 * Carries a view's superclass saved state together with one nested parcelable header state through
 * a Parcel. writeToParcel writes the superclass state first and then the header state, and the
 * private constructor reads them back in that same order.
 */
package com.britezo.pregnancy.ui.view.stickylistheaders;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedStickyHeaderState extends View.BaseSavedState {
    public static final Creator<SavedStickyHeaderState> CREATOR = new SavedStickyHeaderStateCreator();
    private final Parcelable headerState;

    public SavedStickyHeaderState(Parcelable superState, Parcelable headerState) {
        super(superState);
        this.headerState = headerState;
    }

    private SavedStickyHeaderState(Parcel parcel, ClassLoader loader) {
        super(parcel);
        this.headerState = parcel.readParcelable(loader == null ? null : loader);
    }

    public Parcelable getHeaderState() {
        return this.headerState;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.headerState, flags);
    }

    /**
     * Implementing ClassLoaderCreator lets the framework pass a class loader for reading the
     * nested header parcelable.
     */
    private static class SavedStickyHeaderStateCreator implements ClassLoaderCreator {

        public SavedStickyHeaderState createFromParcel(Parcel parcel) {
            // Without a loader, readParcelable receives null and falls back to the default class
            // loader.
            return new SavedStickyHeaderState(parcel, null);
        }

        public SavedStickyHeaderState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new SavedStickyHeaderState(parcel, loader);
        }

        public SavedStickyHeaderState[] newArray(int size) {
            return new SavedStickyHeaderState[size];
        }
    }
}
