/*
 * Plain holder for a date-check prompt: cancel and OK button texts, a date string, a message and
 * an hour limit, all public and mirrored by getters and setters.
 */
package com.brateno.unifiedplatform.bean;

public class CheckDeviceDateBean {
	public String btn_cancel;//按钮：取消
	public String date;//当前日期

	public String btn_ok;//按钮：OK

	/**
	 * Primitive int, so it reads 0 until set, while the String fields read null.
	 */
	public int max_time_difference_hour;
	public String msg;

	public String getBtn_cancel() {
		return btn_cancel;
	}


	public String getDate() {
		return date;
	}

	public String getBtn_ok() {
		return btn_ok;
	}

	public int getMax_time_difference_hour() {
		return max_time_difference_hour;
	}

	
	public String getMsg() {
		return msg;
	}

	public void setBtn_cancel(String btn_cancel) {
		this.btn_cancel = btn_cancel;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setBtn_ok(String btn_ok) {
		this.btn_ok = btn_ok;
	}

	public void setMax_time_difference_hour(int max_time_difference_hour) {
		this.max_time_difference_hour = max_time_difference_hour;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}

}
