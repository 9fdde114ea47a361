/*
 * Replaces the element's text with a spannable built by SpanUtils, but only when its element id is
 * providerLocationIcon.
 */
package layout.providercell

import app.spans.SpanUtils
import com.britezo.layoutapi.domain.model.Element
import elements.OviaTextElement

class ProviderLocationIconElement(element: Element) : OviaTextElement(element) {
    init {
        if ("providerLocationIcon" == getElementId()) {
            val text = getText()
            setText(SpanUtils.createSpannable(text))
        }
    }
}
