/*
 * Runs a staged password reset: the account name is checked with the server, a dialog confirms the
 * phone it returned, and an ID-card suffix is asked for when the server sets isneed to 1. After
 * that, an image captcha, an SMS code and the new password are sent. Each server call except the
 * captcha fetch is an ObservableOnSubscribe that posts synchronously on an io thread and hands the
 * raw string to a dispose/tryDispose pair on the main thread. State shared across steps lives in
 * binding, model, verifyKey and smsTimer. onCreate must inflate the binding before init, and
 * getMyIntent must fill model before applyThemeColors reads it.
 */
package com.brateno.unifiedplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.bean.ResetPwdResBean;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.interfaces.ICallBack;

import app.invoice.binding.ResetPwdBinding;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.DisposableUtils;
import app.util.DateUtils;
import app.util.RequestEncryptor;
import app.util.EditTextUtils;
import app.util.ToastHelper;
import app.ui.dialog.AlertTwoButtonDialog;
import app.network.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The step methods only toggle visibility, enabled state and text of views inflated once in
 * onCreate. Step one shows the account row, the captcha step shows fillVerifyLayout with the image
 * group, and step two swaps the image group for fillSmsAndPwdLayout.
 */
public class ResetPwdActivity extends BaseActivity {

    /**
     * Inflated in onCreate before init runs; every step method reaches its views through this
     * field, so none of them may run earlier.
     */
    public ResetPwdBinding binding;
    /**
     * Taken from the "i_model" Intent extra; it supplies every label, hint, tip, color and the
     * language sent with each request, and restartActivity passes the same object to the new
     * instance.
     */
    public ResetPwdResBean model;

    /**
     * Hex color without the leading '#', used by every apply method when a model color is empty;
     * the methods prepend '#', so this becomes "#0063be" for Color.parseColor.
     */
    public String defaultColor = "0063be";
    /**
     * Key of the captcha image currently shown. It starts empty, so the first image request sends
     * an empty lastkey; each successful image response replaces it, and buildSendSmsParams sends
     * it as VerifyCodeKey alongside the typed VerifyCode.
     */
    public String verifyKey = "";

    /**
     * Null until the first successful SMS send; its ticks rewrite the send label and toggle its
     * clickability.
     */
    private SMSTimeCount smsTimer;

    //NOTE:表单框背景
    public List<View> formBgViews;
    //NOTE:表单框里的分割线
    public List<View> formLineViews;
    //NOTE:表单框里的分割线-填验证码
    public List<View> formVerifyLineViews;

    /**
     * Order matters: getMyIntent fills model, initViewGroups builds the lists that
     * applyThemeColors colors, and initStepOneViews then puts the form into its first step. If
     * initViewGroups ran later, applyListBackground would see null lists and skip them.
     */
    public final void init() {
        getMyIntent();
        initViewGroups();
        registerClickListener();
        applyThemeColors();
        initStepOneViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, since every method init calls reads views from it.
        binding = ResetPwdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from running after the activity is gone; the field
        // is cleared afterwards.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        super.onDestroy();
    }

