/*
 * Feeds a list of welcome slides to a RecyclerView. Each page shows either a Lottie animation or a
 * still image, chosen by the slide's type. Any touch on a page calls the disableAutoSwipe
 * callback, so the owner can stop advancing pages on its own.
 */
package com.britezo.ovia.ui.activity

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.britezo.ovia.model.SlideType
import com.britezo.ovia.model.WelcomeSlideModel
import databinding.WelcomeSlideBinding

/**
 * Adapter for the slide images on the Welcome screen
 */
class WelcomeSlideAdapter(
    private val slides: List<WelcomeSlideModel>,
    private val disableAutoSwipe: () -> Unit,
) : RecyclerView.Adapter<WelcomeSlideAdapter.SlideViewHolder>() {

    inner class SlideViewHolder(private val binding: WelcomeSlideBinding) : RecyclerView.ViewHolder(binding.root) {

        val slideImage: ImageView = binding.slideImage
        val slideLottie: LottieAnimationView = binding.slideLottie

        fun bind(slide: WelcomeSlideModel) {
            binding.slide = slide

            // Replaced on each bind, so a recycled view calls back for its current use.
            binding.root.setOnTouchListener { view, event ->
                handleTouch(view, event)
            }

            binding.executePendingBindings()
        }

        private fun handleTouch(view: View, event: MotionEvent): Boolean {
            // Runs for every touch event of a gesture, not only the first.
            disableAutoSwipe()
            // Forwards to performClick so click handling and accessibility still see the touch.
            return view.performClick()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val binding = WelcomeSlideBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SlideViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return slides.size
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        bindSlide(holder, position)
    }

    private fun bindSlide(holder: SlideViewHolder, position: Int) {
        holder.bind(slides[position])

        // Both views are hidden first because holders are recycled. A holder that last showed an
        // animation would otherwise keep it visible over a still slide.
        holder.slideImage.visibility = View.GONE
        holder.slideLottie.visibility = View.GONE

        when (slides[position].slideType) {

            // If animated slide type show Lottie animation.
            is SlideType.LottieAnimation -> {
                holder.slideLottie.setAnimation(slides[position].slideType.resourceId)
                holder.slideLottie.visibility = View.VISIBLE
            }

            // If still slide type show still image.
            is SlideType.StillSlide -> {
                holder.slideImage.setImageResource(slides[position].slideType.resourceId)
                holder.slideImage.visibility = View.VISIBLE
            }
        }
    }
}
