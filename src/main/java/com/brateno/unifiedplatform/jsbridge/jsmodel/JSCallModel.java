package com.brateno.unifiedplatform.jsbridge.jsmodel;

/**
 * 供JS调用的接口参数Module定义
 */
public class JSCallModel {

    /**
     * class 全名字
     */
    final public static String CLASSNAME = "className";


    /**
     * 方法名
     */
    final public static String METHODNAME = "methodName";


    /**
     * JAVA 层执行后，回调JS层的方法名
     */
    final public static String CALLBACKPORT = "callBackPort";

    /**
     * 用于JAVA层执行定义的方法时，传递的参数
     */
    final public static String PARAMS = "params";


}
