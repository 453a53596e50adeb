/*
 * Pairs an integer message type code with its name.
 */
package com.brateno.unifiedplatform.model;

public interface MsgType {
    int getType();

    String getName();
}
