/*
 * Waits half a second, then shows the fragment's filter tutorial arrow and wires the tutorial
 * button to finish the tutorial.
 */
package com.dordevan.ralrimex.ui

import android.view.View
import android.widget.Button
import androidx.constraintlayout.motion.widget.MotionLayout
import kotlinx.coroutines.delay
import com.britezo.pregnancy.R

internal suspend fun showFiltersTutorial(
    fragment: RalriMexStackFragment,
    motionLayout: MotionLayout,
) {
    // Suspends without blocking; if the calling coroutine is cancelled during the wait, the arrow
    // is never shown.
    delay(500)
    fragment.filtersTutorialArrow.visibility = View.VISIBLE
    motionLayout.findViewById<Button>(R.id.tutorialButton).apply {
        setOnClickListener { fragment.finishTutorial() }
        importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}
