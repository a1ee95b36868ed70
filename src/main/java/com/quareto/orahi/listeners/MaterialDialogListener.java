package com.quareto.orahi.listeners;

public interface MaterialDialogListener {
    /**
     * Ids passed to the callbacks below; each dialog needs a distinct value.
     */
    int DIALOG_HOME_STATE = 1;
    int DIALOG_SESSION_EXPIRE = 2;
    /**
     * Called when the dialog's OK button is clicked.
     *
     * @param dialog_id id of the dialog
     */
    void onOkClicked(int dialog_id);

    /**
     * Called when the dialog's cancel button is clicked.
     */
    void onCancelClicked(int dialog_id);

    /**
     * Called when the dialog is dismissed.
     *
     * @param dialog_id id of the dialog
     */
    void onDismissListener(int dialog_id);
}
