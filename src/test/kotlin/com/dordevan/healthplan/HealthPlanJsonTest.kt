/*
 * Reads the server's JSON with a Moshi instance that uses the reflection-based
 * KotlinJsonAdapterFactory, so each model's constructor defaults and nullability decide how
 * absent, unknown and null keys are handled. The test parses the partner form, and it parses the
 * verification answer and then turns it into the UI model with toUiModel().
 */
package com.dordevan.healthplan

import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.data.model.MemberVerificationData
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** How the partner form and the verification answer are read from the server. */
class HealthPlanJsonTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @Test
    fun partnerFormKeepsDefaultsForAbsentKeysAndRefusesANullFlag() {
        // The unknown key extra is ignored; flags missing from the JSON keep their defaults (false
        // here), and the missing sharing type stays null.
        val form = moshi.adapter(InsurerForm::class.java)
            .fromJson("""{"i_id":12,"title":"Acme Health","d_v":true,"u_r":true,"extra":1}""")!!
        assertEquals(12, form.partnerId)
        assertEquals("Acme Health", form.partnerName)
        assertFalse(form.isNonSso)
        assertTrue(form.isPinRequired)
        assertFalse(form.autoProvision)
        assertNull(form.dataSharingType)
        try {
            // An explicit null for a non-null property makes the Kotlin adapter throw
            // JsonDataException instead of falling back to the default.
            moshi.adapter(InsurerForm::class.java).fromJson("""{"s_p_s":null}""")
            fail("a null flag must be refused")
        } catch (e: JsonDataException) {
            // expected
        }
    }

    @Test
    fun verificationAnswerBecomesThePlanState() {
        val data = moshi.adapter(MemberVerificationData::class.java)
            .fromJson("""{"verified":true,"enterprise_data_sharing":true,"unlock_required":false}""")!!
        // Values the answer does not carry come out as -1 for the partner id and null for HIPAA;
        // isPinRequired is false, as is the answer's unlock_required.
        val plan = data.toUiModel()
        assertTrue(plan.isVerified)
        assertEquals(true, plan.isDataSharingRequired)
        assertEquals(-1, plan.partnerId)
        assertEquals(false, plan.isPinRequired)
        assertNull(plan.isHipaaRequired)
    }
}
