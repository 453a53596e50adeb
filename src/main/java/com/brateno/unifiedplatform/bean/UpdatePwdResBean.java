/*
 * Carries the text, colours and settings for a password-change screen as one serialisable object:
 * the language, a set of colour strings, field labels, input hints, messages, a list of rule
 * labels, a title and two strings named for script and HTML calls. Every field is public and also
 * has a plain getter and setter, so callers may fill and read it either way. No accessor
 * validates, converts or copies anything. Any field left unset reads as null, or as false for the
 * one boolean.
 */
package com.brateno.unifiedplatform.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialisation writes every field here, since none is static or transient. A list placed in
 * labelRuleList that is not itself serialisable makes writing the object fail with
 * NotSerializableException.
 */
public class UpdatePwdResBean implements Serializable {

    /**
     * This field is stored alongside the labels and tips but is never used to choose them. Nothing
     * here translates, so whichever strings were set are exactly the ones read back.
     */
    public String curLang;
    /**
     * This and the next eight colour fields hold raw strings with no parsing here, so a malformed
     * value only surfaces where a reader converts it.
     */
    public String colorBg;
    public String colorFormBg;
    public String colorLabel;
    public String colorOption;
    public String colorFormLine;
    public String colorFormVerityLine;
    public String colorHint;
    public String colorError;
    public String colorRule;
    public String labelAccount;
    public String valueAccount;
    public String labelOriginPwd;
    public String labelNewPwd;
    public String labelConfirmNewPwd;
    /**
     * Because the getter and setter drop the "is" prefix, accessor-based bean tools see the
     * property useSmallFormTextSize, while tools that read fields see isUseSmallFormTextSize.
     */
    public boolean isUseSmallFormTextSize;
    public String labelResetBtn;
    public String labelConfirm;
    public String labelCancel;
    public String hintConfirmNewPwd;
    public String hintNewPwd;
    public String hintOriginPwd;
    /**
     * This and the following tip fields hold message text only. Nothing in this class decides when
     * any of them applies; that choice lies with whoever reads them.
     */
    public String tipPasswordResetSuccess;
    public String tipNewPasswordNotSame;
    public String tipNewPasswordRequire;
    public String tipOriginalPasswordRequire;
    public String tipConfirmPasswordTip;
    public String tipNotMathchPasswordRules;
    public String tipDialogOK;
    public String tipDialogTitle;
    public String tipUnKnowError;
    public String tipNormalError;
    /**
     * This string is kept as given: nothing here builds, escapes or checks it before the getter
     * hands it back.
     */
    public String updateSuccessCallJSFunc;
    /**
     * The list is held by reference with no copy on set or get. Edits made through any holder of
     * that list show through this bean, and the field is null until set.
     */
    public List<String> labelRuleList;
    public String title;
    /**
     * Like updateSuccessCallJSFunc, this is stored as an opaque string with no checks.
     */
    public String callHtml;

    public String getCurLang() {
        return curLang;
    }

    public void setCurLang(String curLang) {
        this.curLang = curLang;
    }

    public String getColorBg() {
        return colorBg;
    }

    public void setColorBg(String colorBg) {
        this.colorBg = colorBg;
    }

    public String getColorFormBg() {
        return colorFormBg;
    }

    public void setColorFormBg(String colorFormBg) {
        this.colorFormBg = colorFormBg;
    }

    public String getColorLabel() {
        return colorLabel;
    }

    public void setColorLabel(String colorLabel) {
        this.colorLabel = colorLabel;
    }

    public String getColorOption() {
        return colorOption;
    }

    public void setColorOption(String colorOption) {
        this.colorOption = colorOption;
    }

    public String getColorFormLine() {
        return colorFormLine;
    }

    public void setColorFormLine(String colorFormLine) {
        this.colorFormLine = colorFormLine;
    }

    public String getColorFormVerityLine() {
        return colorFormVerityLine;
    }

    public void setColorFormVerityLine(String colorFormVerityLine) {
        this.colorFormVerityLine = colorFormVerityLine;
    }

    public String getColorHint() {
        return colorHint;
    }

    public void setColorHint(String colorHint) {
        this.colorHint = colorHint;
    }

    public String getColorError() {
        return colorError;
    }

    public void setColorError(String colorError) {
        this.colorError = colorError;
    }

    public String getColorRule() {
        return colorRule;
    }

    public void setColorRule(String colorRule) {
        this.colorRule = colorRule;
    }

    public String getLabelAccount() {
        return labelAccount;
    }

    public void setLabelAccount(String labelAccount) {
        this.labelAccount = labelAccount;
    }

    public String getValueAccount() {
        return valueAccount;
    }

    public void setValueAccount(String valueAccount) {
        this.valueAccount = valueAccount;
    }

    public String getLabelOriginPwd() {
        return labelOriginPwd;
    }

    public void setLabelOriginPwd(String labelOriginPwd) {
        this.labelOriginPwd = labelOriginPwd;
    }

    public String getLabelNewPwd() {
        return labelNewPwd;
    }

