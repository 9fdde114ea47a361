/*
 * Shows one baby name card and routes its taps. The init block wires fixed listeners once per
 * holder: the root, like and dislike taps report adapterPosition to callbacks set from outside,
 * while share and the two info icons act on their own by building a share message or opening an
 * info screen. bind fills every view from a BabyNamesListItem, including the rank block and the
 * expanded styling, and stores the vote text that the share listener reads later, so bind must run
 * before any share tap.
 */
package app.ralrimex.adapter

import com.britezo.pregnancy.R
import namelist.BabyNamesListItem
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.dordevan.ralrimex.GenderType
import com.dordevan.ralrimex.ui.TimelineBodyBinding
import com.britezo.ovia.timeline.util.ShareHelper
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.squareup.phrase.Phrase

class BabyNameRankViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val nameText: TextView = itemView.findViewById(R.id.cardName)
    private val dislikeButton: Button = itemView.findViewById(R.id.dislikeButton)
    private val rankBadge: TextView = itemView.findViewById(R.id.rankBadge)
    private val rankingLayout: ConstraintLayout = itemView.findViewById(R.id.rankingLayout)
    private val originText: TextView = itemView.findViewById(R.id.originText)
    private val meaningText: TextView = itemView.findViewById(R.id.meaningText)
    private val altOriginText: TextView = itemView.findViewById(R.id.altOriginText)
    private val genderText: TextView = itemView.findViewById(R.id.genderText)
    private val rankLabelText: TextView = itemView.findViewById(R.id.rankLabel)
    private val rankValueText: TextView = itemView.findViewById(R.id.rankValue)
    private val secondaryRankLabel: TextView = itemView.findViewById(R.id.secondaryRankLabel)
    private val secondaryRankValue: TextView = itemView.findViewById(R.id.secondaryRankValue)
    private val popularityView: TextView = itemView.findViewById(R.id.popularityText)
    private val likeButton: Button = itemView.findViewById(R.id.likeButton)
    private val shareButton: Button = itemView.findViewById(R.id.shareButton)

    /**
     * Taps on the card root are dropped while this is null.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    /**
     * Gets the position plus true for like or false for dislike; one callback serves both buttons.
     */
    private var onVoteListener: ((Int, Boolean) -> Unit)? = null
    fun setOnVoteListener(listener: ((Int, Boolean) -> Unit)?) {
        onVoteListener = listener
    }

    /**
     * Set only at the end of bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vote: String

    /**
     * adapterPosition is read at tap time, so it follows the holder's current place in the adapter
     * and can be RecyclerView.NO_POSITION (-1) while the layout is changing.
     */
    private var onRootClick = View.OnClickListener {
        onItemClickListener?.invoke(adapterPosition)
    }
    private var onLikeClick = View.OnClickListener {
        onVoteListener?.invoke(adapterPosition, true)
    }

    private val onShareClick = View.OnClickListener {
        // Fills the template with the displayed name, the vote text from the last bind and a fixed
        // link, then shares the result as plain text.
        val text = Phrase.from(itemView.context.resources, R.string.shareNameMessage)
            .put("name", nameText.text)
            .put("vote_type", vote)
            .put(
                "share_app_url",
                "https://share.example/pregnancy-app"
            )
            .format()
        val rawTextString = text.toString()
        ShareHelper.shareTextOnly(itemView.context, rawTextString)
        Analytics.logEventWithAttribute("NamesListNameShared", "action", "expand")
    }

    private val onDislikeClick = View.OnClickListener {
        onVoteListener?.invoke(adapterPosition, false)
    }

    /**
     * Both info icons open the same fragment by name; only the boolean argument differs, true here
     * for the popularity screen and false in the ranking listener.
     */
    private val onPopularityInfoClick = View.OnClickListener {
        val arguments = Bundle().apply {
            putBoolean("is_popularity_screen", true)
        }

        BaseFragmentHolderActivity.startWithArguments(
            itemView.context,
            "RalriMexInfoFragment",
            arguments
        )
        Analytics.logScreen("NamesCardTapPopularity")
    }

    private val onRankingInfoClick = View.OnClickListener {
        val arguments = Bundle().apply {
            putBoolean("is_popularity_screen", false)
        }

        BaseFragmentHolderActivity.startWithArguments(
            itemView.context,
            "RalriMexInfoFragment",
            arguments
        )
        Analytics.logScreen("NamesCardTapRanking")
    }

    /**
     * Listeners are attached once here rather than in bind because they read the position, name
     * and vote at tap time, which keeps them correct when the holder is rebound.
     */
    init {
        rootLayout.setOnClickListener(onRootClick)
        likeButton.setOnClickListener(onLikeClick)
        shareButton.setOnClickListener(onShareClick)
        dislikeButton.setOnClickListener(onDislikeClick)
        itemView.findViewById<ImageView>(R.id.popularityInfo).setOnClickListener(
            onPopularityInfoClick
        )
        itemView.findViewById<ImageView>(R.id.rankingInfo).setOnClickListener(
            onRankingInfoClick
        )
    }

    fun bind(model: BabyNamesListItem) {
        nameText.text = model.name

        // The dislike button's background and description come from the model, so its look can
        // differ from item to item.
        dislikeButton.background = ContextCompat.getDrawable(itemView.context, model.buttonIconRes)
        dislikeButton.contentDescription = itemView.context.getString(model.buttonDescriptionRes)

        // A null list leaves the text null; otherwise joinToString uses its default separator, so
        // [A, B] shows as "A, B".
        originText.text = model.origins?.joinToString()
        meaningText.text = model.meaning
        altOriginText.text = model.alternateOrigins?.joinToString()

        TimelineBodyBinding.bindPopularity(popularityView, model.popularity)
        // With no ranks, the value view shows noRankData and both labels plus the secondary value
        // are hidden.
        if (model.ranks.isEmpty()) {
            rankValueText.text = itemView.context.getString(R.string.noRankData)
            rankLabelText.isVisible = false
            secondaryRankLabel.isVisible = false
            secondaryRankValue.isVisible = false
        } else {
            // The first rank is shown; if value is a fractional type, toInt truncates it, so 12.7
            // appears as 12.
            rankValueText.text = Phrase.from(itemView.context.resources, R.string.rankValueFormat)
                .put("value", model.ranks.first().value.toInt())
                .format()
                .toString()
            rankLabelText.isVisible = true
            // The gender match ignores case. Neutral names show the first rank under the female
            // label and the last rank as the secondary value; with a single rank both show the
            // same number.
            if (GenderType.NEUTRAL.gender.equals(model.gender, true)) {
                genderText.contentDescription = genderText
                    .context
                    .getString(R.string.neutralGenderDescription)
                rankLabelText.text = rankLabelText
                    .context
                    .getString(R.string.femaleRankLabel)
                rankLabelText.contentDescription = rankLabelText
                    .context
                    .getString(R.string.femaleRankLabelDescription)
                secondaryRankLabel.isVisible = true
                secondaryRankValue.isVisible = true
                secondaryRankValue.text = Phrase.from(itemView.context.resources, R.string.rankValueFormat)
                    .put("value", model.ranks.last().value.toInt())
                    .format()
                    .toString()
            } else {
                genderText.contentDescription = genderText.text
                secondaryRankLabel.isVisible = false
                // Any gender other than female, including null, gets the male label pair.
                val labelResContent =
                    if (GenderType.FEMALE.gender.equals(model.gender, true)) {
                        R.string.femaleRankLabel to R.string.femaleRankLabelDescription
                    } else {
                        R.string.maleRankLabel to R.string.maleRankLabelDescription
                    }
                rankLabelText.text = rankLabelText.context.getString(labelResContent.first)
                rankLabelText.contentDescription = rankLabelText
                    .context
                    .getString(labelResContent.second)

                // INVISIBLE keeps the value's space in the layout while the label goes GONE;
                // clearing the text stops a recycled holder from showing a neutral item's old
                // value.
                secondaryRankValue.visibility = View.INVISIBLE
                secondaryRankValue.text = ""
            }
        }

        // Expanded cards get the expanded badge, a tinted background and the ranking block;
        // collapsed ones clear the background to null and hide the block.
        if (model.isExpanded) {
            rankBadge.background = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.rankBadgeExpanded
            )
            rootLayout.setBackgroundColor(
                ContextCompat.getColor(itemView.context, R.color.expandedCardBackground)
            )
            rankingLayout.isVisible = true
        } else {
            rankBadge.background = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.rankBadgeCollapsed
            )
            rootLayout.background = null
            rankingLayout.isVisible = false
        }

        // Kept for the share listener, which inserts it as the vote type.
        vote = model.voteType.value
    }
}