    /**
     * With no Intent the method does nothing; if the lookup or the cast to ResetPwdResBean throws,
     * the error is logged and the screen closes.
     */
    public final void getMyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                model = (ResetPwdResBean) intent.getSerializableExtra("i_model");
            }catch (Exception e){
                LogHelper.logException(e,TAG);
                finishActivity();
            }
        }
    }

    /**
     * Wires each tappable view to its step. The ID-card confirm calls
     * requestPhoneAndShowFillVerify only when verifyIdCard accepts the suffix, so a malformed
     * suffix is not sent from this button.
     */
    public final void registerClickListener() {
        //NOTE:详情-验证ADName
        binding.domainVerifyText.setOnClickListener(v -> checkAccountAndConfirm());
        //NOTE:验证身份证后缀
        binding.idCardVerifyText.setOnClickListener(v -> {if(verifyIdCard()){requestPhoneAndShowFillVerify();}});
        //NOTE:<<<Step 填验证码-前往下一步
        binding.refreshNextText.setOnClickListener(v -> {
            // Moving to step two is a local check only: any non-empty image code is accepted here,
            // and the code is only sent later, with requestSmsCode.
            if(verifyImgCode()) enterStepTwo();
        });
        //NOTE:<<<Step 填验证码-刷新图形验证
        binding.imgVerifyCodeImage.setOnClickListener(v -> requestImgVerify());
        //NOTE:<<<Step 填验证码-发送短信验证码
        binding.sendSmsVerifyCodeText.setOnClickListener(v -> requestSmsCode());
        //NOTE:显隐新密码
        binding.newPwdShowImage.setOnClickListener(v -> toggleNewPwdVisibility());
        //NOTE:显隐确认新密码
        binding.confirmPwdShowImage.setOnClickListener(v -> toggleConfirmPwdVisibility());
        //NOTE:重置密码
        binding.resetButton.setOnClickListener(v -> submitResetPwd());
        //NOTE：返回上一页
        binding.titleBar.topBarBack.setOnClickListener(v -> finishActivity());
    }

    /**
     * Groups views that share one theme color so applyThemeColors can color each group with a
     * single applyListBackground call: form rows, row dividers, and the dividers inside the
     * verification rows.
     */
    public final void initViewGroups() {
        //FORMBG
        formBgViews=new ArrayList<View>(){{
            add(binding.domainLayout);
            add(binding.idCardLayout);
            add(binding.phoneLayout);
            add(binding.imgVerifyCodeLayout);
            add(binding.sendSmsVerifyCodeLayout);
            add(binding.newPwdLayout);
            add(binding.confirmPwdShowLayout);
            add(binding.ruleLayout);
        }};
        //FORMLINE
        formLineViews=new ArrayList<View>(){{
            add(binding.domainLine);
            add(binding.idCardLine);
            add(binding.phoneLine);
            add(binding.imgVerifyCodeLine);
            add(binding.sendSmsVerifyCodeLine);
            add(binding.newPwdLine);
            add(binding.confirmPwdShowLine);
            add(binding.ruleLine);
        }};
        //VERYFILINE
        formVerifyLineViews =new ArrayList<View>(){{
            add(binding.imgVerifyCodeLine1);
            add(binding.imgVerifyCodeLine2);
            add(binding.sendSmsVerifyCodeLine1);
        }};

    }

    //缩小表单文字大小
    public final void setSmallFormTextSize() {
        // Shrinks every listed label and field to 10.5dip. EditText extends TextView, so an
        // EditText passes both checks and receives the same size twice; a view of neither type
        // would be left alone.
        List<View> allViews=new ArrayList<View>(){{
            add(binding.domainText);
            add(binding.domainEdit);
            add(binding.idCardText);
            add(binding.idCardEdit);
            add(binding.phoneText);
            add(binding.phoneEdit);
            add(binding.imgVerifyCodeEdit);
            add(binding.smsVerifyCodeEdit);
            add(binding.newPwdEdit);
            add(binding.newPwdText);
            add(binding.confirmPwdText);
            add(binding.confirmPwdEdit);
            add(binding.ruleFirstText);
            add(binding.ruleSecondText);
            add(binding.ruleThirdText);
            add(binding.ruleFourthText);
        }};
        for(View v:allViews){
            if(v instanceof TextView){
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP,10.5f);
            }
            if(v instanceof EditText){
                ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP,10.5f);
            }
        }

    }

    /**
     * Pushes the model's texts and colors onto the views. Each apply method falls back to
     * defaultColor when a color string is empty, and with '#' prepended Color.parseColor accepts
     * only #RRGGBB or #AARRGGBB, so model colors must be six or eight hex digits without '#'.
     */
    public final void applyThemeColors() {
        // model must be non-null here, since this is the first place it is read.
        binding.titleBar.topBarTitle.setText(model.getTitle());

        //text
        applyTextStyle(binding.domainText,model.getLabelDomin(),model.getColorLabel());
        applyTextStyle(binding.domainVerifyText,model.getLabelConfirm(),model.getColorOption());
        applyTextStyle(binding.idCardText,model.getLabelIdcard(),model.getColorLabel());
        applyTextStyle(binding.idCardVerifyText,model.getLabelConfirm(),model.getColorOption());
        applyTextStyle(binding.phoneText,model.getLabelPhone(),model.getColorLabel());
        applyTextStyle(binding.sendSmsVerifyCodeText,model.getLabelSendVerifyCode(),model.getColorOption());
        applyTextStyle(binding.refreshNextText,model.getLabelConfirm(),model.getColorOption());
        applyTextStyle(binding.newPwdText,model.getLabelNewPwd(),model.getColorLabel());
        applyTextStyle(binding.confirmPwdText,model.getLabelConfirmNewPwd(),model.getColorLabel());
        applyTextStyle(binding.ruleFirstText,model.getLabelRuleFirst(),model.getColorRule());
        applyTextStyle(binding.ruleSecondText,model.getLabelRuleSecond(),model.getColorRule());
        applyTextStyle(binding.ruleThirdText,model.getLabelRuleThird(),model.getColorRule());
        applyTextStyle(binding.ruleFourthText,model.getLabelRuleFourth(),model.getColorRule());


        //edit
        applyEditStyle(binding.domainEdit,model.getValueDomin(),model.getHintDomin(),model.getColorLabel(),model.getColorHint());
        // An empty value leaves the field's current text, because applyEditStyle only calls
        // setText for non-empty values; of these fields only the account field can start
        // prefilled.
        applyEditStyle(binding.idCardEdit,"",model.getHintIdcard(),model.getColorLabel(),model.getColorHint());
        // The phone field gets no hint and the option color; its text comes later from
        // showPhoneNumber after the phone lookup succeeds.
        applyEditStyle(binding.phoneEdit,"","",model.getColorOption(),model.getColorHint());
        applyEditStyle(binding.imgVerifyCodeEdit,"",model.getHintImgVerifyCode(),model.getColorLabel(),model.getColorHint());
        applyEditStyle(binding.smsVerifyCodeEdit,"",model.getHintFillVerifyCode(),model.getColorLabel(),model.getColorHint());
        applyEditStyle(binding.newPwdEdit,"",model.getHintNewPwd(),model.getColorLabel(),model.getColorHint());
        applyEditStyle(binding.confirmPwdEdit,"",model.getHintConfirmNewPwd(),model.getColorLabel(),model.getColorHint());


        //button
        applyButtonStyle(binding.resetButton,model.getLabelResetBtn(),model.getColorOption());

        //BackgroundColor
        applyBackgroundColor(binding.pwdBgLayout,model.getColorBg());
        // Row backgrounds, dividers and verification dividers each take their own model color,
        // applied to the lists built in initViewGroups.
        applyListBackground(formBgViews,model.getColorFormBg());
        applyListBackground(formLineViews,model.getColorFormLine());
        applyListBackground(formVerifyLineViews,model.getColorFormVerityLine());

        //img color
        applyTintedIcon(binding.newPwdShowImage, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
        applyTintedIcon(binding.confirmPwdShowImage, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());


        // Only changes text size, so running it after the styling calls leaves their colors and
        // texts as set.
        if (model.isUseSmallFormTextSize()) {
            setSmallFormTextSize();
        }
    }

    //STEP:Step 填验证码
    public final void showFillVerifyStep() {
        // Entered from three places: a successful phone lookup, a reset error 200106, and an SMS
        // error other than 200104. Each entry locks the account row, clears the typed image code,
        // hides the SMS and password area, and fetches a new image so verifyKey matches the
        // picture the user will answer.
        lockDomainViews();
        hideIdCardViews();
        showFillVerifyViews();
        showSendCodeViews();
        clearImgVerifyCode();
        focusImgVerifyCode();
        hideFillSmsAndPwdLayout();
        requestImgVerify();
    }

    //STEP:Step 验证ADName
    public final void initStepOneViews() {
        // Starting state: account field enabled with its confirm button, ID-card row removed from
        // layout (GONE) and verification area hidden but still occupying space (INVISIBLE).
        initDomainViews();
        hideIdCardViews();
        hideFillVerifyViews();
        focusDomain();
    }

    //STEP:Step 填密码
    public final void enterStepTwo() {
        // Only the SMS field is cleared here; the typed image code stays in its field, which
        // requestSmsCode reads when sending.
        hideSendCodeViews();
        showSecondaryViews();
        clearFillVerifyCode();
        focusFillVerifyCode();
    }

    public final void showSendCodeViews() {
        binding.imgVerifyCodeGroupLayout.setVisibility(View.VISIBLE);
    }

    //PWD:切换密码显隐

    public final void toggleNewPwdVisibility() {
        // The tag records the state: "0" switches to plain text and sets "1", and any other tag
        // value switches back to masked text and sets "0". The tag must be a String, since it is
        // cast before comparing.
        if (((String) binding.newPwdShowImage.getTag()).equals("0")) {
            LogHelper.logDebug(TAG, "isShowPwdByPlaintext show");
            binding.newPwdShowImage.setTag("1");
            applyTintedIcon(binding.newPwdShowImage, R.drawable.ic_reset_pwd_eye_on, model.getColorOption());
            // HideReturnsTransformationMethod shows the typed characters, while
            // PasswordTransformationMethod in the other branch masks them.
            binding.newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            LogHelper.logDebug(TAG, "isShowPwdByPlaintext hide");
            binding.newPwdShowImage.setTag("0");
            applyTintedIcon(binding.newPwdShowImage, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
            binding.newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public final void toggleConfirmPwdVisibility() {
        LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext");
        // Same tag protocol as toggleNewPwdVisibility, applied to the confirmation field and its
        // own icon, so the two fields switch independently.
        if (((String) binding.confirmPwdShowImage.getTag()).equals("0")) {
            LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext show");
            binding.confirmPwdShowImage.setTag("1");
            applyTintedIcon(binding.confirmPwdShowImage, R.drawable.ic_reset_pwd_eye_on, model.getColorOption());
            binding.confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext hide");
            binding.confirmPwdShowImage.setTag("0");
            applyTintedIcon(binding.confirmPwdShowImage, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
            binding.confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    //STEP:填验证码
    //SUB:刷新验证码
    public final void requestImgVerify() {
        // Unlike the other requests, this uses the callback form of post rather than postSync
        // inside an Observable. Each outcome dismisses the loading dialog, and only success goes
        // on to parse the image; on error or failure the previous image and verifyKey stay.
        LogHelper.logDebug(TAG, "getImgVerify");
        showLoadDialog();
        // lastkey carries the key of the image being replaced (empty on the first call) and stamp
        // the current time from DateUtils.nowMillis, so repeated refreshes produce different URLs.
        String url = HttpUrl.GET_RESET_PWD_IMG_VERIFY_CODE + "?lastkey=" + verifyKey + "&stamp=" + DateUtils.nowMillis();
        LogHelper.logDebug(TAG, "getImgVerify url = " + url);
        // The body holds only the language; the double-brace HashMap is an anonymous subclass
        // filled in its initializer.
        HttpManager.getInstance().post(url, new HashMap<String, String>() {{
            put("language", model.getCurLang());
        }}, new HttpManager.StringCallback() {
            @Override
            public void onError(String error) {
                LogHelper.logWarn(TAG, "getImgVerify onError");
                dismissDialog();
            }

            @Override
            public void onFailure(String failure) {
                LogHelper.logWarn(TAG, "getImgVerify onFailure");
                dismissDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogHelper.logDebug(TAG, "getImgVerify onSuccess");
                dismissDialog();
                disposeGetImgVerifyResponse(response);
            }
        });
    }

    /**
     * Returns the account row to its editable state; lockDomainViews is its counterpart.
     */
    public final void initDomainViews() {
        LogHelper.logDebug(TAG, "initDomainViews");
        binding.domainEdit.setEnabled(true);
        binding.domainVerifyLayout.setVisibility(View.VISIBLE);
    }

    //NOTE:提交账户名 -> isNeedIdCard(是否需要身份证后缀) -> 确认弹窗
    public final void checkAccountAndConfirm() {
        // Empty input stops with a toast and no request. Otherwise the lookup runs on an io
        // thread, and onNext parses the response before onComplete dismisses the loading dialog,
        // so any dialog opened while parsing appears before the loader goes away. Errors dismiss
        // the loader and show the generic error.
        LogHelper.logDebug(TAG, "getIsShowIdCardAndShowConfirmAgainDialog");
        String account = EditTextUtils.getText(binding.domainEdit);
        if (TextUtils.isEmpty(account)) {
            LogHelper.logDebug(TAG, "getIsShowIdCardAndShowConfirmAgainDialog account is empty");
            ToastHelper.showLongToast(model.getTipAccountEmpty());
            return;
        }
        showLoadDialog();
        Observable.create(createAdNameObservable(account))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String response) {
                        disposeGetIdCardResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showNormalError();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        DisposableUtils.dispose(disposable);
                    }
                });

    }


    //SUB:AccountName Logic
    //request
    public final ObservableOnSubscribe<String> createAdNameObservable(String account) {
        // The returned source calls postSync on the thread that subscribes, here an io thread.
        // Success emits the response and then completes, while onError and onFailure both become
        // emitter errors with the message wrapped in an Exception.
        LogHelper.logDebug(TAG, "checkAdNameIsValid account = " + account);
        return new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                HttpManager.getInstance().postSync(HttpUrl.GET_ADNAME_IS_VALID,
                        buildGetIdCardParams(account),
                        new HttpManager.StringCallback() {
                            @Override
                            public void onError(String error) {
                                LogHelper.logWarn(TAG, "checkAdNameIsValid onError");
                                emitter.onError(new Exception(error));
                            }

                            @Override
                            public void onFailure(String failure) {
                                LogHelper.logWarn(TAG, "checkAdNameIsValid onFailure");
                                emitter.onError(new Exception(failure));
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogHelper.logDebug(TAG, "checkAdNameIsValid onSuccess");
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
            }
        };
    }


    //response
    public final void disposeGetIdCardResponse(String responseStr) {
        // Wraps the parser so a malformed body, a missing key or any runtime exception while
        // parsing ends in the generic error toast instead of reaching the Rx observer.
        LogHelper.logDebug(TAG, "disposeGetIdCardResponse responseStr = " + responseStr);
        try {
            tryDisposeGetIdCardResponse(responseStr);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            showNormalError();
        }
    }

    /**
     * 是否需要填写身份证
     *
     * @param responseStr data:{message:"",isneed:1,error_code:0,phone:""}
     * @throws JSONException JSONException
     */
    public final void tryDisposeGetIdCardResponse(String responseStr) throws JSONException {

        // Only error_code 0 reads isneed and phone. Example:
        // {"error_code":0,"isneed":0,"phone":"***"} opens the phone confirmation, and pressing OK
        // goes straight to the phone lookup with an empty ID-card suffix. isneed 1 instead locks
        // the account row and asks for the suffix first, and any other code shows the server
        // message.
        LogHelper.logDebug(TAG, "tryDisposeGetIdCardResponse");
        JSONObject respObj = new JSONObject(responseStr);
        int errorCode = respObj.getInt("error_code");

        LogHelper.logDebug(TAG, "tryDisposeGetIdCardResponse error_code = " + errorCode);
        if (errorCode == 0) {
            boolean isNeedIdCard = respObj.getInt("isneed") == 1;
            String phoneToShow = respObj.getString("phone");
            LogHelper.logDebug(TAG, "tryDisposeGetIdCardResponse isNeedIdCard = " + isNeedIdCard);
            //弹窗确认账户对应的手机号
            showAccountConfirmDialog(phoneToShow, new ICallBack() {
                        @Override
                        public void success() {
                            if (isNeedIdCard) {
                                lockDomainViews();
                                showIdCardAndFocus();
                            } else {
                                requestPhoneAndShowFillVerify();
                            }
                        }

                        @Override
                        public void failure() {

                        }
                    }
            );
        } else {
            showTipDialog("", model.getLabelConfirm(), respObj.getString("message"), null, null);
        }
    }


    //Phone Logic
    public final void requestPhoneAndShowFillVerify() {
        // Reads the account and suffix back from the fields rather than from earlier responses;
        // the suffix is empty when none was required. An empty account shows the restart dialog
        // instead of sending.
        LogHelper.logDebug(TAG, "getPhoneAndShowFillVerifyViews");
        String domin = EditTextUtils.getText(binding.domainEdit);
        String idCard = EditTextUtils.getText(binding.idCardEdit);
        if (TextUtils.isEmpty(domin)) {
            LogHelper.logError(TAG, "showUnKnowErrorAndReloadActivity in getPhoneAndShowFillVerifyViews");
            showUnknownErrorDialog();
            return;
        }
        showLoadDialog();


        // Same Observable pattern as checkAccountAndConfirm: parse in onNext, then dismiss the
        // loader in onComplete, or dismiss and toast in onError.
        Observable.create(createGetPhoneObservable(domin, idCard))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String str) {
                        disposeGetPhoneResponse(str);

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showNormalError();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    //request
    public final ObservableOnSubscribe<String> createGetPhoneObservable(String domain,String idCard) {
        // Builds the phone lookup source; its callbacks map to emitter events exactly as in
        // createAdNameObservable.
        LogHelper.logDebug(TAG, "getPhoneByRequest domain = " + domain+ " idCard = " + idCard);
        return new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                HttpManager.getInstance().postSync(HttpUrl.GET_RESET_PWD_GET_USER_PHONE,
                        buildGetPhoneParams(domain,idCard),
                        new HttpManager.StringCallback() {
                            @Override
                            public void onError(String error) {
                                LogHelper.logWarn(TAG, "getPhoneByRequest onError");
                                emitter.onError(new Exception(error));
                            }

                            @Override
                            public void onFailure(String failure) {
                                LogHelper.logWarn(TAG, "getPhoneByRequest onFailure");
                                emitter.onError(new Exception(failure));
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogHelper.logDebug(TAG, "getPhoneByRequest onSuccess");
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
            }
        };
    }


    //response
    public final void disposeGetPhoneResponse(String responseStr) {

        LogHelper.logDebug(TAG, "disposeGetPhoneResponse response = " + responseStr);
        try {
            tryDisposeGetPhoneResponse(responseStr);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            showNormalError();
        }
    }

    /**
     * get phone and show fill verify views
     *
     * @param responseStr data:{"mobileNo":"***","error_code":0}
     * @throws JSONException JSONException
     */
    public final void tryDisposeGetPhoneResponse(String responseStr) throws JSONException {
        // On error_code 0 the captcha step is shown before the phone number is written, and
        // showPhoneNumber ignores an empty mobileNo, keeping any text already in the field.
        LogHelper.logDebug(TAG, "tryDisposeGetPhoneResponse");
        JSONObject respObj = new JSONObject(responseStr);
        int errorCode = respObj.getInt("error_code");
        LogHelper.logDebug(TAG, "tryDisposeGetPhoneResponse error_code = " + errorCode);
        if (errorCode == 0) {
            showFillVerifyStep();
            showPhoneNumber(respObj.getString("mobileNo"));
        } else {
            showTipDialog("", model.getLabelConfirm(), respObj.getString("message"), null, null);
        }
    }


    //SUB:验证弹窗-手机号身份确认
    public final void showAccountConfirmDialog(String phoneNumber,  ICallBack callBack) {
        // Shows the account's phone in bold between two tip lines, colored with the option color;
        // for example, colorOption "0063be" yields <font color="#0063be">. When callBack is null,
        // either button only logs.
        LogHelper.logDebug(TAG, "showAccountConfirmAgainDialog");
        String colorStr = "#" + model.getColorOption();
        // Html.fromHtml turns the <br/>, <b> and <font> tags into spans, so the message keeps its
        // line breaks and the colored phone.
        Spanned text = Html.fromHtml(model.getTipPleaseConfirm() + "<br/><b><font color=\"" + colorStr + "\">" + phoneNumber + "</font></b><br/>" + model.getTipIsPhoneUser());
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(text);
        dialog.setCancelable(false);
        //NOTE:点击取消按钮
        dialog.setNegativeButton(model.getLabelCancel(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.logDebug(TAG, "showAccountConfirmAgainDialog click cancel");
                if (callBack != null) callBack.failure();
            }
        });
        //NOTE:dialog 点击确定按钮
        dialog.setPositiveButton(model.getTipDialogOK(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogHelper.logDebug(TAG, "showAccountConfirmAgainDialog click confirm");
                if (callBack != null) callBack.success();
            }
        });

        dialog.show();

    }

    public final void showNormalError() {
        ToastHelper.showLongToast(model.getTipNormalError());
    }

    //NOTE:未知错误弹窗，确定后重新加载页面
    public final void showUnknownErrorDialog() {
        // Used when the account field is empty at a later step; its only button restarts the
        // screen with the same model, discarding everything typed.
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(model.getTipUnKnowError());
        dialog.setCancelable(false);
        dialog.setPositiveButton(model.getTipDialogOK(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartActivity();
            }
        });

        dialog.show();
    }

    //SUB:重置密码Logic
    public final void submitResetPwd() {
        // Checks run in a fixed order and the first failure toasts and returns: account present,
        // SMS code present, new password present, password rules, confirmation present,
        // confirmation equal. The ID-card suffix is not checked here and is sent as it is,
        // possibly empty.
        LogHelper.logDebug(TAG, "resetPwd");
        //NOTE:获取用户信息
        String domin = EditTextUtils.getText(binding.domainEdit);
        String idCard = EditTextUtils.getText(binding.idCardEdit);
        String smsVerifyCode = EditTextUtils.getText(binding.smsVerifyCodeEdit);
        String newPwd = EditTextUtils.getText(binding.newPwdEdit);
        String confirmPwd = EditTextUtils.getText(binding.confirmPwdEdit);

        //NOTE:检查用户信息-> domain empty show dialog
        if (TextUtils.isEmpty(domin)) {
            LogHelper.logError(TAG, "showUnKnowErrorAndReloadActivity in resetPwd");
            showUnknownErrorDialog();
            return;
        }
        if (TextUtils.isEmpty(smsVerifyCode)) {
            LogHelper.logDebug(TAG, "resetPwd smsVerifyCode empty");
            ToastHelper.showShortToast(model.getTipVerifyCodeRequire());
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            LogHelper.logDebug(TAG, "resetPwd newPwd empty");
            ToastHelper.showShortToast(model.getTipNewPasswordRequire());
            return;
        }
        // Example: "Abcdefg#12" passes isPasswordLegal, while "abcdefg#12" is refused for lacking
        // an uppercase letter.
        if (!isPasswordLegal(newPwd)) {
            LogHelper.logDebug(TAG, "resetPwd newPwd not legal");
            ToastHelper.showShortToast(model.getTipNotMathchPasswordRules());
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            LogHelper.logDebug(TAG, "resetPwd confirmPwd empty");
            ToastHelper.showShortToast(model.getTipConfirmPasswordTip());
            return;
        }

        if (!confirmPwd.equals(newPwd)) {
            LogHelper.logDebug(TAG, "resetPwd new password not same");
            ToastHelper.showShortToast(model.getTipNewPasswordNotSame());
            return;
        }


        showLoadDialog();
        Observable.create(createResetPwdObservable(domin,idCard,smsVerifyCode,newPwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String str) {
                        disposeResetPwdResponse(str);

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNormalError();
                        dismissDialog();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    //request
    public final ObservableOnSubscribe<String> createResetPwdObservable(String domain,String idCard,String smsVerifyCode,String newPwd) {
        // Builds the reset request source with the same callback-to-emitter mapping as the other
        // synchronous requests.
        LogHelper.logDebug(TAG, "resetPwdByRequest domain = " + domain + " idCard = " + idCard);
        return new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                HttpManager.getInstance().postSync(HttpUrl.GET_RESET_PWD_UPDATE_PWD,
                        buildResetPwdParams(domain,idCard,smsVerifyCode,newPwd),
                        new HttpManager.StringCallback() {
                            @Override
                            public void onError(String error) {
                                LogHelper.logWarn(TAG, "resetPwdByRequest onError");
                                emitter.onError(new Exception(error));
                            }

                            @Override
                            public void onFailure(String failure) {
                                LogHelper.logWarn(TAG, "resetPwdByRequest onFailure");
                                emitter.onError(new Exception(failure));
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogHelper.logDebug(TAG, "resetPwdByRequest onSuccess");
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
            }
        };
    }

    //response
    public final void disposeResetPwdResponse(String responseStr) {
        LogHelper.logDebug(TAG, "disposeResetPwdResponse response = " + responseStr);
        try {
            tryDisposeResetPwdResponse(responseStr);
        } catch (Exception e) {
            showNormalError();
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * reset password and make tip dialog
     *
     * @param responseStr data:{"error_code":0,"message":"ERROR"}
     * @throws JSONException JSONException
     */
    public final void tryDisposeResetPwdResponse(String responseStr) throws JSONException {
        // error_code 0 opens the success dialog, whose OK closes the screen. Any other code shows
        // the server message, and the listener passed with it hands the code to handleErrorCode.
        LogHelper.logDebug(TAG, "tryDisposeResetPwdResponse");
        JSONObject respObj = new JSONObject(responseStr);
        int errorCode = respObj.getInt("error_code");
        LogHelper.logDebug(TAG, "tryDisposeResetPwdResponse error_code = " + errorCode);

        if (errorCode == 0) {
            showUpdatePwdSuccessDialog();
        } else {
            showTipDialog("", model.getLabelConfirm(), respObj.getString("message"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleErrorCode(errorCode);
                }
            }, null);

        }

    }

    /**
     * Only 200106 changes the form, sending the user back to the captcha step with a new image;
     * every other code leaves the form as it is so the fields can be corrected.
     */
    public final void handleErrorCode(int errorCode) {
        //200106: 回到填验证码步骤
        if (errorCode == 200106) {
            showFillVerifyStep();
        }
    }


    public final void clearFillVerifyCode() {
        binding.smsVerifyCodeEdit.setText("");
    }

    public final void clearImgVerifyCode() {
        binding.imgVerifyCodeEdit.setText("");
    }

    /**
     * mContext is cast to Activity for showSoftInput, so it must refer to an Activity; the other
     * focus methods rely on the same cast.
     */
    public final void focusDomain() {
        EditTextUtils.showSoftInput((Activity) mContext, binding.domainEdit);
    }

    public final void focusImgVerifyCode() {
        EditTextUtils.showSoftInput((Activity) mContext, binding.imgVerifyCodeEdit);
    }
    public final void focusFillVerifyCode() {
        EditTextUtils.showSoftInput((Activity) mContext, binding.smsVerifyCodeEdit);
    }

    public final void showSecondaryViews() {
        binding.fillSmsAndPwdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh ResetPwdActivity carrying the same model under "i_model", the key getMyIntent
     * reads, then hands off to startAnimActivityAndFinish; typed text and verifyKey start over in
     * the new instance.
     */
    public final void restartActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, ResetPwdActivity.class);
        intent.putExtra("i_model", model);
        startAnimActivityAndFinish(intent);
    }

    /**
     * Reached only after an SMS send whose response has error_code 0.
     */
    public final void invokeSMSTimeCountStart() {
        LogHelper.logDebug(TAG, "invokeSMSTimeCountStart");
        // Gives 60 seconds in total with a tick every second. The timer is kept in a field so that
        // onDestroy can cancel it; each successful send starts a new one.
        smsTimer = new SMSTimeCount(60000L, 1000L);
        smsTimer.start();
    }

    public final void showIdCardAndFocus() {
        showIdCardViews();
        focusIdCard();
    }

    public final void focusIdCard() {
        EditTextUtils.showSoftInput((Activity) mContext, binding.idCardEdit);
    }

    public final void hideSendCodeViews() {
        binding.imgVerifyCodeGroupLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the confirm area's space, so the account row keeps its
     * layout while it cannot be edited or confirmed again.
     */
    public final void lockDomainViews() {
        LogHelper.logDebug(TAG, "lockDomainViews");
        binding.domainEdit.setEnabled(false);
        binding.domainVerifyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty or null number leaves the field's current text in place.
     */
    public final void showPhoneNumber(String phoneNumber) {
        LogHelper.logDebug(TAG, "setPhoneToShow phone = " + phoneNumber);
        if (!TextUtils.isEmpty(phoneNumber)) {
            binding.phoneEdit.setText(phoneNumber);
        }

    }

    /**
     * INVISIBLE keeps the hidden area's space in the layout, unlike hideSendCodeViews, which uses
     * GONE.
     */
    public final void hideFillSmsAndPwdLayout() {
        binding.fillSmsAndPwdLayout.setVisibility(View.INVISIBLE);
    }

    //FILLVERIFY:填验证码
    public final void showFillVerifyViews() {
        LogHelper.logDebug(TAG, "showFillVerifyViews");
        binding.fillVerifyLayout.setVisibility(View.VISIBLE);
    }

    public final void hideFillVerifyViews() {
        LogHelper.logDebug(TAG, "hideFillVerifyViews");
        binding.fillVerifyLayout.setVisibility(View.INVISIBLE);
    }

    public final void showIdCardViews() {
        LogHelper.logDebug(TAG, "showIdCardViews");
        binding.pwdIdCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the ID-card row from layout entirely; it returns only through showIdCardViews
     * when the server asks for a suffix.
     */
    public final void hideIdCardViews() {
        LogHelper.logDebug(TAG, "hideIdCardViews");
        binding.pwdIdCardLayout.setVisibility(View.GONE);
    }

    /**
     * Shown only for a reset response with error_code 0; its single button closes the screen.
     */
    public final void showUpdatePwdSuccessDialog() {
        LogHelper.logDebug(TAG, "showUpdatePwdSuccessDialog");
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(model.getTipPasswordResetSuccess());
        dialog.setCancelable(false);
        dialog.setPositiveButton(model.getTipDialogOK(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        dialog.show();
    }

    //SUB:发送短信
    //request
    public final void requestSmsCode() {
        // Requires the account and the image code; the ID-card suffix may be empty.
        // buildSendSmsParams pairs the image code with verifyKey from the last successful image
        // response, so a send after a failed refresh uses the older key.
        LogHelper.logDebug(TAG, "sendSMSCode");
        //NOTE:获取用户信息
        String domin = EditTextUtils.getText(binding.domainEdit);
        String idCard = EditTextUtils.getText(binding.idCardEdit);
        String imgVerifyCode = EditTextUtils.getText(binding.imgVerifyCodeEdit);

        //NOTE:检查用户信息-> domain empty show dialog
        if (TextUtils.isEmpty(domin)) {
            LogHelper.logError(TAG, "showUnKnowErrorAndReloadActivity in sendSMSCode");
            showUnknownErrorDialog();
            return;
        }
        if (TextUtils.isEmpty(imgVerifyCode)) {
            LogHelper.logDebug(TAG, "sendSMSCode ImgVerifyCode empty");
            ToastHelper.showLongToast(model.getTipRequireImgVerifyCode());
            return;
        }
        showLoadDialog();

        Observable.create(createSendSmsObservable(domin, idCard, imgVerifyCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String str) {
                        disposeSendSMSResponse(str);

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showNormalError();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

    //request
    public final ObservableOnSubscribe<String> createSendSmsObservable(String domain,String idCard,String imgVerifyCode) {
        // Source for the SMS request; callbacks map to emitter events like the other synchronous
        // sources.
        LogHelper.logDebug(TAG, "sendSMSByRequest domain = " + domain + " idCard = " + idCard + " imgVerifyCode = " + imgVerifyCode);
        return new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                HttpManager.getInstance().postSync(HttpUrl.GET_RESET_PWD_SEND_SMS,
                        buildSendSmsParams(domain,idCard,imgVerifyCode),
                        new HttpManager.StringCallback() {
                            @Override
                            public void onError(String error) {
                                LogHelper.logWarn(TAG, "sendSMSByRequest onError");
                                emitter.onError(new Exception(error));
                            }

                            @Override
                            public void onFailure(String failure) {
                                LogHelper.logWarn(TAG, "sendSMSByRequest onFailure");
                                emitter.onError(new Exception(failure));
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogHelper.logDebug(TAG, "sendSMSByRequest onSuccess");
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        });
            }
        };
    }

    //response
    public final void disposeSendSMSResponse(String responseStr) {
        LogHelper.logDebug(TAG, "disposeSendSMSResponse response = " + responseStr);
        try {
            tryDisposeSendSMSResponse(responseStr);
        } catch (Exception e) {
            showNormalError();
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * start time count timer and make tip dialog
     *
     * @param responseStr data:{"error_code":0,"message":""}
     * @throws JSONException JSONException
     */
    public final void tryDisposeSendSMSResponse(String responseStr) throws JSONException {
        // Success shows a toast and starts the 60-second resend countdown; a failure shows the
        // server message.
        LogHelper.logDebug(TAG, "tryDisposeSendSMSResponse");
        JSONObject respObj = new JSONObject(responseStr);
        int errorCode = respObj.getInt("error_code");
        LogHelper.logDebug(TAG, "tryDisposeSendSMSResponse error_code = " + errorCode);
        if (errorCode == 0) {
            ToastHelper.showShortToast(model.getTipSendSMSSuccess());
            invokeSMSTimeCountStart();
        } else {
            showTipDialog("", model.getLabelConfirm(), respObj.getString("message"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 200104 is the one failure whose listener keeps the current step; every other
                    // code returns to the captcha step with a fresh image.
                    if (errorCode != 200104) {
                        showFillVerifyStep();
                    }
                }
            }, null);
        }

    }

    //NOTE:刷新验证码
    public final void disposeGetImgVerifyResponse(String responseStr) {
        LogHelper.logDebug(TAG, "disposeGetImgVerifyResponse response = " + responseStr);
        try {
            tryDisposeGetImgVerifyResponse(responseStr);
        } catch (Exception e) {
            showNormalError();
            LogHelper.logException(e, TAG);
        }
    }


    //NOTE:刷新验证码
    public final void tryDisposeGetImgVerifyResponse(String responseStr) throws JSONException {
        // The key is stored first. content holds the image as Base64, which is decoded to bytes
        // and then to a Bitmap that Glide loads into the tappable captcha view; a Base64 error is
        // caught by disposeGetImgVerifyResponse.
        LogHelper.logDebug(TAG, "tryDisposeGetImgVerifyResponse");
        JSONObject respObj = new JSONObject(responseStr);
        int errorCode = respObj.getInt("error_code");
        LogHelper.logDebug(TAG, "tryDisposeGetImgVerifyResponse error_code = " + errorCode);
        if (errorCode == 0) {
            verifyKey = respObj.getString("key");
            String base64Str = respObj.getString("content");
            byte[] imgBytes = Base64.decode(base64Str, Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
            Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            Glide.with(mContext).load(bmp).into(binding.imgVerifyCodeImage);
        } else {
            showTipDialog("", model.getLabelConfirm(), respObj.getString("message"), null, null);
        }
    }


    //NOTE:验证身份证后缀格式
    public final boolean verifyIdCard() {
        // Returns whether the suffix field matches isIdCardSuffixLegal, toasting the suffix
        // requirement when it does not; an empty field fails the pattern too.
        LogHelper.logDebug(TAG, "verifyIdCard");
        String idCard = EditTextUtils.getText(binding.idCardEdit);
        if (!isIdCardSuffixLegal(idCard)) {
            LogHelper.logDebug(TAG, "verifyIdCard not legal");
            ToastHelper.showShortToast(model.getTipIdCardSuffixRequire());
            return false;
        } else {
            LogHelper.logDebug(TAG, "verifyIdCard is legal");
            return true;
        }
    }



    //NOTE:验证图形验证码非空
    public final boolean verifyImgCode() {
        // Only emptiness is checked; the content is left for the server to judge when the SMS is
        // requested.
        String imgVerifyCode = EditTextUtils.getText(binding.imgVerifyCodeEdit);
        if (TextUtils.isEmpty(imgVerifyCode)) {
            LogHelper.logDebug(TAG, "verifyImgCode empty");
            ToastHelper.showLongToast(model.getTipRequireImgVerifyCode());
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param idCardSuffix 身份证后六位，6位数字或5位数字加X
     * @return 是否合法
     */
    public final boolean isIdCardSuffixLegal(String idCardSuffix) {
        // Whole-string match: six digits, or five digits followed by an uppercase X. Example:
        // "123456" and "12345X" pass, "12345x" and "1234567" fail.
        String REGEX = "^\\d{6}$|^\\d{5}X$";
        return Pattern.compile(REGEX).matcher(idCardSuffix).matches();
    }

    /**
     * @param newPwd 密码大小写数字及特殊字符 长度10-20
     * @return 是否合法
     */
    public final boolean isPasswordLegal(String newPwd) {
        // Each lookahead demands at least one character from its class: uppercase, lowercase,
        // digit, and one of @ # % & $ * _ + = -. The body then allows 10 to 20 non-whitespace
        // characters. Example: "Abcdefg#12" (10 characters) passes, while "Abcdefg12" fails both
        // the special-character and the length rules.
        String REGEX = "(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[@#%&\\$\\*_+=-])\\S{10,20}";
        return Pattern.compile(REGEX).matcher(newPwd).matches();
    }

    /**
     * A null view is skipped; an empty color falls back to defaultColor before '#' is prepended.
     */
    public final void applyTextStyle(TextView textView, String tipLabel, String colorStr) {
        if (textView != null) {
            textView.setTextColor(Color.parseColor("#" + (TextUtils.isEmpty(colorStr) ? defaultColor : colorStr)));
            textView.setText(tipLabel);
        }
    }

    /**
     * Replaces the button background with a filled rectangle with a corner radius of 20 pixels in
     * the given color, or in defaultColor when the color is empty.
     */
    public final void applyButtonStyle(Button button, String label, String colorString) {

        if (button != null) {
            String btnColor;
            if (TextUtils.isEmpty(colorString)) {
                colorString = defaultColor;
            }
            btnColor = colorString;
            String tipLabel = label;
            button.setText(tipLabel);
            GradientDrawable drawable = new GradientDrawable();
            //設置為長方形
            drawable.setShape(GradientDrawable.RECTANGLE);
            //設置邊角線的弧度
            drawable.setCornerRadius((float) 20);
            //設置顏色
            drawable.setColor(Color.parseColor("#" + btnColor));
            //button變數為按鈕物件
            button.setBackground(drawable);
        }
    }

    /**
     * The hint is set even when empty, but the text only when valueStr is non-empty, so an empty
     * value never wipes what the field holds. The text and hint colors each fall back to
     * defaultColor independently.
     */
    public final void applyEditStyle(EditText editText, String valueStr
            , String hint
            , String colorStr
            , String colorHint) {
        if (editText != null) {

            if (TextUtils.isEmpty(colorStr))
                colorStr = defaultColor;
            if (TextUtils.isEmpty(colorHint))
                colorHint = defaultColor;
            String btnVal = valueStr;
            String hintStr = hint;
            editText.setHint(hintStr);
            if (!TextUtils.isEmpty(btnVal)) editText.setText(btnVal);
            editText.setTextColor(Color.parseColor("#" + colorStr));
            editText.setHintTextColor(Color.parseColor("#" + colorHint));
        }

    }

    /**
     * A null or empty list is a no-op; otherwise every view in it gets the same solid color.
     */
    public final void applyListBackground(List<View> targetList, String colorString) {
        if (targetList != null && targetList.size() > 0) {
            String btnColor;
            if (TextUtils.isEmpty(colorString)) {
                colorString = defaultColor;
            }
            btnColor = colorString;

            for (View targetThing : targetList) {
                targetThing.setBackgroundColor(Color.parseColor("#" + btnColor));
            }
        }

    }

    public final void applyBackgroundColor(View targetView, String colorString) {
        if (targetView != null) {
            String btnColor;
            if (TextUtils.isEmpty(colorString)) {
                colorString = defaultColor;
            }
            btnColor = colorString;
            targetView.setBackgroundColor(Color.parseColor("#" + btnColor));
        }

    }

    /**
     * mutate() gives this drawable its own state, so tinting it does not recolor other users of
     * the same resource; the tint is applied through DrawableCompat's wrapper.
     */
    public final void applyTintedIcon(ImageView imageView, int resF, String colorString) {
        Drawable drawable = mContext.getResources().getDrawable(resF).mutate();
        //上色
        int newColor = Color.parseColor("#" + (TextUtils.isEmpty(colorString) ? defaultColor : colorString));
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, newColor);
        //替換
        imageView.setImageDrawable(drawable);
    }


    /*---------------------------------------------------------------------------------------------- 这条线内全是封装参数的代码-----------------------------------------------------------------------------------------------------------*/


    //check AD name: {"ADName":""} + language
    public final Map<String, String> buildGetIdCardParams(String account) {
        // The account goes into a map, is serialized with GsonUtil, encrypted by RequestEncryptor
        // with the context, and converted back to a string map. language is added afterwards, so
        // it sits beside the encrypted fields instead of inside them.
        LogHelper.logDebug(TAG, "buildGetIdCardRequestParams");

        Map<String, Object> params = new HashMap<>();
        params.put("ADName", account);
        Map<String, String> hashMap = GsonUtil.toStringMap(RequestEncryptor.encrypt(mContext, GsonUtil.toJson(params)));
        hashMap.put("language", model.getCurLang());
        return hashMap;
    }

    //get phone
    public final Map<String, String> buildGetPhoneParams(String domain,String idCardSuffix) {
        // Same encrypt-then-append-language scheme; IdCardSuffix is sent even when empty.
        LogHelper.logDebug(TAG, "buildGetPhoneParams");

        Map<String, Object> params = new HashMap<>();
        params.put("ADName", domain);
        params.put("IdCardSuffix", idCardSuffix);

        Map<String, String> hashMap = GsonUtil.toStringMap(RequestEncryptor.encrypt(mContext, GsonUtil.toJson(params)));
        hashMap.put("language", model.getCurLang());
        return hashMap;
    }

    //send sms code
    public final Map<String, String> buildSendSmsParams(String domain,String idCard,String imgVerifyCode) {
        // Pairs the typed image code with verifyKey under VerifyCodeKey, so a captcha image must
        // have loaded at least once for the key to be non-empty.
        LogHelper.logDebug(TAG, "buildSendSMSRequestParams");

        Map<String, Object> params = new HashMap<>();
        params.put("ADName", domain);
        params.put("IdCardSuffix", idCard);
        params.put("VerifyCodeKey", verifyKey);
        params.put("VerifyCode", imgVerifyCode);

        Map<String, String> hashMap = GsonUtil.toStringMap(RequestEncryptor.encrypt(mContext, GsonUtil.toJson(params)));
        hashMap.put("language", model.getCurLang());
        return hashMap;
    }

    /**
     * Code carries the SMS code and Password the new password, both inside the encrypted part,
     * with language appended afterwards like the other builders.
     */
    public final Map<String, String> buildResetPwdParams(String domain,String idCard, String smsCode,String newPwd) {
        LogHelper.logDebug(TAG, "buildResetPwdRequestParams");

        Map<String, Object> params = new HashMap<>();
        params.put("ADName", domain);
        params.put("IdCardSuffix", idCard);
        params.put("Code", smsCode);
        params.put("Password", newPwd);

        Map<String, String> hashMap = GsonUtil.toStringMap(RequestEncryptor.encrypt(mContext, GsonUtil.toJson(params)));
        hashMap.put("language", model.getCurLang());
        return hashMap;
    }



    //SUB:发短信验证码 timer
    public class SMSTimeCount extends CountDownTimer {

        /**
         * An inner, non-static class, so its callbacks can reach binding and model of the
         * enclosing activity.
         */
        public SMSTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            LogHelper.logDebug(TAG, "SMSTimeCount onFinish");
            // When the countdown ends, the send label returns and the view becomes clickable
            // again.
            if (binding.sendSmsVerifyCodeText != null && model != null) {
                binding.sendSmsVerifyCodeText.setText(model.getLabelSendVerifyCode());
                binding.sendSmsVerifyCodeText.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the view and shows the whole seconds left, truncated by integer
            // division; for example, 45800 ms remaining displays "45s " followed by the resend
            // label.
            if (binding.sendSmsVerifyCodeText != null && model != null) {
                binding.sendSmsVerifyCodeText.setClickable(false);
                long seconds = millisUntilFinished / 1000;
                binding.sendSmsVerifyCodeText.setText(seconds + "s " + model.getLabelResendSMS());
            }

        }
    }
}
