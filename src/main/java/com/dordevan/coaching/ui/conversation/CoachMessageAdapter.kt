/*
 * Renders a chat conversation in which every row, whether from the user or the coach, uses the
 * same CoachMessageBinding layout. bind styles that layout two ways: user rows move the guidelines
 * and constraints, use the user colours and show an avatar, while coach rows show an availability
 * badge coloured from the current UTC time. State shared with the holders is the adapter's
 * avatarUri, read on every bind, and actionsClickListener, captured when a holder is created. A
 * long press on a bubble opens a context menu whose copy item passes the message text to
 * onMessageCopied.
 */
package com.dordevan.coaching.ui.conversation

import com.britezo.pregnancy.R
import coaching.binding.CoachMessageBinding
import android.net.Uri
import android.util.TypedValue
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.dordevan.coaching.data.model.SenderUi
import com.britezo.ovia.utils.linkifyEmergencyNumber
import com.britezo.ovia.utils.linkifyHealthLinks
import com.britezo.ovia.utils.linkifyWebAndPhone
import com.britezo.ovia.utils.replaceUrlSpansWithCustomTab
import com.britezo.ovia.utils.ThemeUtils
import inbox.model.MessageUi
import java.time.ZoneOffset
import java.time.ZonedDateTime
import com.squareup.phrase.Phrase

