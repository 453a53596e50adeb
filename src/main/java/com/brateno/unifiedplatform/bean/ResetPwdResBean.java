/*
 * Carries the texts, colors and one layout flag for a password-reset screen: current language,
 * colors, field labels, four rule lines, tip and error messages, input hints, a title, a domain
 * value and dialog texts. Every member is public and also reachable through a getter and setter
 * pair, so either route reads and writes the same state. All fields are String except one boolean,
 * and nothing is computed or checked: a field never set reads null, or false for the flag.
 */
package com.brateno.unifiedplatform.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * renaming a member changes it, and serialized copies made before that change then fail to
 * deserialize with InvalidClassException.
 */
public class ResetPwdResBean implements Serializable {

	public String curLang;
	/**
	 * Nine color values kept as plain strings; no format is checked here, so whatever the reader
	 * of these fields expects must be met by whoever sets them.
	 */
	public String colorBg;
	public String colorRule;
	public String colorLabel;
	public String colorOption;
	public String colorHint;
	public String colorError;
	public String colorFormBg;
	public String colorFormLine;
	public String colorFormVerityLine;
	//是否使用小号表单字体
	public boolean isUseSmallFormTextSize;

	/**
	 * Labels for the phone, ID card and domain inputs, the verify-code send and SMS resend
	 * actions, and the two new-password fields.
	 */
	public String labelPhone;
	public String labelIdcard;
	public String labelDomin;
	public String labelSendVerifyCode;
	public String labelResendSMS;
	public String labelNewPwd;
	public String labelConfirmNewPwd;

	/**
	 * Four separate rule fields rather than a list, so a fifth rule line needs a new field plus
	 * its getter and setter, and changes the serialized form.
	 */
	public String labelRuleFirst;
	public String labelRuleSecond;
	public String labelRuleThird;
	public String labelRuleFourth;
	public String labelResetBtn;
	public String labelCancel;

	/**
	 * Fourteen tip strings covering confirmations, validation failures, SMS and reset success, and
	 * general errors; since Java serialization keys on field names, renaming any of them changes
	 * the serialized form too.
	 */
	public String tipPleaseConfirm;
	public String tipNotMathchPasswordRules;
	public String tipNewPasswordNotSame;
	public String tipIdCardSuffixRequire;
	public String tipIsPhoneUser;
	public String tipVerifyCodeRequire;
	public String tipAccountEmpty;
	public String tipSendSMSSuccess;
	public String tipRequireImgVerifyCode;
	public String tipNewPasswordRequire;
	public String tipConfirmPasswordTip;
	public String tipPasswordResetSuccess;
	public String tipUnKnowError;
	public String tipNormalError;

	/**
	 * Placeholder hints for six inputs: ID card, domain, image verify code, verify code, new
	 * password and its confirmation.
	 */
	public String hintIdcard;
	public String hintDomin;
	public String hintImgVerifyCode;
	public String hintFillVerifyCode;
	public String hintNewPwd;
	public String hintConfirmNewPwd;

	public String title;
	public String labelConfirm;

	public String valueDomin;


	/**
	 * Title and OK-button text for a tip dialog, kept apart from the fourteen tip messages above.
	 */
	public String tipDialogTitle;
	public String tipDialogOK;


	/**
	 * Each accessor from here on is one plain read or write with no checks, defaults or
	 * conversions, so a null passed to a setter is stored and later returned as null.
	 */
	public String getColorBg() {
		return colorBg;
	}


	public String getColorError() {
		return colorError;
	}


	public String getColorFormBg() {
		return colorFormBg;
	}


	public String getColorFormLine() {
		return colorFormLine;
	}


	public String getColorFormVerityLine() {
		return colorFormVerityLine;
	}


	public String getColorHint() {
		return colorHint;
	}


	public String getColorLabel() {
		return colorLabel;
	}


	public String getColorOption() {
		return colorOption;
	}


	public String getColorRule() {
		return colorRule;
	}


	/**
	 * Returned exactly as set; nothing in this class ties the stored texts to this language value.
	 */
	public String getCurLang() {
		return curLang;
	}


	public String getHintConfirmNewPwd() {
		return hintConfirmNewPwd;
	}


	public String getHintDomin() {
		return hintDomin;
	}


	public String getHintFillVerifyCode() {
		return hintFillVerifyCode;
	}


	public String getHintIdcard() {
		return hintIdcard;
	}


	public String getHintImgVerifyCode() {
		return hintImgVerifyCode;
	}


	public String getHintNewPwd() {
		return hintNewPwd;
	}


