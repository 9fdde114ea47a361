package com.dordevan.views.checkable

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The checkable views (chips and icons) keep their checked state when their screen is recreated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class BaseCheckableViewTest {

    /** The state a recreated activity gets back, as it travels after the process was gone: through a parcel. */
    @Test
    fun aCheckedChipComesBackCheckedAfterItsScreenIsRecreated() {
        val context = RuntimeEnvironment.getApplication()
        val chip = CheckableChipView(context).apply { id = 7; isChecked = true }
        val saved = Bundle().apply { putSparseParcelableArray("views", SparseArray<Parcelable>().also(chip::saveHierarchyState)) }
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restoredState = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = CheckableChipView::class.java.classLoader }
        parcel.recycle()

        val restored = CheckableChipView(context).apply { id = 7 }
        restored.restoreHierarchyState(restoredState.getSparseParcelableArray("views"))
        assertTrue(restored.isChecked)
    }
}
