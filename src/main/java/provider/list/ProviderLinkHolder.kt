/*
 * Provider summary cell whose "more locations" text becomes a link. Bind first lets the base class
 * fill the registered text views. It then finds the providerMoreLocations and providerName text
 * elements and links every literal occurrence of the locations text in that view to the actor's
 * URL. Finally it writes a content description that names the provider. Child binding also hides
 * any text view whose element text is empty.
 */
package provider.list

import app.menu.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.tracking.ActionHandler
import android.view.ViewGroup
import com.britezo.ovia.utils.LinkRouter
import java.util.regex.Pattern
import provider.R
import com.squareup.phrase.Phrase
import com.britezo.layoutapi.presentation.viewmodel.OviaCell

class ProviderLinkHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    ProviderChildHolder(parent, layoutId, actionHandler) {

    /**
     * This is the same view registered under providerMoreLocations, so it already holds the bound
     * text when linking runs.
     */
    private val detailsText: TextView

    override fun bindChild(viewHolder: BaseViewHolder, childModel: OviaElement) {
        super.bindChild(viewHolder, childModel)

        // type 1: text element
        if (childModel.viewType() == 1) {
            val cs = (childModel as? OviaTextElement)?.text
            if (cs.isNullOrEmpty()) {
                viewHolder.itemView.visibility = View.GONE
            }
        }
    }

    override fun bind(model: Any?) {
        // This call must come first: Linkify scans the text that this base bind puts into
        // detailsText.
        super.bind(model)
        val model = model as? OviaCell ?: return

        val fields = model.elementCollection
            .filterIsInstance<OviaTextElement>()

        val moreLocations: OviaTextElement? = fields.find { it.type() == "providerMoreLocations" }
        val providerName: OviaTextElement? = fields.find { it.type() == "providerName" }
        // Linking is skipped when the element is missing or its text is null or empty.
        if (moreLocations != null && !moreLocations.text.isNullOrEmpty()) {
            // With LITERAL, characters such as "." or "(" in the text match themselves rather than
            // acting as regex syntax.
            moreLocations.text?.let { locations ->
                val pattern: Pattern = Pattern.compile(locations, Pattern.LITERAL)

                val linkUrl = LinkRouter.getActorUrl(itemView.resources, model.actor())

                // The transform filter ignores the matched text, so every match links to the same
                // linkUrl.
                Linkify.addLinks(detailsText, pattern, null, null) { _, _ ->
                    linkUrl
                }

                detailsText.setLinkTextColor(ContextCompat.getColor(itemView.context, R.color.link))
                // Fills the "provider" placeholder of the string resource with the provider name
                // text.
                detailsText.contentDescription = Phrase.from(detailsText, R.string.provider_more_locations)
                    .put("provider", providerName?.text)
                    .format()
                    .toString()
            }
        }
    }

    init {
        detailsText = itemView.findViewById(R.id.provider_more_locations)

        bindTextView("providerName", R.id.provider_name)
        bindTextView("providerSpecialty", R.id.provider_speciality)
        bindTextView("providerLocationName", R.id.provider_location_name)
        bindTextView("providerLocationStreet", R.id.provider_location_address_line1)
        bindTextView("providerLocationCityStateZip", R.id.provider_location_address_line2)
        bindTextView("providerMoreLocations", R.id.provider_more_locations)
    }

    companion object {
        @LayoutRes
        private val layoutId: Int = R.layout.view_provider_link_cell
    }
}
