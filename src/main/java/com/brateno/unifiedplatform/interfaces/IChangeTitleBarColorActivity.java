/*
 * Contract with one no-argument method that sets up title bar colour.
 */
package com.brateno.unifiedplatform.interfaces;

public interface IChangeTitleBarColorActivity {
    void initTitleBarColor();
}
