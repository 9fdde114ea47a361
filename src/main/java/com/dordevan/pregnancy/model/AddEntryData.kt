/*
 * Supplies the icon, color and text resource for entry types, identified by integer ids in two
 * separate numbering schemes, one for milestones and one for notes. Instances come only from
 * getMilestone and getNote, which build an entry from a fixed id table on first request and keep
 * it in a per-kind map. getAllMilestones and getAllNotes assemble hand-ordered lists from those
 * lookups, and getText resolves the label against the caller's Resources.
 */
package com.dordevan.pregnancy.model

import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import kotlinx.collections.immutable.PersistentList
import app.content.PersistentCollections
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.pregnancy.ui.utils.Icons
import com.britezo.pregnancy.R
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The constructor is private, so every instance passes through the companion's caches. A textResId
 * of -1 is the marker that getText treats as having no label.
 */
class AddEntryData private constructor(
    val id: Int,
    val icon: Icons,
    val iconColor: Color,
    @StringRes val textResId: Int = -1) {

    fun getText(resources: Resources): String {
        // For -1 no lookup is made and the empty string is returned, because getString would throw
        // for a value that is not a resource id.
        val text = if (textResId == -1) {
            ""
        } else {
            resources.getString(textResId)
        }
        return text
    }

    companion object {
        // Created entries are cached by entry id
        private val milestonesMap: HashMap<Int, AddEntryData> = LinkedHashMap()
        private val notesMap: HashMap<Int, AddEntryData> = LinkedHashMap()

        /**
         * Starts from the generic milestone icon, default color and label, and the when below
         * overrides them for ids 1 to 12, while any other id keeps the generic values. Ids 1, 2, 3
         * and 6 change only the icon and text, keeping the default color.
         */
        private fun createMilestone(entryId: Int): AddEntryData {
            var icon = Icons.MILESTONE
            var color = BrandColorNames.defaultEntryColor()
            var textId = R.string.milestone
            // Example: entryId 4 gives the TELLING icon, tellingColor() and milestone_telling.
            when (entryId) {
                1 -> {
                    icon = Icons.BELLY
                    textId = R.string.milestone_belly
                }
                3 -> {
                    icon = Icons.DOCTOR_APPOINTMENT
                    textId = R.string.milestone_doctor_appointment
                }
                2 -> {
                    icon = Icons.ULTRASOUND
                    textId = R.string.milestone_ultrasound
                }
                4 -> {
                    icon = Icons.TELLING
                    color = BrandColorNames.tellingColor()
                    textId = R.string.milestone_telling
                }
                5 -> {
                    icon = Icons.SEX
                    color = BrandColorNames.sexColor()
                    textId = R.string.milestone_sex
                }
                6 -> {
                    icon = Icons.BELLY_RUB
                    textId = R.string.milestone_belly_rub
                }
                7 -> {
                    icon = Icons.MATERNITY_CLOTHES
                    color = BrandColorNames.maternityColor()
                    textId = R.string.milestone_maternity_clothes
                }
                8 -> {
                    icon = Icons.KICK
                    color = BrandColorNames.kickColor()
                    textId = R.string.milestone_kick
                }
                9 -> {
                    icon = Icons.GIFT
                    color = BrandColorNames.giftColor()
                    textId = R.string.milestone_gift
                }
                10 -> {
                    icon = Icons.NURSERY
                    color = BrandColorNames.nurseryColor()
                    textId = R.string.milestone_nursery
                }
                11 -> {
                    icon = Icons.CANT_SEE_FEET
                    color = BrandColorNames.cantSeeFeetColor()
                    textId = R.string.milestone_cant_see_feet
                }
                12 -> {
                    icon = Icons.MOTHER_BABY
                    color = BrandColorNames.motherBabyColor()
                    textId = R.string.milestone_mother_baby
                }
            }
            return AddEntryData(entryId, icon, color, textId)
        }

        /**
         * Works like createMilestone but with the note defaults. The when covers ids 1 to 8 and 10
         * to 14, so id 9, like any unlisted id, yields the plain NOTE icon, default color and note
         * label.
         */
        private fun createNote(entryId: Int): AddEntryData {
            var icon = Icons.NOTE
            var color = BrandColorNames.defaultEntryColor()
            var textId = R.string.note
            // Every listed note id sets a branded color, unlike milestones, where some ids keep
            // the default.
            when (entryId) {
                10 -> {
                    icon = Icons.PHOTO
                    textId = R.string.note_photo
                    color = BrandColorNames.tellingColor()
                }
                11 -> {
                    icon = Icons.CRAVINGS
                    textId = R.string.note_cravings
                    color = BrandColorNames.sexColor()
                }
                1 -> {
                    icon = Icons.QUESTIONS_FOR_DOCTOR
                    textId = R.string.note_questions_for_doctor
                    color = BrandColorNames.sexColor()
                }
                12 -> {
                    icon = Icons.PREGNANCY_BRAIN
                    textId = R.string.note_pregnancy_brain
                    color = BrandColorNames.maternityColor()
                }
                2 -> {
                    icon = Icons.THINGS_TO_BUY
                    textId = R.string.note_things_to_buy
                    color = BrandColorNames.maternityColor()
                }
                3 -> {
                    icon = Icons.THINGS_TO_DO
                    textId = R.string.note_things_to_do
                    color = BrandColorNames.kickColor()
                }
                13 -> {
                    icon = Icons.DREAM_JOURNAL
                    textId = R.string.note_dream_journal
                    color = BrandColorNames.kickColor()
                }
                14 -> {
                    icon = Icons.BAG_PREGNANT_ADVICE
                    textId = R.string.note_bag_pregnant_advice
                    color = BrandColorNames.pregnantAdviceColor()
                }
                4 -> {
                    icon = Icons.BABY_NAME_IDEAS
                    textId = R.string.note_baby_name_ideas
                    color = BrandColorNames.giftColor()
                }
                5 -> {
                    icon = Icons.HOSPITAL_BAG
                    textId = R.string.note_hospital_bag
                    color = BrandColorNames.nurseryColor()
                }
                6 -> {
                    icon = Icons.GIFT
                    textId = R.string.note_gift_ideas
                    color = BrandColorNames.cantSeeFeetColor()
                }
                7 -> {
                    icon = Icons.NOTES_TO_BABY
                    textId = R.string.note_notes_to_baby
                    color = BrandColorNames.motherBabyColor()
                }
                8 -> {
                    icon = Icons.NOTES_TO_SELF
                    textId = R.string.note_notes_to_self
                    color = BrandColorNames.tellingColor()
                }
            }
            return AddEntryData(entryId, icon, color, textId)
        }

        /**
         * Checks the cache first and builds and stores the entry only on a miss, so repeated calls
         * with one id return the same instance.
         */
        @JvmStatic
        fun getMilestone(entryId: Int): AddEntryData {
            return milestonesMap[entryId] ?: createMilestone(entryId).also { milestonesMap[entryId] = it }
        }

        /**
         * Same caching as getMilestone, but over notesMap and createNote.
         */
        @JvmStatic
        fun getNote(entryId: Int): AddEntryData {
            return notesMap[entryId] ?: createNote(entryId).also { notesMap[entryId] = it }
        }

        /**
         * Returns nine milestones in the order 2, 4, 5, then 7 to 12. Ids 1, 3 and 6 have their
         * own branches in createMilestone but are left out here, and every entry is the cached
         * object getMilestone returns.
         */
        fun getAllMilestones(): PersistentList<AddEntryData> {
            return PersistentCollections.persistentListOf(getMilestone(2),
                getMilestone(4),
                getMilestone(5),
                getMilestone(7),
                getMilestone(8),
                getMilestone(9),
                getMilestone(10),
                getMilestone(11),
                getMilestone(12))
        }

        /**
         * Returns all fourteen note ids in the order 9, 10, 1 to 8, then 11 to 14. The first
         * entry, id 9, is the plain note built from createNote's defaults.
         */
        fun getAllNotes(): PersistentList<AddEntryData> {
            return PersistentCollections.persistentListOf(getNote(9),
                getNote(10),
                getNote(1),
                getNote(2),
                getNote(3),
                getNote(4),
                getNote(5),
                getNote(6),
                getNote(7),
                getNote(8),
                getNote(11),
                getNote(12),
                getNote(13),
                getNote(14))
        }
    }
}
