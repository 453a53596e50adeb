/*
 * Generic drop-down pop-up item that pairs display text with a value of type T.
 */
package com.brateno.unifiedplatform.model;

public interface DropDownPopWindowItem<T> {
    /**
     * @return 在PopWindow中显示的ShowText
     */
    String getShowText();
    /**
     * @return 返回PopWindow对应的值
     */
    T getValue();
}