	public String getLabelCancel() {
		return labelCancel;
	}


	public String getLabelConfirm() {
		return labelConfirm;
	}


	public String getLabelConfirmNewPwd() {
		return labelConfirmNewPwd;
	}


	public String getLabelDomin() {
		return labelDomin;
	}


	public String getLabelIdcard() {
		return labelIdcard;
	}


	public String getLabelNewPwd() {
		return labelNewPwd;
	}


	public String getLabelPhone() {
		return labelPhone;
	}


	public String getLabelResendSMS() {
		return labelResendSMS;
	}


	public String getLabelResetBtn() {
		return labelResetBtn;
	}


	public String getLabelRuleFirst() {
		return labelRuleFirst;
	}


	public String getLabelRuleFourth() {
		return labelRuleFourth;
	}


	public String getLabelRuleSecond() {
		return labelRuleSecond;
	}


	public String getLabelRuleThird() {
		return labelRuleThird;
	}


	public String getLabelSendVerifyCode() {
		return labelSendVerifyCode;
	}


	public String getTipAccountEmpty() {
		return tipAccountEmpty;
	}


	public String getTipConfirmPasswordTip() {
		return tipConfirmPasswordTip;
	}


	public String getTipDialogOK() {
		return tipDialogOK;
	}


	public String getTipDialogTitle() {
		return tipDialogTitle;
	}


	public String getTipIdCardSuffixRequire() {
		return tipIdCardSuffixRequire;
	}


	public String getTipIsPhoneUser() {
		return tipIsPhoneUser;
	}


	public String getTipNewPasswordNotSame() {
		return tipNewPasswordNotSame;
	}


	public String getTipNewPasswordRequire() {
		return tipNewPasswordRequire;
	}


	public String getTipNormalError() {
		return tipNormalError;
	}


	public String getTipNotMathchPasswordRules() {
		return tipNotMathchPasswordRules;
	}


	public String getTipPasswordResetSuccess() {
		return tipPasswordResetSuccess;
	}


	public String getTipPleaseConfirm() {
		return tipPleaseConfirm;
	}


	public String getTipRequireImgVerifyCode() {
		return tipRequireImgVerifyCode;
	}


	public String getTipSendSMSSuccess() {
		return tipSendSMSSuccess;
	}


	public String getTipUnKnowError() {
		return tipUnKnowError;
	}


	public String getTipVerifyCodeRequire() {
		return tipVerifyCodeRequire;
	}


	public String getTitle() {
		return title;
	}


	public String getValueDomin() {
		return valueDomin;
	}


	/**
	 * The boolean getter uses the is prefix and reuses the field name; under JavaBeans naming it
	 * pairs with setUseSmallFormTextSize to form the property useSmallFormTextSize.
	 */
	public boolean isUseSmallFormTextSize() {
		return isUseSmallFormTextSize;
	}


	public void setColorBg(String colorBg) {
		this.colorBg = colorBg;
	}


	public void setColorError(String colorError) {
		this.colorError = colorError;
	}


	public void setColorFormBg(String colorFormBg) {
		this.colorFormBg = colorFormBg;
	}


	public void setColorFormLine(String colorFormLine) {
		this.colorFormLine = colorFormLine;
	}


	public void setColorFormVerityLine(String colorFormVerityLine) {
		this.colorFormVerityLine = colorFormVerityLine;
	}


	public void setColorHint(String colorHint) {
		this.colorHint = colorHint;
	}


	public void setColorLabel(String colorLabel) {
		this.colorLabel = colorLabel;
	}


	public void setColorOption(String colorOption) {
		this.colorOption = colorOption;
	}


	public void setColorRule(String colorRule) {
		this.colorRule = colorRule;
	}


	public void setCurLang(String curLang) {
		this.curLang = curLang;
	}


	public void setHintConfirmNewPwd(String hintConfirmNewPwd) {
		this.hintConfirmNewPwd = hintConfirmNewPwd;
	}


	public void setHintDomin(String hintDomin) {
		this.hintDomin = hintDomin;
	}


	public void setHintFillVerifyCode(String hintFillVerifyCode) {
		this.hintFillVerifyCode = hintFillVerifyCode;
	}


	public void setHintIdcard(String hintIdcard) {
		this.hintIdcard = hintIdcard;
	}


	public void setHintImgVerifyCode(String hintImgVerifyCode) {
		this.hintImgVerifyCode = hintImgVerifyCode;
	}


	public void setHintNewPwd(String hintNewPwd) {
		this.hintNewPwd = hintNewPwd;
	}


