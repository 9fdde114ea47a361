package logpage.rows;

import java.time.LocalTime;
import java.util.List;
import java.util.function.Supplier;

import app.logpage.BloodPressureLogPage;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/**
 * A blood pressure entry being made: the time it was taken and the systolic and diastolic values
 * as typed. An untouched row, or one whose entry was saved (markApplied), has nothing to apply.
 */
public class BloodPressureRowModel extends InputRowModel {
    private final BloodPressureLogPage state;
    private final SectionColorCategory colorCategory;
    private final Supplier<Boolean> editable;
    private LocalTime timeFields;
    private String systolicText = "";
    private String diastolicText = "";
    private boolean applied = true;

    public BloodPressureRowModel(List rowItems, BloodPressureLogPage state, SectionColorCategory colorCategory,
                                 Supplier<Boolean> editable) {
        super(56, rowItems);
        this.state = state;
        this.colorCategory = colorCategory;
        this.editable = editable;
    }

    public BloodPressureLogPage getState() {
        return state;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public boolean isEditable() {
        return editable.get();
    }

    public LocalTime getTimeFields() {
        return timeFields;
    }

    public void setTimeFields(LocalTime time) {
        timeFields = time;
        applied = false;
    }

    public String getSystolicText() {
        return systolicText;
    }

    public void setSystolicText(String text) {
        systolicText = text;
        applied = false;
    }

    public String getDiastolicText() {
        return diastolicText;
    }

    public void setDiastolicText(String text) {
        diastolicText = text;
        applied = false;
    }

    /** The time and both values are there, and the values are whole numbers. */
    public boolean isComplete() {
        return timeFields != null && systolicText.matches("\\d+") && diastolicText.matches("\\d+");
    }

    public boolean isApplied() {
        return applied;
    }

    /** The entry went to the state: the row starts over empty. */
    public void markApplied() {
        timeFields = null;
        systolicText = "";
        diastolicText = "";
        applied = true;
    }

    @Override
    public boolean hasValue() {
        return !applied;
    }
}
