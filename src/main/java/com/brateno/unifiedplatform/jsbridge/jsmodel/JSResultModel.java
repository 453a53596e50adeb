/*
 * Plain mutable holder of three public fields: an int state, an int msg and an Object result of
 * any type. Its getters and setters only read and write those fields, so callers may also use the
 * fields directly.
 */
package com.brateno.unifiedplatform.jsbridge.jsmodel;

/**
 * 供JAVA回调JS方法时传递的参数，包括对JS传递过来的信息的处理情况
 */

public class JSResultModel {


    //处理状态 state
    public int state;
    //处理结果，解释 msg
    public int msg;

    //String ，Integer ，Array ... 等其他数据
    public Object result;

    public int getMsg() {
        return msg;
    }

    public Object getResult() {
        return result;
    }

    public int getState() {
        return state;
    }


    public void setMsg(int msg) {
        this.msg = msg;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setState(int state) {
        this.state = state;
    }
}
