/*
 * Typed callback with three outcomes: success with data, skip, or failure.
 */
package com.brateno.unifiedplatform.interfaces;

public interface IGenericsCallBack<T> {

    void success(T data);

    void skip();

    void failure();
}
