/*
 * Supplies display entries (icon, tint colour, label resource) for milestone and note ids, built
 * on first request and then cached. getMilestone and getNote look the id up in their own map. On a
 * miss they build the entry through a when over the id and store it, so later calls with that id
 * return the stored instance. getAllMilestones and getAllNotes return fixed, ordered selections of
 * ids for listing. getText resolves the label against the caller's Resources.
 */
package com.britezo.pregnancy.model

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.ThemeColors
import com.britezo.pregnancy.R
import com.britezo.pregnancy.ui.utils.Icons

/**
 * The private constructor means instances come only from createMilestone and createNote, so id,
 * icon, colour and label always match the tables below.
 */
class AddEntryData private constructor(
    val id: Int,
    val icon: Icons,
    val iconColor: Color,
    @StringRes
    val textResId: Int = -1
) {
    /**
     * A textResId of -1, the constructor default, yields an empty string instead of a resource
     * lookup. Both factories pass a resource id, so the empty branch applies only when that
     * default is left in place.
     */
    fun getText(resources: Resources) = if (textResId == -1) {
        ""
    } else {
        resources.getString(textResId)
    }

    companion object {
        /**
         * Caches keyed by id, declared as HashMap but backed by LinkedHashMap, so iteration
         * follows first-request order. Notes and milestones need separate maps because one id
         * means different entries in each: 9 is the baby shower milestone but falls to the generic
         * note.
         */
        private val notesMap: HashMap<Int, AddEntryData> = LinkedHashMap()
        private val milestonesMap: HashMap<Int, AddEntryData> = LinkedHashMap()

        @JvmStatic
        fun getMilestone(id: Int) =
            milestonesMap[id] ?: createMilestone(id).also { milestonesMap[id] = it }

        /**
         * Fixed order of milestone ids offered for selection. Ids 1, 3 and 6 have cases in
         * createMilestone but are left out of this list.
         */
        fun getAllMilestones() = listOf(
            getMilestone(2), getMilestone(4), getMilestone(5), getMilestone(7),
            getMilestone(8), getMilestone(9), getMilestone(10), getMilestone(11),
            getMilestone(12)
        )

        private fun createMilestone(id: Int): AddEntryData {
            val icon: Icons
            val textResId: Int
            // Gray unless a branch overrides it, so ids 1, 2, 3, 6 and unknown ids stay gray.
            var color = ThemeColors.gray()

            // icon and textResId are vals without initialisers, so every branch must assign both;
            // the else branch covers any unlisted id.
            when (id) {
                1 -> {
                    icon = Icons.BELLY
                    textResId = R.string.bump_tracker
                }

                2 -> {
                    icon = Icons.ULTRASOUND
                    textResId = R.string.ultrasound
                }

                3 -> {
                    icon = Icons.DOCTOR_APPOINTMENT
                    textResId = R.string.doctor_appointment
                }

                4 -> {
                    icon = Icons.TELLING
                    textResId = R.string.telling_family_and_friends
                    color = ThemeColors.purple()
                }

                5 -> {
                    icon = Icons.SEX
                    textResId = R.string.learned_baby_sex
                    color = ThemeColors.pink()
                }

                6 -> {
                    icon = Icons.BELLY_RUB
                    textResId = R.string.unsolicited_belly_rub
                }

                7 -> {
                    icon = Icons.MATERNITY_CLOTHES
                    textResId = R.string.maternity_clothes
                    color = ThemeColors.teal()
                }

                8 -> {
                    icon = Icons.KICK
                    textResId = R.string.first_kick
                    color = ThemeColors.blue()
                }

                9 -> {
                    icon = Icons.GIFT
                    textResId = R.string.baby_shower
                    color = ThemeColors.orange()
                }

                10 -> {
                    icon = Icons.NURSERY
                    textResId = R.string.decorating_nursery
                    color = ThemeColors.green()
                }

                11 -> {
                    icon = Icons.CANT_SEE_FEET
                    textResId = R.string.cannot_see_feet
                    color = ThemeColors.yellow()
                }

                12 -> {
                    icon = Icons.MOTHER_BABY
                    textResId = R.string.delivery
                    color = ThemeColors.red()
                }

                else -> {
                    icon = Icons.MILESTONE
                    textResId = R.string.milestone
                }
            }

            // For example, id 8 gives the KICK icon, blue tint and the first_kick label.
            return AddEntryData(id, icon, color, textResId)
        }

        /**
         * Same lookup-then-cache pattern as getMilestone, backed by notesMap.
         */
        @JvmStatic
        fun getNote(id: Int) = notesMap[id] ?: createNote(id).also { notesMap[id] = it }

        /**
         * Listing order puts 9 and 10 first, then 1 to 8, then 11 to 14. Id 9 has no case in
         * createNote, so it appears as the generic note, and 10 is the photo entry.
         */
        fun getAllNotes() = listOf(
            getNote(9), getNote(10), getNote(1), getNote(2),
            getNote(3), getNote(4), getNote(5), getNote(6),
            getNote(7), getNote(8), getNote(11), getNote(12),
            getNote(13), getNote(14)
        )

        private fun createNote(id: Int): AddEntryData {
            val icon: Icons
            val color: Color
            val textResId: Int

            // Branches are not in numeric order (10, 12, 13, then 11, 14), but when matches by
            // value, so their order has no effect. Unlike createMilestone, color has no default,
            // so each branch sets its own.
            when (id) {
                1 -> {
                    icon = Icons.QUESTIONS_FOR_DOCTOR
                    color = ThemeColors.pink()
                    textResId = R.string.questions_for_doctor
                }

                2 -> {
                    icon = Icons.THINGS_TO_BUY
                    color = ThemeColors.teal()
                    textResId = R.string.things_to_buy
                }

                3 -> {
                    icon = Icons.THINGS_TO_DO
                    color = ThemeColors.blue()
                    textResId = R.string.things_to_do
                }

                4 -> {
                    icon = Icons.BABY_NAME_IDEAS
                    color = ThemeColors.orange()
                    textResId = R.string.baby_name_ideas
                }

                5 -> {
                    icon = Icons.HOSPITAL_BAG
                    color = ThemeColors.green()
                    textResId = R.string.hospital_bag
                }

                6 -> {
                    icon = Icons.GIFT
                    color = ThemeColors.yellow()
                    textResId = R.string.registry_checklist
                }

                7 -> {
                    icon = Icons.NOTES_TO_BABY
                    color = ThemeColors.red()
                    textResId = R.string.notes_to_baby
                }

                8 -> {
                    icon = Icons.NOTES_TO_SELF
                    color = ThemeColors.purple()
                    textResId = R.string.notes_to_self
                }

                10 -> {
                    icon = Icons.PHOTO
                    color = ThemeColors.purple()
                    textResId = R.string.photo
                }

                12 -> {
                    icon = Icons.PREGNANCY_BRAIN
                    color = ThemeColors.teal()
                    textResId = R.string.pregnancy_brain
                }

                13 -> {
                    icon = Icons.DREAM_JOURNAL
                    color = ThemeColors.blue()
                    textResId = R.string.dream_journal
                }

                11 -> {
                    icon = Icons.CRAVINGS
                    color = ThemeColors.pink()
                    textResId = R.string.cravings
                }

                14 -> {
                    icon = Icons.BAG_PREGNANT_ADVICE
                    color = ThemeColors.brown()
                    textResId = R.string.bad_pregnancy_advice
                }

                else -> {
                    icon = Icons.NOTE
                    color = ThemeColors.gray()
                    textResId = R.string.just_a_note
                }
            }

            return AddEntryData(id, icon, color, textResId)
        }
    }
}
