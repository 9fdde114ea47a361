/*
 * Sealed hierarchy of method records, with one subclass per kind. Each subclass fixes the numeric
 * method and sectionId codes and passes only its own fields to the shared constructor, leaving the
 * rest null. Every subclass supplies a display name from Android resources and a map of named
 * checks. isValid runs those checks, and validatedData turns a valid record into a key-value map
 * with nulls, negative Ints and blank Strings removed, which toString serializes as JSON. The map
 * keys match the Moshi @Json names, so parsed and produced data use the same snake_case names.
 */
package com.dordevan.fentavia.model

import android.content.res.Resources
import androidx.annotation.Keep
import app.util.isTodayOrPast
import app.util.toInt
import apptentive.com.android.util.b
import com.britezo.ovia.domain.extensions.toDisplayText
import com.squareup.moshi.Json
import org.json.JSONObject
import com.britezo.pregnancy.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Fields that a subclass does not pass stay null and are dropped later by the filter in
 * validatedData.
 */
@Keep
sealed class FentaViaMethod(
    val method: Int,
    val sectionId: Int,
    @Json(name = "start_date")
    val startDate: LocalDate?,
    val brand: String? = null,
    val duration: Int? = null,
    @Json(name = "active_pills")
    val activePills: Int? = null,
    @Json(name = "placebo_pills")
    val placeboPills: Int? = null,
    @Json(name = "patch_free")
    val patchFree: Boolean? = null,
    @Json(name = "patch_number")
    val patchNumber: Int? = null,
    @Json(name = "ring_free")
    val ringFree: Boolean? = null,
    @Json(name = "free_duration")
    val freeDuration: Int? = null,
) {
    /**
     * Duration is not taken from the caller but derived from the date by daysSpanningYears with 2,
     * so the duration check depends on that helper's result for the given date.
     */
    class Implant(
        date: LocalDate?,
        brand: String?,
    ) : FentaViaMethod(
        method = 40,
        sectionId = 83,
        startDate = date,
        brand = brand,
        duration = daysSpanningYears(date, 2),
    ) {

        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.implant).toDisplayText()
        }

        /**
         * These checks read the constructor parameter date, while duration is the inherited
         * property, since Implant has no parameter of that name.
         */
        override val validations = mapOf(
            "start_date" to {
                date != null && date.isTodayOrPast()
            },
            "duration" to {
                duration != null && duration > 0
            },
        )
    }

    /**
     * The copper flag only chooses between two pairs of method and sectionId codes and is not
     * stored.
     */
    class Iud(
        date: LocalDate?,
        brand: String?,
        duration: Int?,
        isCopper: Boolean
    ) : FentaViaMethod(
        method = if (isCopper) 60 else 50,
        sectionId = if (isCopper) 87 else 79,
        startDate = date,
        brand = brand,
        duration = duration
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.iud)
        }

        override val validations = mapOf(
            "start_date" to {
                date != null && date.isTodayOrPast()
            },
            "duration" to {
                // Duration must be at least 365, so 364 fails, and a null duration fails before
                // the comparison runs.
                duration != null && duration >= 365
            },
            "brand" to {
                brand.b()
            }
        )
    }

    /**
     * Unlike Ring, this class ties the patch count to the patch-free flag.
     */
    class Patch(
        date: LocalDate?,
        brand: String?,
        patchFree: Boolean?,
        patchNumber: Int?,
        freeDuration: Int?
    ) : FentaViaMethod(
        method = 70,
        sectionId = 82,
        startDate = date,
        brand = brand,
        patchFree = patchFree,
        patchNumber = patchNumber,
        freeDuration = freeDuration
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.patch).toDisplayText()
        }

        override val validations = mapOf(
            "start_date" to {
                date != null && date.isTodayOrPast()
            },
            "patch_free" to {
                patchFree != null
            },
            "patch_number" to {
                // With patchFree true the count must be exactly 0, otherwise it must be positive:
                // patchFree false with patchNumber 0 fails, and a null patchFree takes the
                // positive branch, although the patch_free check has already failed.
                patchNumber != null && if (patchFree == true) {
                    patchNumber == 0
                } else {
                    patchNumber > 0
                }
            },
            "free_duration" to {
                // Zero is accepted, and it survives validatedData because only negative Ints are
                // filtered out.
                freeDuration != null && freeDuration >= 0
            },
        )
    }

    /**
     * ringFree has no rule linking it to another field, so any non-null value passes.
     */
    class Ring(
        date: LocalDate?,
        brand: String?,
        ringFree: Boolean?,
        freeDuration: Int?,
    ) : FentaViaMethod(
        method = 80,
        sectionId = 81,
        startDate = date,
        brand = brand,
        ringFree = ringFree,
        freeDuration = freeDuration
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.ring).toDisplayText()
        }

        override val validations = mapOf(
            "start_date" to {
                date != null && date.isTodayOrPast()
            },
            "ring_free" to {
                ringFree != null
            },
            "free_duration" to {
                freeDuration != null && freeDuration >= 0
            },
        )

    }

    /**
     * Only the start date is checked, so the brand may be null or blank.
     */
    class Shot(
        date: LocalDate?,
        brand: String?,
    ) : FentaViaMethod(
        method = 90,
        sectionId = 80,
        startDate = date,
        brand = brand,
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.shot).toDisplayText()
        }

        override val validations = mapOf(
            "start_date" to {
                date != null && date.isTodayOrPast()
            }
        )
    }

    /**
     * The start date is computed from daysAgo by dateDaysAgo, so the start_date check validates
     * that result and not a date given by the caller.
     */
    class ComboPill(
        daysAgo: Int?,
        brand: String?,
        activePills: Int?,
        placeboPills: Int?
    ) : FentaViaMethod(
        method = 10,
        sectionId = 85,
        startDate = dateDaysAgo(daysAgo),
        brand = brand,
        activePills = activePills,
        placeboPills = placeboPills
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.comboPill)
        }

        override val validations = mapOf(
            "start_date" to {
                startDate != null && startDate.isTodayOrPast()
            },
            "active_pills" to {
                activePills != null && placeboPills != null && activePills > 0 && placeboPills >= 0
            },
            "total_pills" to {
                // For example, 21 active and 7 placebo give 28 and pass, while 20 active and 0
                // placebo give 20 and fail.
                activePills != null && placeboPills != null && activePills + placeboPills >= 21
            },
            "duration" to {
                // daysAgo may not exceed one pack: with 28 pills in total, 28 passes and 29 fails,
                // and a null daysAgo fails.
                activePills != null && placeboPills != null && daysAgo != null && daysAgo <= (activePills + placeboPills)
            }
        )
    }

    class MiniPill(
        daysAgo: Int?,
        brand: String?,
        activePills: Int?,
    ) : FentaViaMethod(
        method = 30,
        sectionId = 84,
        startDate = dateDaysAgo(daysAgo),
        brand = brand,
        activePills = activePills,
        placeboPills = null,
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.miniPill)
        }

        override val validations = mapOf(
            "start_date" to {
                startDate != null && startDate.isTodayOrPast()
            },
            "active_pills" to {
                // Only exactly 28 passes, so null, 21 and 35 all fail, and placeboPills is always
                // null for this kind.
                activePills == 28
            },
        )
    }

    /**
     * Uses the same checks as ComboPill and differs only in its codes and name resource.
     */
    class ExtendedPill(
        daysAgo: Int?,
        brand: String?,
        activePills: Int?,
        placeboPills: Int?,
    ) : FentaViaMethod(
        method = 20,
        sectionId = 86,
        startDate = dateDaysAgo(daysAgo),
        brand = brand,
        activePills = activePills,
        placeboPills = placeboPills
    ) {
        override fun getMethodName(res: Resources): String {
            return res.getString(R.string.extendedPill)
        }

        override val validations = mapOf(
            "start_date" to {
                startDate != null && startDate.isTodayOrPast()
            },
            "active_pills" to {
                activePills != null && placeboPills != null && activePills > 0 && placeboPills >= 0
            },
            "total_pills" to {
                activePills != null && placeboPills != null && activePills + placeboPills >= 21
            },
            "duration" to {
                activePills != null && placeboPills != null && daysAgo != null && daysAgo <= (activePills + placeboPills)
            }
        )
    }

    /**
     * Some subclasses pass the resource string through toDisplayText and others return it
     * unchanged.
     */
    abstract fun getMethodName(res: Resources): String

    /**
     * Set in each subclass body, which runs after the base constructor, so nothing in the base
     * initialization may read it. Keys name the checked field, and isValid looks only at the
     * values.
     */
    abstract val validations: Map<String, () -> Boolean>

    /**
     * Every check runs again on each call, and all stops at the first false.
     */
    fun isValid(): Boolean = validations.values.all { it() }

    /**
     * The start date at midnight in yyyy-MM-dd HH:mm:ss form, so the time part is always 00:00:00,
     * or null when there is no start date.
     */
    private val startDateTime
        get() = startDate?.atStartOfDay()?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /**
     * Recomputed on each read and null whenever any check fails. Brand is trimmed first, so a
     * brand of only spaces becomes blank and is dropped. The boolean flags pass through toInt
     * before filtering.
     */
    val validatedData: Map<String, Any>?
        get() = if (isValid()) {
            mapOf(
                "method" to method,
                "start_date" to startDateTime,
                "brand" to brand?.trim(),
                "duration" to duration,
                "active_pills" to activePills,
                "placebo_pills" to placeboPills,
                "patch_free" to patchFree?.toInt(),
                "patch_number" to patchNumber,
                "ring_free" to ringFree?.toInt(),
                "free_duration" to freeDuration
            ).filter { (_, value) ->
                // Drops null, negative and blank values
                value != null && (value !is Int || value >= 0) && (value !is String || value.isNotBlank())
            }.mapValues { it.value as Any }
        } else null

    /**
     * A valid record prints as a JSON object built from validatedData, and an invalid one prints
     * as an empty string.
     */
    override fun toString(): String {
        return validatedData?.let { JSONObject(it).toString() } ?: ""
    }

}
