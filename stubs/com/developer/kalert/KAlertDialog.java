/*
 * Built on AlertDialog; the confirm button reads the listener at click time, so
 * setConfirmClickListener may follow setConfirmText.
 */
package com.developer.kalert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the KAlertDialog library's dialog, on android.app.AlertDialog: a title, a text and
 * a confirm button that runs the confirm listener.
 */
public class KAlertDialog extends AlertDialog {
    public static final int WARNING_TYPE = 3;

    private KAlertClickListener confirmClickListener;

    public interface KAlertClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    public KAlertDialog(Context context, int alertType) {
        super(context);
        if (alertType == WARNING_TYPE) {
            setIcon(android.R.drawable.ic_dialog_alert);
        }
    }

    public KAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public KAlertDialog setConfirmText(String text) {
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            }
        });
        return this;
    }

    public KAlertDialog setConfirmClickListener(KAlertClickListener listener) {
        confirmClickListener = listener;
        return this;
    }
}
