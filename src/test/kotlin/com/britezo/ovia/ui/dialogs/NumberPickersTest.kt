/*
 * Drives the My health screen against a stub server, with height stored in metric and weight in
 * pounds. The test opens the height picker through the Compose semantics helper, checks that 160
 * cm opens as 1 m and 60 cm, and picks 72 cm. It then opens the weight picker, which shows 150,
 * and picks 140 and the fraction at position 5. It saves and checks that the server and
 * preferences hold 172.0 and 140.5.
 */
package com.britezo.ovia.ui.dialogs

import android.view.View
import android.widget.Spinner
import app.main.BaseApplication
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.SharedShellScreens.click
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idle
import com.britezo.ovia.ui.dialogs.SharedShellScreens.idleUntil
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

/**
 * The number pickers as the profile's "My health" screen opens them: the height picker in metric
 * units and the weight picker in pounds hand their values back to the screen, which saves them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class NumberPickersTest {

    @Test
    fun myHealthSavesTheHeightAndWeightPickedInTheUsersUnits() {
        // The profile values are set before the screen opens, because the pickers read them when
        // they are built.
        val preferences = BaseApplication.getInstance().preferences
        val (account, token) = server.state.signUp("heights@example.com", "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.setHeightMeasureUnits(Units.METRIC.value)
        preferences.setWeightMeasureUnits(Units.IMPERIAL.value)
        preferences.userHeight = 160f
        preferences.setPrePregnancyWeight(150.0)

        val app = BaseApplication.getInstance()
        val holder = Robolectric.buildActivity(
            FragmentHolderActivity::class.java, BaseFragmentHolderActivity.createIntent(app, "MyHealthFragment")
        ).setup().get()
        idle()
        val screen = holder.supportFragmentManager.findFragmentByTag("MyHealthFragment")!!.requireView()

        // The screen is Compose, so the row is found by its text and clicked through its
        // semantics.
        click(screen, app.getString(R.string.height))
        idleUntil { holder.supportFragmentManager.findFragmentByTag("height_picker") != null }
        val height = holder.supportFragmentManager.findFragmentByTag("height_picker") as HeightPickerDialogFragment
        val heightView = height.requireDialog().window!!.decorView
        val meters = heightView.findViewById<Spinner>(R.id.primarySpinner)
        val centimeters = heightView.findViewById<Spinner>(R.id.secondarySpinner)
        // opens on the stored 160 cm: 1 m and 60 cm
        assertEquals("1 m", meters.selectedItem)
        assertEquals("60 cm", centimeters.selectedItem)
        // The centimeter list's position is its value, so position 72 with 1 m gives 172 cm, as
        // the saved 172.0 shows.
        centimeters.setSelection(72)
        heightView.findViewById<View>(R.id.heightConfirmButton).performClick()
        idle()

        click(screen, app.getString(R.string.pre_pregnancy_weight))
        idleUntil { holder.supportFragmentManager.findFragmentByTag("weight_picker") != null }
        val weight = holder.supportFragmentManager.findFragmentByTag("weight_picker") as WeightPickerDialog
        val weightView = weight.requireDialog().window!!.decorView
        val pounds = weightView.findViewById<Spinner>(R.id.intervalSpinner)
        // adult pounds start at 50: the stored 150 lb is shown
        assertEquals("150", pounds.selectedItem)
        // The pound list starts at 50, so position 90 is 140 lb.
        pounds.setSelection(140 - 50)
        // Fraction position 5 adds half a pound, giving the 140.5 that is saved.
        weightView.findViewById<Spinner>(R.id.fractionSpinner).setSelection(5)
        weightView.findViewById<View>(R.id.btnOk).performClick()
        idle()

        click(screen, app.getString(R.string.save))
        // Saving posts to the server asynchronously; the waits stop once the weight entry, stored
        // under "85", has arrived.
        idleUntil { server.state.entries(account, "85").isNotEmpty() }
        // "86" holds the height in centimeters and "85" the weight in pounds, in the units the
        // user chose.
        assertEquals("172.0", server.state.entries(account, "86").last().second.toString())
        assertEquals("140.5", server.state.entries(account, "85").last().second.toString())
        // Preferences are updated after the save, so the test waits for the new height before it
        // checks the weight.
        idleUntil { preferences.userHeight == 172f }
        assertEquals(140.5f, preferences.prePregnancyWeight)
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stopForApp()
    }
}
