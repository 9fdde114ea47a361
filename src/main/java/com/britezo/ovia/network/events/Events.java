/*
 * Plain value classes nested in Events that carry ids, flags, dates or errors from the code that
 * creates them to the code that receives them. They share no state with each other. Most are
 * filled once by their constructors, but MilestoneAnimationEvent gets its completed set through a
 * setter, EditQuestionAudience can only be built through its static create factory, and the
 * property and duration events expose public fields. EditQuestionAudience flattens criteria into a
 * map of option-id arrays, and DurationChangedEvent turns two clock times into a span of hours.
 */
package com.britezo.ovia.network.events;

import com.britezo.ovia.model.CommunityCriteria;
import com.britezo.ovia.model.Option;
import com.britezo.ovia.data.network.RestError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Events {

    public static class MilestoneAnimationEvent {
        private int mCurrentPosition;
        private int mVisibility;
        /**
         * Neither constructor sets this, so it stays null until setCompletedMilestones is called.
         */
        private Set<Integer> mCompletedMilestones;

        public MilestoneAnimationEvent(int visibility) {
            // When only a visibility is given, the position is -1, and getCurrentPosition returns
            // -1 in that case.
            this(-1, visibility);
        }

        public MilestoneAnimationEvent(int currentPosition, int visibility) {
            mCurrentPosition = currentPosition;
            mVisibility = visibility;
        }

        public int getVisibility() {
            return mVisibility;
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        public Set<Integer> getCompletedMilestones() {
            return mCompletedMilestones;
        }

        public void setCompletedMilestones(Set<Integer> completedMilestones) {
            mCompletedMilestones = completedMilestones;
        }
    }

    public static class ConversationMessageChanged {
        private int mConversationId;
        private String mAddedTime;

        public ConversationMessageChanged(int conversationId) {
            // addedTime is left null here, so callers of getAddedTime must handle null.
            this(conversationId, null);
        }

        public ConversationMessageChanged(int conversationId, String addedTime) {
            mAddedTime = addedTime;
            mConversationId = conversationId;
        }


        public String getAddedTime() {
            return mAddedTime;
        }

        public int getConversationId() {
            return mConversationId;
        }
    }

    public static class QuestionHasBeenAnswered {
        private int questionId;

        public QuestionHasBeenAnswered(int id) {
            questionId = id;
        }

        public int getQuestionId() {
            return questionId;
        }
    }

    public static class QuestionHasBeenOpened {
        private int questionId;
        private boolean isOviaQuestion;

        public QuestionHasBeenOpened(int id, boolean isOvia) {
            questionId = id;
            isOviaQuestion = isOvia;
        }

        public int getQuestionId() {
            return questionId;
        }

        public boolean isOviaQuestion() {
            return isOviaQuestion;
        }
    }

    public static class QuestionHasBeenAudienceEdited {
    }

    public static class ConversationHasBeenDeleted {
        private int conversationId;

        public ConversationHasBeenDeleted(int id) {
            conversationId = id;
        }

        public int getConversationId() {
            return conversationId;
        }
    }

    public static class QuestionHasBeenDeleted {
        private int questionId;
        private boolean isInboxQuestion;

        /**
         * The delete argument is stored as the inbox flag and is returned unchanged by
         * isInboxQuestion.
         */
        public QuestionHasBeenDeleted(int id, boolean delete) {
            questionId = id;
            isInboxQuestion = delete;
        }

        public int getQuestionId() {
            return questionId;
        }

        public boolean isInboxQuestion() {
            return isInboxQuestion;
        }
    }

    public static class DeleteConversation {
        private int conversationId;

        public DeleteConversation(int id) {
            conversationId = id;
        }

        public int getConversationId() {
            return conversationId;
        }
    }

    public static class DeleteInboxQuestion {
        private int questionId;
        private boolean isOviaQuestion;

        public DeleteInboxQuestion(int id, boolean isOvia) {
            questionId = id;
            isOviaQuestion = isOvia;
        }

        public int getQuestionId() {
            return questionId;
        }

        public boolean isOviaQuestion() {
            return isOviaQuestion;
        }
    }

    public static class DeletePostQuestion {
        private int questionId;
        private String mTimestamp;

        public DeletePostQuestion(int id, String timestamp) {
            questionId = id;
            mTimestamp = timestamp;
        }

        public int getQuestionId() {
            return questionId;
        }

        public String getTimestamp() {
            return mTimestamp;
        }
    }

    public static class ShowQuestionView {
        private int questionId;

        public ShowQuestionView(int id) {
            questionId = id;
        }

        public int getQuestionId() {
            return questionId;
        }
    }

    /**
     * The private constructor means instances come only from create, and selections stays null
     * when create receives a null criteria list.
     */
    public static class EditQuestionAudience {
        private int questionId;
        private Map<String, int[]> selections;

        /**
         * A null list leaves selections null, while an empty list yields an empty map, so
         * receivers must tell those two cases apart.
         */
        public static EditQuestionAudience create(int questionId, List<CommunityCriteria> criteria) {
            EditQuestionAudience instance = new EditQuestionAudience();
            instance.questionId = questionId;

            if(criteria != null) {
                instance.selections = wrapCriteriaToMap(criteria);
            }

            return instance;
        }

        /**
         * Each entry is keyed by its criterion id as a decimal string and maps to its option ids
         * in list order. For example, criterion 4 with options 10 and 12 gives {"4": [10, 12]}. A
         * later entry with the same criterion id replaces the earlier one, and a null list throws
         * NullPointerException.
         */
        public static Map<String, int[]> wrapCriteriaToMap(List<CommunityCriteria> criteria) {
            Map<String, int[]> result = new HashMap<>();

            for(CommunityCriteria each : criteria) {
                result.put(String.valueOf(each.getCriterionId()), convertToArray(each.getOptions()));
            }

            return result;
        }

        private static int[] convertToArray(List<Option> options) {
            // The array length equals the option count, so an empty option list gives a
            // zero-length array.
            int[] iDs = new int[options.size()];
            for (int i = 0; i < options.size(); i++) {
                iDs[i] = options.get(i).getOptionId();
            }
            return iDs;
        }

        private EditQuestionAudience() { }

        public int getQuestionId() {
            return questionId;
        }

        public Map<String, int[]> getSelections() {
            return selections;
        }
    }

    public static class AppointmentTestsChecked {
        /**
         * The list reference is kept as passed, so later changes the sender makes to it are seen
         * by receivers.
         */
        private List<Integer> checkedTypes;

        public AppointmentTestsChecked(List<Integer> checkedTypes) {
            this.checkedTypes = checkedTypes;
        }

        public List<Integer> getCheckedTypes() {
            return checkedTypes;
        }
    }

    public static class CalendarShouldUpdateEvent {

        private Calendar mTargetDate;

        public CalendarShouldUpdateEvent(Calendar targetDate) {
            mTargetDate = targetDate;
        }

        public Calendar getTargetDate() {
            return mTargetDate;
        }
    }

    public static class UpdateSettingsValueEvent {

        private int property;

        /**
         * The value is untyped, so the receiver must know which type goes with each property id.
         */
        private Object value;

        public UpdateSettingsValueEvent(int property, Object value) {
            this.property = property;
            this.value = value;
        }

        public int getProperty() {
            return property;
        }

        public Object getValue() {
            return value;
        }
    }

    public static class PropertyResetEvent {

        public int propertyId;

        public PropertyResetEvent(int propertyId) {
            this.propertyId = propertyId;
        }
    }

    public static class PropertyUpdatedEvent {

        public int propertyId;

        public PropertyUpdatedEvent(int propertyId) {
            this.propertyId = propertyId;
        }
    }

    public static class DurationChangedEvent {

        /**
         * This sentinel is returned when either end is missing. It lies outside the 0 to under 24
         * range that real durations take.
         */
        public static final double UNDEFINED = -1000;

        public Calendar startTime;
        public Calendar endTime;

        /**
         * Both times start null, so getDuration returns UNDEFINED until the public fields are
         * assigned.
         */
        public DurationChangedEvent() {
        }

        public DurationChangedEvent(Calendar startTime, Calendar endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Only hour and minute are compared and the date is ignored, so a negative difference is
         * read as crossing midnight. For example, start 22:30 (22.5) and end 01:15 (1.25) give
         * -21.25, and adding 24 gives 3.75 hours. Equal times give 0, never 24.
         */
        public double getDuration() {
            if (startTime == null || endTime == null) {
                return UNDEFINED;
            } else {
                double difference = getTimeInDecimalFormat(endTime) - getTimeInDecimalFormat(startTime);
                if (difference < 0) difference = 24 + difference;
                return difference;
            }
        }

        private double getTimeInDecimalFormat(Calendar calendar) {
            // Dividing by 60.0 keeps the fraction, so 14:45 becomes 14.75. Seconds and
            // milliseconds are dropped.
            return calendar.get(Calendar.HOUR_OF_DAY) + (calendar.get(Calendar.MINUTE) / 60.0);
        }
    }

    /**
     * Either field may be null depending on which constructor ran; only the two-argument form sets
     * both.
     */
    public static class FailRequestEvent {

        private RestError mRestError;

        private String mErrorMessage;

        public FailRequestEvent(RestError restError) {
            mRestError = restError;
        }

        public FailRequestEvent(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        public FailRequestEvent(RestError restError, String errorMessage) {
            mErrorMessage = errorMessage;
            mRestError = restError;
        }

        public RestError getRestError() {
            return mRestError;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    public static class SuccessRequestEvent {
        private boolean isDismissLoading;

        public SuccessRequestEvent() {
            // A success event built without an argument reports isDismissLoading as true.
            this(true);
        }

        public SuccessRequestEvent(boolean dismissLoading) {
           isDismissLoading = dismissLoading;
        }

        public boolean isDismissLoading() {
            return isDismissLoading;
        }
    }

    public static class StartRequestEvent {
        private int mMessageId;

        /**
         * The message id stays at its default of 0, which getMessageId then returns.
         */
        public StartRequestEvent() {
        }

        public StartRequestEvent(int messageId) {
            mMessageId = messageId;
        }

        public int getMessageId() {
            return mMessageId;
        }
    }
}
