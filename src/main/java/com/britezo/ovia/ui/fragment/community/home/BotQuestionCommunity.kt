package com.britezo.ovia.ui.fragment.community.home

import com.britezo.ovia.model.Community

/**
 * A community list entry that is the bot's question rather than a member's: CommunityRecyclerAdapter gives it its
 * own row type (ITEM_TYPE_BOT) instead of a question row.
 */
class BotQuestionCommunity : Community()
