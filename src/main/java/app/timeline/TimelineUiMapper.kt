/*
 * Turns a TimelineModel into a TimelineUiModel by extending the base builder from
 * BaseTimelineMapper with a fixed rank, resource-driven fields and two URLs.
 */
package app.timeline

import android.content.Context
import app.timeline.mapper.BaseTimelineMapper
import app.timeline.mapper.DateResolver
import app.timeline.mapper.TimelineTypesResolver
import com.britezo.ovia.timeline.datasource.TimelineModel
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import label.BodyResolver
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

/**
 * Maps Timeline Model to Timeline UI Model.
 */
class TimelineUiMapper(
    context: Context,
    bodyResolver: BodyResolver?,
    dateResolver: DateResolver,
    typesResolver: TimelineTypesResolver
) : BaseTimelineMapper(dateResolver, typesResolver, bodyResolver) {

    private val resources = context.resources

    override fun toTimelineUiModel(model: TimelineModel): TimelineUiModel {
        // Fills the app_url placeholder in a localized string resource, so that resource must
        // contain it.
        val shareMessageToAppend = Phrase.from(resources, R.string.share_this_message_v2)
            .put("app_url", "https://user.app.example/pregnancy-app")
            .format().toString()
        return toBuilder(model)
            .setRank(2104)
            .addFromModel(resources, model)
            .setDetailUrl(model.shareMessage)
            .setLinkUrl(shareMessageToAppend)
            .build()
    }
}