class CoachMessageAdapter(
    private val sender: SenderUi,
    private val onMessageCopied: (text: String) -> Unit
)
    : ListAdapter<MessageUi, RecyclerView.ViewHolder>(MessageDiffCallback) {

    /**
     * Handles only the copy item and returns false for any other, so other menu items can still be
     * handled elsewhere; a null message copies an empty string.
     */
    class CopyMenuItemListener(
        private val message: MessageUi?,
        private val onMessageCopied: (text: String) -> Unit
    )
        : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            if (item.itemId == R.id.copyMessage) {
                onMessageCopied.invoke(message?.text.orEmpty())
            } else {
                return false
            }
            return true
        }
    }

    /**
     * Read on each bind, so setting it alone does not change rows already on screen until they are
     * bound again.
     */
    var avatarUri: Uri? = null

    /**
     * Each holder takes this value when it is created, so it must be set before the list first
     * lays out; a later change does not reach existing holders.
     */
    private var actionsClickListener: View.OnClickListener? = null

    fun setActionsClickListener(actionsClickListener: View.OnClickListener) {
        this.actionsClickListener = actionsClickListener
    }

    /**
     * Only a senderId of exactly 0 counts as a user row; any other id, negative ones included, is
     * a coach row.
     */
    override fun getItemViewType(position: Int): Int {
        val messageUi = getItem(position)
        // A sender id of 0 marks a message written by the user
        return if (messageUi.senderId == 0) {
            USER_MESSAGE
        } else {
            COACH_MESSAGE
        }
    }

    /**
     * The guideline must sit in a ConstraintLayout, or the cast throws; reassigning the params
     * makes the new percent take effect.
     */
    private fun setGuidelinePercent(guideline: Guideline, percent: Float) {
        val params: ConstraintLayout.LayoutParams = guideline.layoutParams
                as ConstraintLayout.LayoutParams
        params.guidePercent = percent
        guideline.layoutParams = params
    }

    /**
     * Menu and view are nullable because the platform callback declares them so; a null menu makes
     * both calls do nothing.
     */
    private fun inflateContextMenu(
        menu: ContextMenu?,
        view: View?,
        listener: MenuItem.OnMenuItemClickListener
    ) {
        MenuInflater(view?.context).inflate(R.menu.messageContextMenu, menu)
        menu?.findItem(R.id.copyMessage)?.setOnMenuItemClickListener(listener)
    }

    /**
     * Both known types build the same holder, since bind decides the styling from the message
     * rather than from the view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            COACH_MESSAGE, USER_MESSAGE -> {
                val from: LayoutInflater = LayoutInflater.from(parent.context)
                val binding: CoachMessageBinding = CoachMessageBinding.inflate(
                    from, parent, false)
                return MessageViewHolder(binding, onMessageCopied, actionsClickListener)
            }
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    inner class MessageViewHolder(
        private val coachBinding: CoachMessageBinding,
        private val onMessageCopied: (text: String) -> Unit,
        private val actionsClickListener: View.OnClickListener?
    )
        : RecyclerView.ViewHolder(coachBinding.root), View.OnCreateContextMenuListener {

        /**
         * Registering on the bubble container makes a long press there open the copy menu.
         */
        init {
            coachBinding.container.setOnCreateContextMenuListener(this)
        }

        override fun onCreateContextMenu(
            menu: ContextMenu?,
            view: View?,
            menuInfo: ContextMenu.ContextMenuInfo?
        ) {
            // Built each time the menu opens from coachBinding.viewModel, so a reused holder copies
            // the message currently bound.
            val listener = CopyMenuItemListener(coachBinding.viewModel, onMessageCopied)
            inflateContextMenu(menu, view, listener)
        }

        /**
         * Every view property that either branch changes is set on each call, because a holder is
         * reused for different messages.
         */
        fun bind(message: MessageUi) {
            coachBinding.viewModel = message
            val resources = coachBinding.root.resources
            coachBinding.valueText.text = message.text
            val textColor: Int
            val iconResId: Int
            val bubbleColor: Int
            val iconBackgroundColor: Int
            // Styling follows isSentByUser here, while the view type comes from senderId.
            if (message.isSentByUser) {
                val typedValue = TypedValue()
                // One TypedValue is reused for three dimension reads; each read overwrites it, so
                // every float is used before the next getValue.
                resources.getValue(R.dimen.coachStartAnchor, typedValue, true)
                setGuidelinePercent(coachBinding.topGuideline, typedValue.float)
                resources.getValue(R.dimen.coachEndAnchor, typedValue, true)
                setGuidelinePercent(coachBinding.bottomGuideline, typedValue.float)
                // This value is not used until setGuidelinePercent on the ConstraintSet below.
                resources.getValue(R.dimen.bubbleGuidePercent, typedValue, true)
                // The constraint set clones the current layout, so only the icon, bubble and
                // guideline constraints set here change when it is applied.
                val constraintSet = ConstraintSet()
                constraintSet.clone(coachBinding.contentLayout)
                constraintSet.connect(R.id.iconView, ConstraintSet.START, R.id.parentId,
                    ConstraintSet.START)
                constraintSet.connect(R.id.iconView, ConstraintSet.END, R.id.parentId,
                    ConstraintSet.END)
                constraintSet.connect(R.id.bubbleView, ConstraintSet.START, R.id.parentId,
                    ConstraintSet.START)
                constraintSet.connect(R.id.bubbleView, ConstraintSet.END, R.id.parentId,
                    ConstraintSet.END)
                constraintSet.setGuidelinePercent(R.id.guidelineId, typedValue.float)
                constraintSet.applyTo(coachBinding.contentLayout)
                bubbleColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                    message.sender.category.getUserBubbleBackgroundColorAttr())
                iconBackgroundColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                    message.sender.category.getUserIconBackgroundColorAttr())
                textColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                    message.sender.category.getUserBubbleTextColorAttr())
                iconResId = R.drawable.userIcon
                // Copied to a local so the null check and the load see the same value.
                val senderAvatarUri = avatarUri
                if (senderAvatarUri != null) {
                    // The lambda configures the request and runs as it is built, so the image view
                    // is shown and the icon view hidden immediately, not when the image arrives.
                    coachBinding.avatarImage.load(senderAvatarUri) {
                        coachBinding.avatarImage.visibility = View.VISIBLE
                        coachBinding.avatarView.visibility = View.GONE
                    }
                } else {
                    coachBinding.avatarImage.visibility = View.GONE
                    coachBinding.avatarView.visibility = View.VISIBLE
                }
                // Both avatar views carry the listener because only one of them is visible at a
                // time.
                coachBinding.avatarView.setOnClickListener(actionsClickListener)
                coachBinding.avatarImage.setOnClickListener(actionsClickListener)
                coachBinding.titleText.visibility = View.GONE
            } else {
                iconResId = R.drawable.coachIcon

                // The badge is shown only when the sender has an availability window, but it is
                // coloured either way.
                coachBinding.titleText.isVisible = sender.hasAvailabilityWindow

                // Checked once when the row is bound, so the badge keeps its colour until the row
                // is bound again, even if the window opens or closes.
                val statusColor = if (sender.isWithinAvailability(ZonedDateTime.now(ZoneOffset.UTC))) {
                    R.color.available
                } else {
                    R.color.unavailable
                }
                // SRC_ATOP tints the badge background to the status colour while keeping its
                // shape.
                coachBinding.titleText
                    .background
                    .colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(
                            coachBinding.root.context,
                            statusColor,
                        ),
                        BlendModeCompat.SRC_ATOP,
                    )

                bubbleColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                        message.sender.category.getSenderBubbleBackgroundColorAttr())
                iconBackgroundColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                        message.sender.category.getSenderIconBackgroundColorAttr())
                textColor = ThemeUtils.resolveThemeColor(coachBinding.root.context,
                        message.sender.category.getSenderBubbleTextColorAttr())
            }
            // Phrase fills the named keys in the string resource, so the user template needs
            // "message" and the coach template needs "coach_name" and "message" for format to
            // succeed.
            val formatted = if (message.isSentByUser) {
                Phrase
                    .from(coachBinding.root.context.getString(R.string.userMessageDescription))
                    .put("message", message.text)
                    .format()
            } else {
                Phrase
                    .from(coachBinding.root.context.getString(R.string.coachMessageDescription))
                    .put("coach_name", message.sender.name)
                    .put("message", message.text)
                    .format()
            }
            // The spoken description names the coach or the user, rather than reading only the
            // bare text.
            coachBinding.valueText.contentDescription = formatted
            coachBinding.valueText.setTextColor(textColor)
            coachBinding.nameText.setTextColor(textColor)
            coachBinding.valueText.setLinkTextColor(textColor)
            // The bubble drawable is tinted by a colour filter, not replaced, so the layout's
            // shape is kept.
            coachBinding.container.background.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    bubbleColor,
                    BlendModeCompat.SRC_ATOP,
                )
            coachBinding.avatarView.background.setTint(iconBackgroundColor)
            coachBinding.avatarView.setImageDrawable(
                ContextCompat.getDrawable(coachBinding.root.context, iconResId),
            )
            // The text is set again as spannable after the plain assignment above so the link
            // helpers can add spans to it.
            with(coachBinding.valueText) {
                setText(message.text, TextView.BufferType.SPANNABLE)
                linkToAll()
            }
            // Applies the new viewModel binding right away, so a reused row does not briefly show
            // the previous message.
            coachBinding.executePendingBindings()
        }
    }

    /**
     * The cast holds because onCreateViewHolder builds a MessageViewHolder for both known types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            COACH_MESSAGE, USER_MESSAGE -> {
                (holder as MessageViewHolder).bind(getItem(position))
            }
            else -> {
                throw IllegalStateException("Unknown view type")
            }
        }
    }

    companion object {
        /**
         * The values only need to be distinct; onCreateViewHolder and onBindViewHolder both reject
         * anything else.
         */
        private const val COACH_MESSAGE = 2
        private const val USER_MESSAGE = 3

        /**
         * The helpers run in a fixed order, each called on the previous one's result, ending with
         * the URL spans being swapped for custom-tab spans.
         */
        private fun TextView.linkToAll() {
            linkifyWebAndPhone()
                .let { it.linkifyHealthLinks() }
                .let { it.linkifyEmergencyNumber() }
                .let { it.replaceUrlSpansWithCustomTab() }
        }
    }
}
