/*
 * Consent dialog that wires two buttons and the cancel path to a single optional listener. The
 * listener is null-checked on each event, so a choice made before setListener is dropped.
 */
package com.braleno.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.braleno.sdk.R;
import com.braleno.sdk.listeners.GdprDialogListener;

/**
 * The consent notice: agree and disagree report the choice and dismiss; a cancel reports
 * onCancelled.
 */
public class GdprDialog extends Dialog {

    private GdprDialogListener listener;

    public GdprDialog(Context context, int theme) {
        super(context, theme);
        // The agree and disagree views must exist in this layout, or the findViewById calls below
        // throw.
        setContentView(R.layout.am_gdpr_dialog);
        findViewById(R.id.am_gdpr_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(true);
            }
        });
        findViewById(R.id.am_gdpr_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(false);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
    }

    public void setListener(GdprDialogListener listener) {
        this.listener = listener;
    }

    private void select(boolean option) {
        // dismiss does not fire the cancel listener, so a button press reports only
        // onOptionSelected, never onCancelled as well.
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(option);
        }
    }
}
