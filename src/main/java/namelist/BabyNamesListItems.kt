package namelist

import androidx.fragment.app.FragmentActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import com.britezo.pregnancy.R
import com.dordevan.ralrimex.VoteType
import com.dordevan.ralrimex.remote.BabyNameModel
import com.dordevan.ralrimex.remote.BabyNameRankModel

/*
 * The rows of the baby names list (RalriMexListFragment, RalriMexListAdapter and its view holders),
 * written for the build from their reads. Each row's type is the adapter's view type: 0 a name,
 * 1 a section header, 3 the discover more button, 4 the top row with its action button, 5 the
 * empty list row.
 */

/** A name of the user's list with the vote that put it there; expanded shows its ranks. */
class BabyNamesListItem(private val babyName: BabyNameModel, var vote: VoteType) : SettingsItemType {
    var expanded: Boolean = false

    val isExpanded: Boolean get() = expanded

    val voteType: VoteType get() = vote

    val nameId: Int get() = babyName.id

    val id: String get() = babyName.id.toString()

    val name: String get() = babyName.name

    val gender: String? get() = babyName.gender

    val origins: List<String>? get() = babyName.origins

    val meaning: String? get() = babyName.meaning

    val alternateOrigins: List<String>? get() = babyName.alternateOrigins

    val popularity: Float? get() = babyName.popularity

    val ranks: List<BabyNameRankModel> get() = babyName.ranks

    /** The card's dislike button. */
    val buttonIconRes: Int get() = R.drawable.ic_dislike

    val buttonDescriptionRes: Int get() = R.string.baby_names_dislike_button

    /** Moves the vote on as a heart tap does: a liked name becomes loved, any other liked. */
    fun resetVote() {
        vote = if (vote == VoteType.LIKE) VoteType.LOVE else VoteType.LIKE
    }

    override fun getType(): Int = 0
}

/** The header of a section of the list (loved names, liked names). */
class BabyNamesListHeader(val title: String) : SettingsItemType {
    override fun getType(): Int = 1
}

/** The button under the list that opens the names stack; activity is let go once used. */
class BabyNamesListMoreButton(var activity: FragmentActivity?) : SettingsItemType {
    override fun getType(): Int = 3
}

/** The top row of the list, with the button of its actions menu. */
class BabyNamesListTopItem : SettingsItemType {
    override fun getType(): Int = 4
}

/** The row shown when the user has no liked or loved names. */
class BabyNamesListEmptyItem : SettingsItemType {
    override fun getType(): Int = 5
}
