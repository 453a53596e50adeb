package com.brateno.unifiedplatform.jsbridge;

/**
 * JS call Java
 */
public interface IBridge {
}
