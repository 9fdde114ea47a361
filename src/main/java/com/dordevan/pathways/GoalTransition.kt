/*
 * Produces a content transform in which incoming content scales in together with outgoing content
 * scaling out, whatever the passed transition scope holds. The companion keeps one shared instance
 * to pass around.
 */
package com.dordevan.pathways

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith

internal class GoalTransition : Function1<AnimatedContentTransitionScope<*>, ContentTransform>{
    override fun invoke(animatedContent: AnimatedContentTransitionScope<*>): ContentTransform {
        return  scaleIn() togetherWith
                scaleOut()

    }
    companion object{
        val DefaultTransition = GoalTransition()
    }
}
