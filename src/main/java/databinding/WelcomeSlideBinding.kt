/*
 * Holds a welcome slide's views and shows a WelcomeSlideModel in them on demand. inflate looks up
 * the four views by id. Assigning slide only stores the model and marks the binding pending.
 * executePendingBindings then copies the model's texts and image description into the views once
 * and clears the flag, so views keep their old content until that call.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.britezo.ovia.model.WelcomeSlideModel
import com.britezo.pregnancy.R

/**
 * Binding of layout/welcome_slide: the slide's picture or animation, its title and its text.
 * Setting slide binds them at the next executePendingBindings().
 */
class WelcomeSlideBinding private constructor(
    val root: View,
    val slideImage: ImageView,
    val slideLottie: LottieAnimationView,
    val slideTitle: TextView,
    val slideText: TextView,
) {
    /**
     * True from a slide assignment until the next executePendingBindings; reassigning the same
     * model sets it again.
     */
    private var pending = false

    var slide: WelcomeSlideModel? = null
        set(value) {
            field = value
            pending = true
        }

    fun executePendingBindings() {
        // After one assignment, a second call finds nothing pending and changes no view.
        if (!pending) return
        pending = false
        val model = slide
        // A null slide clears the title, the text and both descriptions, since each safe call
        // yields null.
        slideTitle.text = model?.title
        slideText.text = model?.slideText
        slideImage.contentDescription = model?.imageDescription
        // Both views share the one description; neither the picture nor the animation itself is
        // set here.
        slideLottie.contentDescription = model?.imageDescription
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WelcomeSlideBinding {
            val root = inflater.inflate(R.layout.welcome_slide, parent, false)
            if (attachToParent) parent?.addView(root)
            return WelcomeSlideBinding(
                root,
                root.requireViewById(R.id.slide_image),
                root.requireViewById(R.id.slide_lottie),
                root.requireViewById(R.id.slide_title),
                root.requireViewById(R.id.slide_text),
            )
        }
    }
}
