package com.britezo.pregnancy.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The in-the-womb viewer receives its week as a parcelled InTheWombData; what comes out of the
 * parcel must be the week that went in, share image included.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InTheWombDataTest {

    @Test
    fun aWeekSurvivesTheParcel() {
        val week = InTheWombData().apply {
            text = "Week 20"
            url = "https://example.com/week/20"
            image = "https://example.com/week/20.jpg"
            shareImage = "https://example.com/week/20-share.jpg"
        }
        val parcel = Parcel.obtain()
        week.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val back = InTheWombData.createFromParcel(parcel)
        parcel.recycle()

        assertEquals("Week 20", back.text)
        assertEquals("https://example.com/week/20", back.url)
        assertEquals("https://example.com/week/20.jpg", back.image)
        assertEquals("https://example.com/week/20-share.jpg", back.shareImage)
    }
}
