/*
 * Data-binding adapters that turn timeline UI models, URLs and color resource IDs into view
 * properties. Most adapters return early on a null model, an empty string or a zero resource ID,
 * leaving the view as it was. The carousel path runs bindCarousel, then bindCarouselPager, which
 * fills or creates the pager adapter and resets the page, then setupPagerIndicator, which replaces
 * the page and layout listeners, and finally the selection tracker. The only shared state is
 * carouselLayoutListeners, which lets a later bind find and detach the layout listener that an
 * earlier bind of the same pager registered. Image heights are scaled to the parent's width by
 * applyImageHeightRatio.
 */
@file:JvmName("TimelineBindingAdaptersKt")

package com.britezo.ovia.timeline.ui.viewholders

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.databinding.BindingAdapter
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import app.menu.UiUtils
import selection.ItemSelectionTracker
import com.dordevan.branding.theme.icons.IconSet
import com.dordevan.branding.theme.icons.IconValidator
import com.britezo.ovia.timeline.ui.CarouselPageChangeListener
import com.britezo.ovia.timeline.ui.CarouselPagerAdapter
import com.britezo.ovia.timeline.ui.ImageLoader2
import com.britezo.ovia.timeline.uimodel.CarouselItemModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import com.britezo.ovia.ui.view.PagerIndicator
import com.britezo.ovia.ui.view.WrapContentViewPager
import com.squareup.picasso.Picasso
import com.britezo.pregnancy.R
import math.MathUtils
import com.squareup.phrase.Phrase

@BindingAdapter("imgUrl")
public fun loadImage(imageView: ImageView, imgUrl: String) {
    // An empty URL skips loading entirely, so whatever image the view already shows is kept.
    if (imgUrl.isEmpty()) return

    Picasso.get().load(imgUrl).into(imageView)
}

@BindingAdapter("imgResId")
public fun setImageTint(imageView: ImageView, @ColorInt color: Int) {
    // Despite its name, the imgResId attribute holds a resolved color int, used without any
    // resource lookup.
    imageView.imageTintList = ColorStateList.valueOf(color)
}

@BindingAdapter("backgroundTintResId")
public fun setBackgroundTint(view: View, @ColorRes tintResId: Int) {
    // A zero ID means no tint was supplied; the existing background tint is left untouched instead
    // of resolving an invalid resource.
    if (tintResId != 0) {
        view.backgroundTintList = ColorStateList.valueOf(getColor(view.context, tintResId))
    }
}

@BindingAdapter("formHeight")
public fun setCardVerticalMargin(cardView: CardView, margin: Int) {
    // The cast throws if the card's parent does not give it margin-aware layout params; the same
    // value is used as both top and bottom margin, while left and right are kept.
    val params = cardView.layoutParams as MarginLayoutParams
    params.setMargins(params.leftMargin, margin, params.rightMargin, margin)
    cardView.layoutParams = params
}

@BindingAdapter("icon")
public fun bindHeaderIcon(
    frameLayout: FrameLayout,
    model: HeaderUiModel?
) {
    model ?: return

    // This assumes a fixed layout with the ImageView at child 0 and the TextView at child 1 of the
    // frame.
    val icon = frameLayout.getChildAt(0) as ImageView
    val text = frameLayout.getChildAt(1) as TextView
    val iconId = IconSet.INSTANCE.icons.getIconResourceByName(model.icon)
    val iconColor = getColor(frameLayout.context, model.colorCategory.iconColor)
    val validIcon: Boolean = IconValidator.isValidIcon(iconId)
    // A null or empty icon name counts as no text.
    val validText = model.icon?.ifEmpty { null } != null

    // An icon name that resolves to a valid resource is drawn as a tinted image; otherwise a
    // non-empty name is shown as tinted text, and if neither holds, nothing is filled in.
    if (validIcon) {
        icon.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(model.icon))
        icon.setImageTintList(ColorStateList.valueOf(iconColor))
    } else if (validText) {
        text.text = model.icon
        text.setTextColor(iconColor)
    }

    // The flags given here match the branch taken above, so at most one of the image and the text
    // gets a true flag.
    UiUtils.setVisibleOrGone(icon, validIcon)
    UiUtils.setVisibleOrGone(text, !validIcon && validText)

    frameLayout.backgroundTintList = ColorStateList
        .valueOf(getColor(frameLayout.context, model.colorCategory.iconBackgroundColor))
}

