/*
 * Models the two dialogs the email-verification screen can show, as final variants of one
 * DialogsBase interface. One is a single shared help dialog. The other is a verification error
 * that carries a text resource and whether to show a contact-support button. Both variants define
 * value equality, so two states are equal exactly when they are the same variant with equal
 * fields.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

import com.britezo.ovia.viewmodel.DialogsBase;

public interface EmailVerificationDialogState extends DialogsBase {
    final class HelpDialog implements EmailVerificationDialogState {
        /**
         * This is the only instance there can be, because the constructor is private, so callers
         * reuse this object.
         */
        public static final HelpDialog INSTANCE = new HelpDialog();

        private HelpDialog() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof HelpDialog)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // The hash is a constant, which stays consistent with equals treating every HelpDialog
            // as equal.
            return -423027975;
        }

        @Override
        public String toString() {
            return "HelpDialog";
        }
    }

    final class VerificationError implements EmailVerificationDialogState {
        private final int dialogTextRes;
        private final boolean showContactSupportButton;

        public VerificationError(int dialogTextRes, boolean showContactSupportButton) {
            this.dialogTextRes = dialogTextRes;
            this.showContactSupportButton = showContactSupportButton;
        }

        public final int getDialogTextRes() {
            return dialogTextRes;
        }

        public final boolean getShowContactSupportButton() {
            return showContactSupportButton;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof VerificationError target)) return false;

            if (dialogTextRes != target.dialogTextRes) return false;
            if (showContactSupportButton != target.showContactSupportButton) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // The hash combines the same two fields that equals compares. For example, text
            // resource 5 with the button shown gives 5 * 31 + 1231 = 1386, because
            // Boolean.hashCode(true) is 1231.
            return Integer.hashCode(dialogTextRes) * 31 + Boolean.hashCode(showContactSupportButton);
        }

        @Override
        public String toString() {
            return "VerificationError(dialogTextRes=" + dialogTextRes
                    + ", showContactSupportButton=" + showContactSupportButton + ')';
        }
    }
}
