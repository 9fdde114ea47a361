/*
 * Wraps an InputRowModel together with its row index and slot, so that rows built from the same
 * button row stay distinct as keys. Equality and the hash both combine the wrapped item, the row
 * index and the slot. triggerMatchingButton lets a TimeInputController click the button whose item
 * matches its pid and value, but only for a key whose slot the controller lists.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;
import com.britezo.ovia.data.model.logpage.RowItem;

import logpage.commands.TimeInputController;

import logpage.rows.ChipRowController;
import logpage.rows.InputRowModel;

import java.util.List;
import java.util.Objects;

/**
 * Row item with an additional index to track rows of same button row
 */
public final class ItemKey extends InputRowModel {
    private int rowIndex;
    private int slot;
    private InputRowModel item;

    public ItemKey(int rowIdx, int slotIdx, InputRowModel rowModel) {
        // The superclass copy takes the wrapped model's id and items, while the model itself is
        // kept in item for equality and for the button lookup.
        super(rowModel.getId(), rowModel.getItems());
        rowIndex = rowIdx;
        slot = slotIdx;
        item = rowModel;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            ItemKey that = (ItemKey) o;
            return rowIndex == that.rowIndex && slot == that.slot && item.equals(that.item);

        } else {
            return false;
        }
    }

    /**
     * Returns true only after a click. It returns false when the slot is not listed, when the item
     * is not a ChipRowController, or when no ButtonRowItem matches.
     */
    boolean triggerMatchingButton(final TimeInputController commands) {
        if (!commands.getSlots().contains(slot)) {
            return false;
        }
        if (!(item instanceof ChipRowController)) {
            return false;
        }
        final ChipRowController buttonRow = (ChipRowController) item;
        final List<RowItem> items = buttonRow.getItems();
        // The list position i is passed to getButton, so items and buttons must share positions.
        // Items that are not buttons still advance i.
        for (int i = 0; i < items.size(); i++) {
            RowItem rowItem = items.get(i);
            if (!(rowItem instanceof ButtonRowItem)) {
                continue;
            }
            final ButtonRowItem buttonRowItem = (ButtonRowItem) rowItem;
            if (buttonRowItem.matchValue(commands.getDataPid(), commands.getValue())) {
                buttonRow.getButton(i).click();
                return true;
            }
        }
        return false;

    }

    public int getSlot() {
        return slot;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, rowIndex, slot);
    }

    public InputRowModel getItem() {
        return item;
    }
}