@BindingAdapter("android:layout_marginBottom")
public fun setBottomMargin(view: View, value: Float) {
    val margin = view.layoutParams as MarginLayoutParams
    // toInt truncates toward zero, so a binding value of 12.7f becomes a 12-pixel margin.
    margin.bottomMargin = value.toInt()
    view.layoutParams = margin
}

@BindingAdapter("tintImageById", requireAll = true)
public fun setImageTintResource(imageView: ImageView, @ColorRes colorRes: Int) {
    if (colorRes == 0) return
    imageView.imageTintList = ColorStateList.valueOf(getColor(imageView.context, colorRes))
}

@BindingAdapter("formHeight")
public fun setPagerPageMargin(viewPager: WrapContentViewPager, formHeight: Float) {
    viewPager.pageMargin = MathUtils.roundToInt(formHeight)
}

@BindingAdapter("android:contentDescription")
public fun setAccessibilityDescription(textView: TextView,
                                       description: String?) {
    // A null description leaves the current content description in place rather than formatting an
    // empty one into the template.
    description ?: return
    textView
        .contentDescription = Phrase.from(textView.context, R.string.descriptionTemplate)
        .put("description", description)
        .format()
        .toString()
}

@BindingAdapter("backgroundColor")
public fun setBackgroundColorResource(view: View, @ColorRes bgColor: Int) {
    if (bgColor == 0) {
        return
    }
    view.setBackgroundColor(getColor(view.context, bgColor))
}

@BindingAdapter("textColorId")
public fun setTextColorResource(textView: TextView, @ColorRes textColorRes: Int) {
    if (textColorRes == 0) {
        return
    }
    textView.setTextColor(getColor(textView.context, textColorRes))
}

@BindingAdapter(
    "chartImgUrl",
    requireAll = false
)
public fun bindBodyImage(imageView: ImageView, bodyParts: BodyUiModel?) {
    // Without a model or an image URL, null is passed to ImageLoader2 so the view is not left
    // showing an image from a previously bound item.
    if (bodyParts != null && bodyParts.hasImageUrl()) {
        ImageLoader2.loadImage(imageView, bodyParts.imageUrl)
        applyBodyImageHeight(imageView, bodyParts)
    } else {
        ImageLoader2.loadImage(imageView, null)
    }
}

@BindingAdapter(
    value = [
        "carouselItemModel"
    ], requireAll = false
)
public fun bindCarouselImage(imageView: ImageView, model: CarouselItemModel?) {
    // Both a null model and a null URL end the bind here; the height is set before loading so the
    // view is sized by the time the image arrives.
    val imgUrl = model?.imageUrl ?: return
    if (imgUrl.isEmpty()) {
        return
    }

    applyImageHeightRatio(imageView,  model.imageUrl, model.imgWidth, model.imgHeight)
    loadImage(imageView, imgUrl)
}

@BindingAdapter(
    "pagerIndicator",
    "carouselItems",
    "parentTimelineItem",
    requireAll = false
)
public fun bindCarousel(viewPager: WrapContentViewPager,
                        pagerIndicator: PagerIndicator,
                        bodyUiModel: BodyUiModel?,
                        timelineUiModel: TimelineUiModel) {
    bindCarouselPager(viewPager, bodyUiModel)
    setupPagerIndicator(pagerIndicator, viewPager, timelineUiModel)
    // bindCarouselPager has just reset the pager to page 0 whenever a body model was given, so in
    // that case the index tracked here is 0.
    ItemSelectionTracker.trackSelection(timelineUiModel, viewPager.currentItem)
}

@BindingAdapter(value = ["footerModel"], requireAll = false)
public fun bindFooterButton(button: Button,
                            footerModel: FooterUiModel?) {
    footerModel ?: return
    val background = getDrawable(button.context, R.drawable.footerButtonBackground)
    // mutate gives this button its own drawable state, so setting the layer color does not change
    // other views that load the same drawable; the non-null assertion throws if the resource is
    // missing.
    val buttonLayer = background!!.mutate() as LayerDrawable

    val colorLayer = buttonLayer.findDrawableByLayerId(R.id.buttonColorLayer) as GradientDrawable
    val backgroundColor = getColor(button.context, footerModel.colorCategory.buttonBackgroundColor)
    colorLayer.setColor(backgroundColor)
    button.background = buttonLayer

    val textColor = getColor(button.context, footerModel.colorCategory.buttonTextColor)
    button.setTextColor(textColor)
}

