/*
 * Carries a timeline card footer's call-to-action button, title, action list, layout numbers and
 * colour category, and writes it to and reads it from a Parcel. The private animation, divider and
 * hidden flags are reached only through the visibility helpers, equals, hashCode, toString and the
 * parcel methods. writeToParcel and FooterCreator share one positional field order and must change
 * together.
 */
package com.britezo.ovia.timeline.uimodel.parts

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.TimelineColorCategory

@StabilityInferred(parameters = 0)
class FooterUiModel(
    val ctaButtonText: String?,
    val ctaButtonUrl: String?,
    val nonemptyTitle: String?,
    private val animateCtaButton: Boolean,
    private val dividerVisible: Boolean,
    private val childId: Int,
    private val ctaButtonHidden: Boolean,
    val maxVisibleActions: Int,
    val marginTopBottom: Int,
    val actions: List<CardAction>,
    val colorCategory: TimelineColorCategory
) : Parcelable {

    private fun hasCtaButtonText(): Boolean = !ctaButtonText.isNullOrEmpty()

    /**
     * Animation also needs the button to be shown. animateCtaButton = true gives false when
     * ctaButtonHidden is true or ctaButtonText is empty.
     */
    fun shouldAnimateCta(): Boolean = animateCtaButton && isCtaButtonShown()

    /**
     * Needs non-empty text and no hide flag. ctaButtonText = "Buy" with ctaButtonHidden = false
     * gives true, while null or "" gives false whatever the flag is.
     */
    fun isCtaButtonShown(): Boolean = hasCtaButtonText() && !ctaButtonHidden

    /** Whether the card holding the actions bar shows (the builder sets it when the card has actions to show). */
    fun shouldShowCard(): Boolean = dividerVisible

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in constructor order, with booleans as 1/0 ints. actions needs no null marker because
     * the list is non-null, so only its size is written, followed by each action.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(ctaButtonText)
            writeString(ctaButtonUrl)
            writeString(nonemptyTitle)
            writeInt(if (animateCtaButton) 1 else 0)
            writeInt(if (dividerVisible) 1 else 0)
            writeInt(childId)
            writeInt(if (ctaButtonHidden) 1 else 0)
            writeInt(maxVisibleActions)
            writeInt(marginTopBottom)
            writeInt(actions.size)
            actions.forEach { action: CardAction -> action.writeToParcel(this, flags) }
            // Stored as the enum constant name and restored with valueOf, which throws if no
            // constant has that name.
            writeString(colorCategory.name)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FooterUiModel) return false

        if (ctaButtonText != other.ctaButtonText) return false
        if (ctaButtonUrl != other.ctaButtonUrl) return false
        if (nonemptyTitle != other.nonemptyTitle) return false
        if (animateCtaButton != other.animateCtaButton) return false
        if (dividerVisible != other.dividerVisible) return false
        if (childId != other.childId) return false
        if (ctaButtonHidden != other.ctaButtonHidden) return false
        if (maxVisibleActions != other.maxVisibleActions) return false
        if (marginTopBottom != other.marginTopBottom) return false
        // List equality compares actions element by element in order, so it relies on CardAction's
        // equals.
        if (actions != other.actions) return false
        return colorCategory == other.colorCategory
    }

    override fun hashCode(): Int {
        var result = ctaButtonText?.hashCode() ?: 0
        result = 31 * result + (ctaButtonUrl?.hashCode() ?: 0)
        result = 31 * result + (nonemptyTitle?.hashCode() ?: 0)
        result = 31 * result + animateCtaButton.hashCode()
        result = 31 * result + dividerVisible.hashCode()
        result = 31 * result + childId
        result = 31 * result + ctaButtonHidden.hashCode()
        result = 31 * result + maxVisibleActions
        result = 31 * result + marginTopBottom
        result = 31 * result + actions.hashCode()
        result = 31 * result + colorCategory.hashCode()
        return result
    }

    override fun toString(): String {
        return "FooterUiModel(ctaButtonText=$ctaButtonText, ctaButtonUrl=$ctaButtonUrl, " +
            "nonemptyTitle=$nonemptyTitle, animateCtaButton=$animateCtaButton, " +
            "dividerVisible=$dividerVisible, childId=$childId, ctaButtonHidden=$ctaButtonHidden, " +
            "maxVisibleActions=$maxVisibleActions, marginTopBottom=$marginTopBottom, " +
            "actions=$actions, colorCategory=$colorCategory)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FooterUiModel> = FooterCreator()
    }

    class FooterCreator : Parcelable.Creator<FooterUiModel> {
        /**
         * Reads fields positionally in the same order writeToParcel wrote them, so a mismatch in
         * either method shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): FooterUiModel {
            return with(parcel) {
                FooterUiModel(
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readInt() != 0,
                    readInt(),
                    readInt() != 0,
                    readInt(),
                    readInt(),
                    List(readInt()) {
                        // List(n) calls this builder n times in index order, so actions are read
                        // back in the order written. A size of 0 gives an empty list.
                        CardAction.CREATOR.createFromParcel(parcel)
                    },
                    TimelineColorCategory.valueOf(readString()!!)
                )
            }
        }

        override fun newArray(size: Int): Array<FooterUiModel?> = arrayOfNulls(size)
    }
}
