/*
 * Adds type-specific adjustments to the element mapper's branding step, after the inherited styles
 * have been applied. Cell models with an enabled badge get badge alignment, and text elements are
 * restyled by their kind. Notification text is centered and assignment text is end-aligned. Icon
 * elements with blank text and fallback allowed receive a fallback icon span and are made visible.
 */
package health.ui

import app.spans.SpanUtils
import app.elements.CellModel
import app.elements.OviaElement
import app.elements.OviaTextElement
import app.style.Alignment
import app.style.TextAppearance
import app.tracking.ElementMapper
import com.britezo.layoutapi.domain.model.CellElement
import health.viewmodel.HealthViewModelFactory

/**
 * This class maps dynamic
 * [CellElement] with [OviaElement]
 * properties.
 */
internal open class HealthCellBinder internal constructor(healthViewModelFactory: HealthViewModelFactory) :
    ElementMapper(healthViewModelFactory) {

    override fun applyBrandingStyles(oviaElement: OviaElement, element: CellElement?) {
        // This runs first so that the assignments below replace whatever the inherited styling set
        // for the same properties.
        super.applyBrandingStyles(oviaElement, element)
        if (oviaElement is CellModel) {
            // A cell without an enabled badge keeps its existing container alignment.
            if (oviaElement.badge.isEnabled) {
                oviaElement.containerAlignment = Alignment.BADGE
            }
        } else if (oviaElement is OviaTextElement) {
            // Any kind other than the three listed keeps the inherited styling unchanged.
            when (oviaElement.kind) {
                "notification" -> {
                    oviaElement.gravity = android.view.Gravity.CENTER
                    oviaElement.textAppearance = TextAppearance.BODY
                    oviaElement.alignment = Alignment.CENTER
                }
                "assignment" -> {
                    oviaElement.textAppearance = TextAppearance.BODY
                    oviaElement.gravity = android.view.Gravity.END
                    oviaElement.alignment = Alignment.END
                }
                "icon" -> if (oviaElement.text.isNullOrBlank() &&
                    oviaElement.isFallbackAllowed
                ) {
                    // Only a blank text with fallback allowed gets the fallback icon, and the
                    // element is then set visible.
                    oviaElement.text = "Britezo"
                    oviaElement.spannableText = SpanUtils.iconSpan("\\ue940")
                    oviaElement.alignment = Alignment.ICON
                    oviaElement.isVisible = true
                }
            }
        }
    }
}
