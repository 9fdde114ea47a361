package coaching;

import com.britezo.pregnancy.R;

/** The layouts of the coaching screens that data-binding classes inflate. */
public final class CoachingLayouts {
    public static final int coachMessage = R.layout.coach_message;

    private CoachingLayouts() {
    }
}
