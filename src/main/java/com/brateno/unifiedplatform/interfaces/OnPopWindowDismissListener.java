/*
 * Listener with one no-argument method that is called when something is dismissed.
 */
package com.brateno.unifiedplatform.interfaces;

public interface OnPopWindowDismissListener {
    void onDismiss();
}
