package logpage.rows;

import java.time.LocalTime;
import java.util.List;
import java.util.function.Supplier;

import app.logpage.BaseLogState;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/**
 * A timed number entry being made (such as a weight at a time of day): the time and the value,
 * both unset until entered. It is applied once both are there.
 */
public class SliderRowModel extends InputRowModel {
    private final BaseLogState state;
    private final SectionColorCategory colorCategory;
    private final Supplier<Boolean> editable;
    private LocalTime timeFields;
    private Float value;

    public SliderRowModel(List rowItems, BaseLogState state, SectionColorCategory colorCategory, int type,
                          Supplier<Boolean> editable) {
        super(type, rowItems);
        this.state = state;
        this.colorCategory = colorCategory;
        this.editable = editable;
    }

    public BaseLogState getState() {
        return state;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public boolean isEditable() {
        return editable.get();
    }

    /** The time of the entry; until one is picked, now. */
    public LocalTime getTimeFields() {
        return timeFields != null ? timeFields : LocalTime.now().withSecond(0).withNano(0);
    }

    public void setTimeFields(LocalTime time) {
        timeFields = time;
    }

    public Float getValue() {
        return value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public boolean needsApply() {
        return value != null;
    }

    public void markApplied() {
        timeFields = null;
        value = null;
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }
}
