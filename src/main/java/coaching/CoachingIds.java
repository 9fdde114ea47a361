package coaching;

import com.britezo.pregnancy.R;

/**
 * The view ids of the coaching layouts that data-binding classes look up (coach_message). The
 * sender's icon, the message bubble and its end guideline stand in the layout under the ids the
 * conversation adapter constrains (iconView, bubbleView, guidelineId).
 */
public final class CoachingIds {
    public static final int avatarImage = R.id.avatarImage;
    public static final int avatarView = R.id.iconView;
    public static final int bottomGuideline = R.id.guidelineId;
    public static final int container = R.id.bubbleView;
    public static final int titleText = R.id.titleText;
    public static final int topGuideline = R.id.topGuideline;
    public static final int valueText = R.id.valueText;

    private CoachingIds() {
    }
}