    public void setLabelNewPwd(String labelNewPwd) {
        this.labelNewPwd = labelNewPwd;
    }

    public String getLabelConfirmNewPwd() {
        return labelConfirmNewPwd;
    }

    public void setLabelConfirmNewPwd(String labelConfirmNewPwd) {
        this.labelConfirmNewPwd = labelConfirmNewPwd;
    }

    public boolean isUseSmallFormTextSize() {
        return isUseSmallFormTextSize;
    }

    /**
     * The parameter drops the "is" prefix and is assigned without "this.", which only works
     * because the two names differ. Giving the parameter the field's name would make this line
     * assign the parameter to itself and leave the field unchanged.
     */
    public void setUseSmallFormTextSize(boolean useSmallFormTextSize) {
        isUseSmallFormTextSize = useSmallFormTextSize;
    }

    public String getLabelResetBtn() {
        return labelResetBtn;
    }

    public void setLabelResetBtn(String labelResetBtn) {
        this.labelResetBtn = labelResetBtn;
    }

    public String getHintConfirmNewPwd() {
        return hintConfirmNewPwd;
    }

    public void setHintConfirmNewPwd(String hintConfirmNewPwd) {
        this.hintConfirmNewPwd = hintConfirmNewPwd;
    }

    public String getHintNewPwd() {
        return hintNewPwd;
    }

    public void setHintNewPwd(String hintNewPwd) {
        this.hintNewPwd = hintNewPwd;
    }

    public String getHintOriginPwd() {
        return hintOriginPwd;
    }

    public void setHintOriginPwd(String hintOriginPwd) {
        this.hintOriginPwd = hintOriginPwd;
    }

    public String getTipPasswordResetSuccess() {
        return tipPasswordResetSuccess;
    }

    public void setTipPasswordResetSuccess(String tipPasswordResetSuccess) {
        this.tipPasswordResetSuccess = tipPasswordResetSuccess;
    }

    public String getTipNewPasswordNotSame() {
        return tipNewPasswordNotSame;
    }

    public void setTipNewPasswordNotSame(String tipNewPasswordNotSame) {
        this.tipNewPasswordNotSame = tipNewPasswordNotSame;
    }

    public String getTipNewPasswordRequire() {
        return tipNewPasswordRequire;
    }

    public void setTipNewPasswordRequire(String tipNewPasswordRequire) {
        this.tipNewPasswordRequire = tipNewPasswordRequire;
    }

    public String getTipOriginalPasswordRequire() {
        return tipOriginalPasswordRequire;
    }

    public void setTipOriginalPasswordRequire(String tipOriginalPasswordRequire) {
        this.tipOriginalPasswordRequire = tipOriginalPasswordRequire;
    }

    public String getTipConfirmPasswordTip() {
        return tipConfirmPasswordTip;
    }

    public void setTipConfirmPasswordTip(String tipConfirmPasswordTip) {
        this.tipConfirmPasswordTip = tipConfirmPasswordTip;
    }

    public String getTipNotMathchPasswordRules() {
        return tipNotMathchPasswordRules;
    }

    public void setTipNotMathchPasswordRules(String tipNotMathchPasswordRules) {
        this.tipNotMathchPasswordRules = tipNotMathchPasswordRules;
    }

    public String getTipDialogOK() {
        return tipDialogOK;
    }

    public void setTipDialogOK(String tipDialogOK) {
        this.tipDialogOK = tipDialogOK;
    }

    public String getTipUnKnowError() {
        return tipUnKnowError;
    }

    public void setTipUnKnowError(String tipUnKnowError) {
        this.tipUnKnowError = tipUnKnowError;
    }

    public String getTipNormalError() {
        return tipNormalError;
    }

    public void setTipNormalError(String tipNormalError) {
        this.tipNormalError = tipNormalError;
    }

    public String getUpdateSuccessCallJSFunc() {
        return updateSuccessCallJSFunc;
    }

    public void setUpdateSuccessCallJSFunc(String updateSuccessCallJSFunc) {
        this.updateSuccessCallJSFunc = updateSuccessCallJSFunc;
    }

    public List<String> getLabelRuleList() {
        return labelRuleList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are visible
     * through getLabelRuleList. Passing null clears the field.
     */
    public void setLabelRuleList(List<String> labelRuleList) {
        this.labelRuleList = labelRuleList;
    }

    public String getTipDialogTitle() {
        return tipDialogTitle;
    }

    public void setTipDialogTitle(String tipDialogTitle) {
        this.tipDialogTitle = tipDialogTitle;
    }

    public String getLabelConfirm() {
        return labelConfirm;
    }

    public void setLabelConfirm(String labelConfirm) {
        this.labelConfirm = labelConfirm;
    }

    public String getLabelCancel() {
        return labelCancel;
    }

    public void setLabelCancel(String labelCancel) {
        this.labelCancel = labelCancel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallHtml() {
        return callHtml;
    }

    public void setCallHtml(String callHtml) {
        this.callHtml = callHtml;
    }
}
