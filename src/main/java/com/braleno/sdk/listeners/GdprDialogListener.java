/*
 * Receives a consent choice (GdprDialog passes true for agree) or a cancel.
 */
package com.braleno.sdk.listeners;

public interface GdprDialogListener {
    void onOptionSelected(boolean option);

    void onCancelled();
}
