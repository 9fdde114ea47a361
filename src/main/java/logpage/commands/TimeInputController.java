package logpage.commands;

import java.util.Set;

/**
 * A search result to apply through a button the page already shows: the blocks (slots) whose
 * buttons may take it, and the value and secondary pid a matching button must carry
 * (ButtonRowItem.matchValue(getDataPid(), getValue())).
 */
public final class TimeInputController {
    private final Set<Integer> slots;
    private final int dataPid;
    private final int value;

    public TimeInputController(Set slots, int dataPid, int value) {
        this.slots = slots;
        this.dataPid = dataPid;
        this.value = value;
    }

    public Set<Integer> getSlots() {
        return slots;
    }

    public int getDataPid() {
        return dataPid;
    }

    public int getValue() {
        return value;
    }
}
