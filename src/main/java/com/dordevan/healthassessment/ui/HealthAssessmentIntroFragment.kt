/*
 * Shows a scrolling Compose intro screen with an image, a title marked as an accessibility
 * heading, a subtitle, a start button and a footer. onViewCreated reads the "IsRetake" argument
 * into isRetake, and the start button passes it on through launchAssessment. launchAssessment
 * first tells the view model to start the assessment, then swaps this screen for
 * HealthAssessmentFragment in the activity's container. onViewCreated must run before the button
 * is tapped, or the false default would be sent in place of the argument.
 */
package com.dordevan.healthassessment.ui

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.healthassessment.R
import com.dordevan.healthassessment.viewmodel.HealthAssessmentIntroViewModel
import app.main.AppPreferences
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HealthAssessmentIntroFragment : HiltHealthAssessmentIntroFragment() {

    /**
     * Hilt fills this when the fragment is attached, so it can't be read before then; reading a
     * lateinit property early throws.
     */
    @Inject
    lateinit var config: AppPreferences

    override fun getScreenName(): String = "HealthAssessmentIntro"

    /**
     * The view model is scoped to this fragment and is created lazily on first access, which here
     * happens in launchAssessment.
     */
    private val viewModel by viewModels<HealthAssessmentIntroViewModel>()

    /**
     * This is a plain field, so it doesn't survive recreation on its own. onViewCreated re-reads
     * it from the arguments each time the view is rebuilt.
     */
    private var isRetake: Boolean = false

    @Composable
    override fun ComposableContent() {
        IntroScreen()
    }

    @Composable
    private fun IntroScreen() {
        // The intro's title and subtitle string resource ids.
        val introText: Pair<Int?, Int?> = Pair(R.string.health_assessment_intro_title, R.string.health_assessment_intro_subtitle)
        // Both pair entries are set to real resource ids just above, so the non-null assertions on
        // titleId and subtitleId hold as the code stands.
        val titleId = introText.first
        val subtitleId = introText.second
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Sizes.spacingLarge()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Intro image
            Image(
                painter = painterResource(R.drawable.health_assessment_intro_image),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(),
                contentScale = ContentScale.Fit
            )

            //Title text
            Text(
                text = stringResource(titleId!!),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Sizes.horizontalPadding(),
                        top = Sizes.topPadding(),
                        end = Sizes.horizontalPadding(),
                    )
                    .semantics {
                        // Marks the title as a heading, so screen readers can jump to it with
                        // heading navigation.
                        heading()
                    },
                color = BrandColorNames.primary(),
                fontSize = Sizes.headingTextSize(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            //Subtitle text
            Text(
                text = stringResource(subtitleId!!),
                modifier = Modifier
                    .padding(
                        start = Sizes.titleHorizontalPadding(),
                        top = Sizes.spacingLarge(),
                        end = Sizes.titleHorizontalPadding(),
                    ),
                textAlign = TextAlign.Center,
                style = AppTypography.titleStyle()
            )

            //Buttons
            IntroButtons()

            //Footer text
            Text(
                text = stringResource(R.string.health_assessment_intro_footer),
                modifier = Modifier
                    .padding(bottom = Sizes.horizontalPadding()),
                fontSize = Sizes.smallTextSize(),
                fontStyle = FontStyle.Normal,
                textAlign = TextAlign.Center,
                lineHeight = Sizes.footerLineHeight()
            )
        }
    }

    @Composable
    protected fun IntroButton(text: String, verticalPadding: Dp, onClick: () -> Unit) {
        // The button takes half of the width the column offers. The padding argument sets only the
        // space above and below it.
        PrimaryButton(
            text = text,
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .padding(vertical = verticalPadding),
            colors = ButtonDefaults.buttonColors(backgroundColor = BrandColorNames.primary()),
            textStyle = AppTypography.captionStyle(),
            onClick = { onClick() }
        )
    }

    @Composable
    protected open fun IntroButtons() {
        // The horizontal padding size is reused as vertical spacing. No childId is passed, so
        // launchAssessment forwards null to HealthAssessmentFragment.
        IntroButton(
            text = stringResource(R.string.health_assessment_intro_start),
            verticalPadding = Sizes.horizontalPadding(),
            onClick = { launchAssessment() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the same string resource as the on-screen title, so the activity title and the
        // heading match.
        activity?.setTitle(R.string.health_assessment_intro_title)
        // A missing arguments bundle and a missing key both give false. Only an explicit true
        // marks a retake.
        isRetake = arguments?.getBoolean("IsRetake", false) ?: false
    }

    protected fun launchAssessment(childId: Int? = null) {
        // The view model is notified before the transaction, with the same retake flag that the
        // next fragment receives.
        viewModel.startAssessment(isRetake)
        // Uses the activity's fragment manager, so holder_fragment_container must be in the
        // activity's layout. The last two animations play only when a back-stack entry is popped,
        // and this transaction adds none.
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
            replace(
                R.id.holder_fragment_container,
                HealthAssessmentFragment.newInstance(isRetake, childId),
                "HealthAssessmentFragment"
            )
            // commit schedules the replacement to run later on the main thread rather than at
            // once. It throws IllegalStateException if called after the activity has saved its
            // state.
            commit()
        }
    }

    companion object

}
