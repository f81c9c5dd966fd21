package com.telvilio.loyalty.ui.dialogs;

/**
 * Callback for a dialog
 */
public interface DialogCallback {
    /**
     * Single confirm callback with no arguments.
     */
    void onOk();
}
