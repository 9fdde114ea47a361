package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;
import app.logpage.NumbersMapState;
import app.logpage.NumbersSetState;
import app.logpage.SingleValueState;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;

/**
 * A row whose items are backed by a log state: it finds the item that holds a value or a key, and
 * its items can be "clicked", which runs the command set for that item.
 */
public abstract class ChipRowController extends InputRowModel {
    private final BaseLogState state;

    protected ChipRowController(int type, List items, BaseLogState state) {
        super(type, items);
        this.state = state;
    }

    public BaseLogState getState() {
        return state;
    }

    @Override
    public boolean hasValue() {
        if (state instanceof SingleValueState) {
            return ((SingleValueState) state).getStringValue() != null;
        }
        List items = getItems();
        if (items == null) {
            return false;
        }
        for (Object item : items) {
            if (!(item instanceof ButtonRowItem)) {
                continue;
            }
            ButtonRowItem button = (ButtonRowItem) item;
            if (state instanceof NumbersSetState && ((NumbersSetState) state).containsNumber(button.getDataValue())) {
                return true;
            }
            if (state instanceof NumbersMapState && Integer.valueOf(button.getDataValue()).equals(((NumbersMapState) state).getNumber(button.getDataPid2()))) {
                return true;
            }
        }
        return false;
    }

    /** Position of the item whose data value equals value, or -1. */
    public int indexOfValue(Object value) {
        List items = getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) instanceof ButtonRowItem && value.equals(((ButtonRowItem) items.get(i)).getDataValue())) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the item whose secondary pid equals key, or -1. */
    public int indexOfKey(int key) {
        List items = getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) instanceof ButtonRowItem && ((ButtonRowItem) items.get(i)).getDataPid2() == key) {
                return i;
            }
        }
        return -1;
    }

    public Button getButton(int index) {
        return new Button(index);
    }

    /** One item of the row, as a tap on it: click runs the command set for it. */
    public final class Button {
        private final int index;

        Button(int index) {
            this.index = index;
        }

        public void click() {
            if (getCommand(index) != null) {
                getCommand(index).execute();
            }
        }
    }
}
