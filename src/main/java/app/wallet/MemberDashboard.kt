package app.wallet

/**
 * Represents a member dashboard
 *
 * @property profile The member's personal information.
 * @property careTeam The care team assigned to the member.
 * @property healthProfile The member's health-related information.
 * @property benefits The member's benefits card information.
 *
 */

public class MemberDashboard(
    public val profile: MemberProfile,
    public val careTeam: CareTeam,
    public val healthProfile: HealthProfile,
    public val benefits: BenefitsCard
) {
    /**
     * These write Compose state inside the shared MemberProfile, so every composable reading that
     * profile recomposes.
     */
    public fun unenroll() {
        profile.isEnrolled = false
    }

    public fun enroll() {
        profile.isEnrolled = true
    }

    public fun setImageUrl(imageUrl: String) {
        profile.imageUrl = imageUrl
    }
}
