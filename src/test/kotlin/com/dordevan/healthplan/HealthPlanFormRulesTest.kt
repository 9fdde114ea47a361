/*
 * Checks the health-plan field rules on the UI models alone, without a server or screens. Stage
 * one goes through the validate helper, which runs every field's check and returns the model's
 * hasErrors(). Stages two and three call validate() on single fields and assert either its return
 * value or the hasError flag it sets.
 */
package com.dordevan.healthplan

import com.britezo.ovia.model.enums.EmploymentType
import com.dordevan.healthplan.data.model.UserInfoUiModel
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the health-plan stages check before anything goes to the server. */
class HealthPlanFormRulesTest {

    /**
     * Every field must be validated before hasErrors() is read, because that is when the error
     * flags are set; true means the model is refused.
     */
    private fun validate(model: InsuranceInfoUiModel): Boolean {
        model.allFields.forEach { it.validate() }
        return model.hasErrors()
    }

    @Test
    fun stageOneNeedsAPlanTheOtherPlansNameAndAnEmployerOnlyWhenEmployed() {
        // no plan chosen
        assertTrue(validate(InsuranceInfoUiModel("MA", -1, null, EmploymentType.UNEMPLOYED, -1, null)))
        // "other" plan (id 1) without its name
        val other = InsuranceInfoUiModel("MA", 1, "", EmploymentType.UNEMPLOYED, -1, null)
        // Plan id 1 with an empty name is refused only for the name; the employer is not flagged
        // because the member is unemployed.
        assertTrue(validate(other))
        assertTrue(other.getInsuranceName().hasError)
        assertFalse(other.getEmployerId().hasError)
        // employed without an employer
        val employed = InsuranceInfoUiModel("MA", 7, null, EmploymentType.EMPLOYED, -1, null)
        // Plan 7 needs no name, so the missing employer (-1) is the error that remains.
        assertTrue(validate(employed))
        assertTrue(employed.getEmployerId().hasError)
        // complete
        assertFalse(validate(InsuranceInfoUiModel("MA", 1, "My plan", EmploymentType.EMPLOYED, 42, "Acme")))
    }

    @Test
    fun stageTwoTakesTheStoredBirthDateAndChecksTheEnrollmentCode() {
        // The constructor trims the first name and shows the stored 1990-03-07 birth date as
        // 03/07/1990.
        val info = UserInfoUiModel(" Ann ", "Lee", "1990-03-07", "02139", "AB-12", null, null, false)
        assertEquals("Ann", info.firstName.value)
        assertEquals("03/07/1990", info.dateOfBirth.value)
        assertTrue(info.enrollmentCode.validate())
        // A space makes the code invalid, and so does a code of 31 characters.
        info.enrollmentCode.value = "AB 12"
        assertFalse(info.enrollmentCode.validate())
        info.enrollmentCode.value = "A".repeat(31)
        assertFalse(info.enrollmentCode.validate())
        // An empty first name fails validation.
        assertFalse(UserInfoUiModel("", "Lee", "", "02139", null, null, null, false).firstName.validate())
    }

    @Test
    fun stageThreeNeedsTheTermsAndADataSharingChoice() {
        // With the terms unagreed and no sharing choice (-1), both fields are flagged, while HIPAA
        // is not.
        val compliance = ComplianceDataUi(false, null, -1)
        compliance.fields.forEach { it.validate() }
        assertTrue(compliance.terms.hasError)
        assertTrue(compliance.dataSharing.hasError)
        assertFalse(compliance.hipaa.hasError)
        compliance.terms.value = true
        compliance.dataSharing.value = 2
        // Only the two changed fields are validated again, and that clears their errors.
        compliance.terms.validate()
        compliance.dataSharing.validate()
        assertFalse(compliance.terms.hasError || compliance.dataSharing.hasError)
    }
}
