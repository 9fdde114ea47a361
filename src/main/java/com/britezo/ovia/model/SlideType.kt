/*
 * Separates slides shown as a still drawable from slides played as a raw-resource Lottie
 * animation, each identified by a resource id.
 */
package com.britezo.ovia.model

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

sealed class SlideType(val resourceId: Int) {

    class StillSlide(@DrawableRes resourceId: Int) : SlideType(resourceId)

    class LottieAnimation(@RawRes resourceId: Int) : SlideType(resourceId)
}
