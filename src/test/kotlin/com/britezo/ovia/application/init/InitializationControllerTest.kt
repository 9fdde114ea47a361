/*
 * Checks InitializationController's ordering. Step appends each call to order, so one list shows
 * which initializers ran and in what sequence, both at start-up and at sign-out.
 */
package com.britezo.ovia.application.init

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InitializationControllerTest {

    private val order = mutableListOf<String>()

    /**
     * Step is an inner class so that it can write to the test's order list.
     */
    private inner class Step(override val name: String, override val priority: Int) : Initializer() {
        override fun initialize(context: Context) {
            order += name
        }

        override fun onSignOut() {
            order += "out:$name"
        }
    }

    @Test
    fun initializesByPriorityKeepingRegistrationOrderForTies() {
        val late = Step("late", 5)
        // Steps from the constructor come first and registerAll appends, so the registration order
        // is late, early, tie, first.
        val controller = InitializationController(late, Step("early", 1))
        controller.registerAll(Step("tie", 5), Step("first", 0))

        controller.initializeAll(RuntimeEnvironment.getApplication())
        // Initialization sorts by ascending priority: first (0), then early (1). late and tie
        // share 5 and keep their registration order.
        assertEquals(listOf("first", "early", "late", "tie"), order)

        order.clear()
        controller.onSignOut()
        // sign-out runs in registration order
        assertEquals(listOf("out:late", "out:early", "out:tie", "out:first"), order)
        // Lookup by name returns the registered instance itself, and an unknown name gives null.
        assertSame(late, controller.findInitializer("late"))
        assertNull(controller.findInitializer("AmplifyInitializer"))
    }
}
