package com.britezo.ovia.ui.dialogs;

/**
 * Listener interface for text value entry dialogs such as {@link TextInputDialog}
 */
public interface OnTextSetListener {
    /**
     * Called when the input text value is set
     * @param value the entered text
     */
    void onTextSet(String value);
}
