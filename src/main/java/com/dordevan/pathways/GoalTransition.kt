package com.dordevan.pathways

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.e
import androidx.compose.animation.s
import androidx.compose.animation.u

internal class GoalTransition : Function1<AnimatedContentTransitionScope<*>, ContentTransform>{
    override fun invoke(animatedContent: AnimatedContentTransitionScope<*>): ContentTransform {
        return  e(s(null, 0.0f, 0L, 7, null),
                u(null, 0.0f, 0L, 7, null))

    }
    companion object{
        /**
         * The transform holds no state, so one shared instance serves every use.
         */
        val DefaultTransition = GoalTransition()
    }
}
