/*
 * Assembles what the welcome screen needs: four still-image slides, each with a title and body
 * text read from resources, plus the Intents for signing in and signing up. Slides are stored in
 * the order they are added, and the two Intents are only built here, not started.
 */
package com.britezo.pregnancy.di.activity

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import com.dordevan.pregnancy.ui.activity.LoginActivity
import com.dordevan.pregnancy.ui.activity.OnBoardingActivity
import com.britezo.ovia.model.SlideType
import com.britezo.ovia.model.WelcomeActivityData
import com.britezo.ovia.model.WelcomeSlideModel
import com.britezo.pregnancy.R

object WelcomeDataFactory {

    fun createWelcomeData(context: Context): WelcomeActivityData {
        val slideModels = mutableListOf<WelcomeSlideModel>()
        // Each body text is wrapped in a SpannableString that carries the resource text with no
        // spans set here.
        slideModels.add(
            WelcomeSlideModel(
                slideType = SlideType.StillSlide(R.drawable.slide1),
                slideTitle = context.getString(R.string.slide1_title),
                slideText = SpannableString(context.getString(R.string.slide1_content))
            )
        )
        slideModels.add(
            WelcomeSlideModel(
                slideType = SlideType.StillSlide(R.drawable.slide2),
                slideTitle = context.getString(R.string.slide2_title),
                slideText = SpannableString(context.getString(R.string.slide2_content))
            )
        )
        slideModels.add(
            WelcomeSlideModel(
                slideType = SlideType.StillSlide(R.drawable.slide3),
                slideTitle = context.getString(R.string.slide3_title),
                slideText = SpannableString(context.getString(R.string.slide3_content))
            )
        )
        slideModels.add(
            WelcomeSlideModel(
                slideType = SlideType.StillSlide(R.drawable.slide4),
                slideTitle = context.getString(R.string.slide4_title),
                slideText = SpannableString(context.getString(R.string.slide4_content))
            )
        )
        // Sign-in targets the login activity with login_type set to 0, while sign-up opens
        // onboarding with no extras.
        val signIn = Intent(
            context,
            LoginActivity::class.java
        ).putExtra("login_type", 0)

        val signUp = Intent(
            context,
            OnBoardingActivity::class.java
        )

        // The sign-up Intent is passed before the sign-in Intent, the reverse of the order in
        // which they are built.
        return WelcomeActivityData(signUp, signIn, slideModels)
    }
}
