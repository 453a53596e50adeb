/*
 * Contract for turning a raw response string into a typed result.
 */
package com.brateno.unifiedplatform.http.gsonconvert;

public interface BaseGsonResponseConvert <T>{

   public T convert(String value);
}