private fun applyImageHeightRatio(view: ImageView, imgUrl: String?, w: Int, h: Int) {
    // A zero width or height would give a zero or infinite ratio, so sizing is skipped and the
    // current height is kept.
    if (imgUrl.isNullOrEmpty() || w == 0 || h == 0) return

    val parentView = view.parent as ViewGroup
    val parentWidth = parentView.measuredWidth
    // The height is scaled so the image keeps its aspect ratio at the parent's width; for example,
    // a 540 by 300 image in a 1080-pixel-wide parent gives a ratio of 2.0 and a height of 600.
    val ratio = parentWidth.toFloat() / w.toFloat()

    val newImageHeight: Float = (h * ratio)
    view.layoutParams.height = MathUtils.roundToInt(newImageHeight)
}

private fun applyBodyImageHeight(view: ImageView, bodyUiModel: BodyUiModel?) {
    if (bodyUiModel == null) return
    applyImageHeightRatio(view, bodyUiModel.imageUrl, bodyUiModel.imageWidth, bodyUiModel.imageHeight)
}

private fun bindCarouselPager(pager: WrapContentViewPager, bodyUiModel: BodyUiModel?) {
    if (bodyUiModel == null) return

    // An existing adapter is reused and refilled, and one is created only on the first bind; the
    // cast throws if the pager holds some other adapter type.
    val adapter = pager.adapter ?: CarouselPagerAdapter().also {
        pager.adapter = it
    }
    (adapter as CarouselPagerAdapter).setItems(bodyUiModel.carouselItems)
    // The position is reset so a recycled pager does not open on a page index left from its
    // previous item.
    pager.currentItem = 0
}

/**
 * Keys are held weakly, so a pager that is no longer referenced drops its entry; the listener
 * itself is kept alive by the view tree observer while it is registered.
 */
private val carouselLayoutListeners =
    WeakHashMap<View, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>>()

private fun setupPagerIndicator(
    pagerIndicator: PagerIndicator, viewPager: WrapContentViewPager, model: TimelineUiModel
) {
    // Old listeners are removed before the empty-adapter check, so rebinding to an empty carousel
    // still leaves no listener from the earlier binding.
    viewPager.clearOnPageChangeListeners()
    // If the weak reference has already been cleared, get returns null and no removal is
    // attempted.
    carouselLayoutListeners.remove(viewPager)?.get()?.let {
        viewPager.viewTreeObserver.removeOnGlobalLayoutListener(it)
    }

    if ((viewPager.adapter == null)
        || (viewPager.adapter?.count == 0)) {
        return
    }

    viewPager.addOnPageChangeListener(CarouselPageChangeListener(viewPager, pagerIndicator, model))

    val viewTreeObserver = viewPager.viewTreeObserver
    if (viewTreeObserver.isAlive) {
        // Moves the indicator below the current page's first child; images keep listening until loaded
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The pager child is looked up by the current page index; if it is missing or is
                // not a ViewGroup, this pass does nothing and the listener stays registered.
                val parentView = viewPager.getChildAt(
                    viewPager.currentItem
                ) as? ViewGroup ?: return
                if (parentView.childCount == 0) return

                val child = parentView.getChildAt(0)
                val height = child.height
                // The indicator is shifted down by the first child's height, so it sits just below
                // that child.
                pagerIndicator.translationY = height.toFloat()
                if (child is ImageView) {
                    // An image with no drawable yet may still change height once loading finishes,
                    // so the listener stays registered until a drawable appears.
                    if (child.drawable != null) {
                        viewPager.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                } else {
                    viewPager.viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            }
        }
        // The listener is recorded before it is registered, so the next setupPagerIndicator call
        // on this pager can find it and remove it.
        carouselLayoutListeners[viewPager] = WeakReference(listener)
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }
}