	public void setLabelCancel(String labelCancel) {
		this.labelCancel = labelCancel;
	}


	public void setLabelConfirm(String labelConfirm) {
		this.labelConfirm = labelConfirm;
	}


	public void setLabelConfirmNewPwd(String labelConfirmNewPwd) {
		this.labelConfirmNewPwd = labelConfirmNewPwd;
	}


	public void setLabelDomin(String labelDomin) {
		this.labelDomin = labelDomin;
	}


	public void setLabelIdcard(String labelIdcard) {
		this.labelIdcard = labelIdcard;
	}


	public void setLabelNewPwd(String labelNewPwd) {
		this.labelNewPwd = labelNewPwd;
	}


	public void setLabelPhone(String labelPhone) {
		this.labelPhone = labelPhone;
	}


	public void setLabelResendSMS(String labelResendSMS) {
		this.labelResendSMS = labelResendSMS;
	}


	public void setLabelResetBtn(String labelResetBtn) {
		this.labelResetBtn = labelResetBtn;
	}


	public void setLabelRuleFirst(String labelRuleFirst) {
		this.labelRuleFirst = labelRuleFirst;
	}


	public void setLabelRuleFourth(String labelRuleFourth) {
		this.labelRuleFourth = labelRuleFourth;
	}


	public void setLabelRuleSecond(String labelRuleSecond) {
		this.labelRuleSecond = labelRuleSecond;
	}


	public void setLabelRuleThird(String labelRuleThird) {
		this.labelRuleThird = labelRuleThird;
	}


	public void setLabelSendVerifyCode(String labelSendVerifyCode) {
		this.labelSendVerifyCode = labelSendVerifyCode;
	}


	public void setTipAccountEmpty(String tipAccountEmpty) {
		this.tipAccountEmpty = tipAccountEmpty;
	}


	public void setTipConfirmPasswordTip(String tipConfirmPasswordTip) {
		this.tipConfirmPasswordTip = tipConfirmPasswordTip;
	}


	public void setTipDialogOK(String tipDialogOK) {
		this.tipDialogOK = tipDialogOK;
	}


	public void setTipDialogTitle(String tipDialogTitle) {
		this.tipDialogTitle = tipDialogTitle;
	}


	public void setTipIdCardSuffixRequire(String tipIdCardSuffixRequire) {
		this.tipIdCardSuffixRequire = tipIdCardSuffixRequire;
	}


	public void setTipIsPhoneUser(String tipIsPhoneUser) {
		this.tipIsPhoneUser = tipIsPhoneUser;
	}


	public void setTipNewPasswordNotSame(String tipNewPasswordNotSame) {
		this.tipNewPasswordNotSame = tipNewPasswordNotSame;
	}


	public void setTipNewPasswordRequire(String tipNewPasswordRequire) {
		this.tipNewPasswordRequire = tipNewPasswordRequire;
	}


	public void setTipNormalError(String tipNormalError) {
		this.tipNormalError = tipNormalError;
	}


	public void setTipNotMathchPasswordRules(String tipNotMathchPasswordRules) {
		this.tipNotMathchPasswordRules = tipNotMathchPasswordRules;
	}


	public void setTipPasswordResetSuccess(String tipPasswordResetSuccess) {
		this.tipPasswordResetSuccess = tipPasswordResetSuccess;
	}


	public void setTipPleaseConfirm(String tipPleaseConfirm) {
		this.tipPleaseConfirm = tipPleaseConfirm;
	}


	public void setTipRequireImgVerifyCode(String tipRequireImgVerifyCode) {
		this.tipRequireImgVerifyCode = tipRequireImgVerifyCode;
	}


	public void setTipSendSMSSuccess(String tipSendSMSSuccess) {
		this.tipSendSMSSuccess = tipSendSMSSuccess;
	}


	public void setTipUnKnowError(String tipUnKnowError) {
		this.tipUnKnowError = tipUnKnowError;
	}


	public void setTipVerifyCodeRequire(String tipVerifyCodeRequire) {
		this.tipVerifyCodeRequire = tipVerifyCodeRequire;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	/**
	 * Setter for the one boolean field; it drops the is prefix that the field and getter carry,
	 * which matches the JavaBeans form for a boolean property.
	 */
	public void setUseSmallFormTextSize(boolean isUseSmallFormTextSize) {
		this.isUseSmallFormTextSize = isUseSmallFormTextSize;
	}


	public void setValueDomin(String valueDomin) {
		this.valueDomin = valueDomin;
	}



}
