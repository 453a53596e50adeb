/*
 * Shows a change-password form whose texts, colours and rule lines come from an UpdatePwdResBean
 * passed in the intent, checks the input locally and posts it to the server. onCreate inflates the
 * binding, and init then reads the bean, builds the form view lists, wires the click listeners and
 * styles the views. That order matters because styling reads both the bean and the lists. The
 * reset button runs submitResetPwd, which validates the fields in a fixed order, sends the request
 * on an io thread and handles the JSON reply on the main thread. A zero error_code registers a
 * web-view callback through DeviceJavaScript and closes the screen; any other code shows the
 * server's message.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.bean.UpdatePwdResBean;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.javascript.DeviceJavaScript;

import app.invoice.binding.UpdatePwdBinding;
import app.ui.dialog.AlertTwoButtonDialog;
import app.util.DisposableUtils;
import app.util.EditTextUtils;
import app.util.LogHelper;
import app.util.ToastHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

    /**
     * Supplies the labels, hints, tips, colours and flags the screen uses. It is read from the
     * intent in getMyIntent and used by most methods, including the click handlers.
     */
    public UpdatePwdResBean model;

    /**
     * Hex colour without the leading '#', used by the style helpers whenever a colour from the
     * bean is empty; the helpers prepend '#', so it becomes #0063be.
     */
    public String defaultColor = "0063be";

    public UpdatePwdBinding binding;
    /**
     * Holds the TextViews created by setRuleTexts, one per rule label, so setSmallFormTextSize can
     * shrink them too. Stays empty when the bean has no rule list.
     */
    public List<TextView> ruleViews = new ArrayList<>();

    /**
     * Backgrounds and divider lines of the five form rows, filled in initFormViewLists and
     * coloured in applyViewStyles with the form background and form line colours.
     */
    public List<View> formBgViews;
    public List<View> formLineViews;

    /**
     * Loads the bean from the i_model extra. A cast or read failure is logged and the screen is
     * finished; with no intent the bean stays null.
     */
    public final void getMyIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            try {
                model = (UpdatePwdResBean) intent.getSerializableExtra("i_model");
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                finishActivity();
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, since every step in init touches its views.
        binding = UpdatePwdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    public final void init() {
        getMyIntent();
        // The lists must be built before applyViewStyles colours them, and the bean from
        // getMyIntent must already be loaded for the same reason.
        initFormViewLists();
        // 绑定事件
        registerClickListener();
        applyViewStyles();
    }

    public final void registerClickListener() {
        // Each eye icon toggles only its own field; the button starts validation and the request.
        binding.resetOriginalPwdIcon.setOnClickListener((v)->{ toggleOriginalPwdVisibility(); } );
        binding.resetNewPwdIcon.setOnClickListener((v)->{ toggleNewPwdVisibility(); });
        binding.resetConfirmPwdIcon.setOnClickListener((v)->{ toggleConfirmPwdVisibility(); });
        binding.resetButton.setOnClickListener((v)->{ submitResetPwd(); });
    }

    public final void toggleOriginalPwdVisibility() {
        // The icon tag records the state: "0" means the text is masked and "1" means it is shown
        // in plain text. Each press flips the tag, swaps the eye image tinted with the option
        // colour and switches the transformation method.
        String tag = (String)binding.resetOriginalPwdIcon.getTag();
        if (tag.equals("0")) {
            // eye close -> open
            LogHelper.logDebug(TAG, "isShowOriginalPwdByPlaintext show");
            binding.resetOriginalPwdIcon.setTag("1");
            setEyeIcon(binding.resetOriginalPwdIcon, R.drawable.ic_reset_pwd_eye_on, model.getColorOption());
            binding.resetOriginalPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            LogHelper.logDebug(TAG, "isShowOriginalPwdByPlaintext hide");
            binding.resetOriginalPwdIcon.setTag("0");
            setEyeIcon(binding.resetOriginalPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
            binding.resetOriginalPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the caret back after the last character whatever the new transformation method did
        // to the selection.
        moveCursorToEnd(binding.resetOriginalPwdEdit);
    }

    public final void toggleNewPwdVisibility() {
        // Same tag protocol as the original-password field: "0" masked, "1" plain.
        String tag = (String)binding.resetNewPwdIcon.getTag();
        if (tag.equals("0")) {
            // eye close -> open
            LogHelper.logDebug(TAG, "isShowPwdByPlaintext show");
            binding.resetNewPwdIcon.setTag("1");
            setEyeIcon(binding.resetNewPwdIcon, R.drawable.ic_reset_pwd_eye_on, model.getColorOption());
            binding.resetNewPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            LogHelper.logDebug(TAG, "isShowPwdByPlaintext hide");
            binding.resetNewPwdIcon.setTag("0");
            setEyeIcon(binding.resetNewPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
            binding.resetNewPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        moveCursorToEnd(binding.resetNewPwdEdit);
    }

    public final void toggleConfirmPwdVisibility() {
        String tag;
        LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext");
        // Same tag protocol; applyViewStyles starts the icon on the eye-off image, matching the
        // masked "0" state.
        tag = (String)binding.resetConfirmPwdIcon.getTag();
        if (tag.equals("0")) {
            // eye close -> open
            LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext show");
            binding.resetConfirmPwdIcon.setTag("1");
            setEyeIcon(binding.resetConfirmPwdIcon, R.drawable.ic_reset_pwd_eye_on, model.getColorOption());
            binding.resetConfirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            LogHelper.logDebug(TAG, "isShowConfirmPwdByPlaintext hide");
            binding.resetConfirmPwdIcon.setTag("0");
            setEyeIcon(binding.resetConfirmPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
            binding.resetConfirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        moveCursorToEnd(binding.resetConfirmPwdEdit);
    }

    public final void initFormViewLists() {
        // Both lists hold the same five rows in the same order, account through rules, and each
        // list is painted with a single colour.
        formBgViews = new ArrayList<View>() {{
            add(binding.resetAccountLayout);
            add(binding.resetOriginalPwdLayout);
            add(binding.resetNewPwdLayout);
            add(binding.resetConfirmPwdLayout);
            add(binding.ruleLayout);
        }};
        formLineViews = new ArrayList<View>() {{
            add(binding.resetAccountLine);
            add(binding.resetOriginalPwdLine);
            add(binding.resetNewPwdLine);
            add(binding.resetConfirmPwdLine);
            add(binding.ruleLine);
        }};
    }

    /**
     * Wraps the update request as an Observable source. Nothing is sent until subscription, and
     * the request then runs on the subscribing thread, which submitResetPwd sets to the io
     * scheduler.
     */
    public final ObservableOnSubscribe<String> createUpdatePwdObservable(final String account, final String originalPwd, final String newPwd, final String confirmPwd) {
        LogHelper.logDebug(TAG, "resetPwdByRequest account = " + account);
        return new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                ((HttpManager) null).getInstance().postSync(HttpUrl.UPDATE_PWD, createUpdatePwdParams(UpdatePwdActivity.this, account, originalPwd, newPwd, confirmPwd), new HttpManager.StringCallback() {
                    // Error and failure both end the stream with an exception carrying the
                    // message, so the observer's onError handles them the same way.
                    @Override public void onError(String msg) {
                        LogHelper.logWarn(getErrorLogTag(UpdatePwdActivity.this), "updatePwdByRequest onError");
                        emitter.onError(new Exception(msg));
                    }
                    @Override public void onFailure(String msg) {
                        LogHelper.logWarn(getFailureLogTag(UpdatePwdActivity.this), "updatePwdByRequest onFailure");
                        emitter.onError(new Exception(msg));
                    }
                    // Success emits the raw response body once and then completes, which lets
                    // onComplete close the loading dialog.
                    @Override public void onSuccess(String data) {
                        LogHelper.logDebug(getSuccessLogTag(UpdatePwdActivity.this), "updatePwdByRequest onSuccess");
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                });
            }
        };
    }

    public static UpdatePwdBinding getBinding(UpdatePwdActivity activity) {
        return activity.binding;
    }

    /**
     * All three tag getters return the same activity TAG; the inner request callback calls them to
     * pick the tag for each outcome.
     */
    public static String getErrorLogTag(UpdatePwdActivity activity) {
        return activity.TAG;
    }

    public static String getFailureLogTag(UpdatePwdActivity activity) {
        return activity.TAG;
    }

    public static String getSuccessLogTag(UpdatePwdActivity activity) {
        return activity.TAG;
    }

    /**
     * Static bridge to buildUpdatePwdParams, called from inside the request source.
     */
    public static Map createUpdatePwdParams(UpdatePwdActivity activity, String account, String originalPwd, String newPwd, String confirmPwd) {
        return activity.buildUpdatePwdParams(account, originalPwd, newPwd, confirmPwd);
    }

    /**
     * With empty text the length is 0, so the caret goes to the start.
     */
    public final void moveCursorToEnd(EditText editText) {
        CharSequence charSequence = editText.getText().toString();
        editText.setSelection(charSequence.length());
    }
    public final void submitResetPwd() {
        String account, originalPwd, newPwd, confirmPwd;

        // Validation stops at the first failing check and shows one toast text from the bean. The
        // checks run in this order: original password empty, new password empty, new password
        // breaking the rules, confirmation empty, confirmation differing. An empty account is
        // treated as an unknown error instead, because the account field is prefilled from the
        // bean's account value.
        LogHelper.logDebug(TAG, "resetPwd");
        account = EditTextUtils.getText(binding.resetAccountEdit);
        originalPwd = EditTextUtils.getText(binding.resetOriginalPwdEdit);
        newPwd = EditTextUtils.getText(binding.resetNewPwdEdit);
        confirmPwd = EditTextUtils.getText(binding.resetConfirmPwdEdit);
        if (!TextUtils.isEmpty(account)) {
            if (!TextUtils.isEmpty(originalPwd)) {
                if (!TextUtils.isEmpty(newPwd)) {
                    // The rule check comes before the confirmation checks, so a weak new password
                    // is reported even when the confirmation is also empty.
                    if (checkPasswordRules(newPwd)) {
                        if (!TextUtils.isEmpty(confirmPwd)) {
                            if (confirmPwd.equals(newPwd)) {
                                // The loading dialog stays open until onComplete or onError; both
                                // dismiss it and dispose the saved subscription.
                                showLoadDialog();
                                // The request runs on the io scheduler and the observer is called
                                // on the main thread, so the reply handlers can touch views and
                                // show dialogs.
                                Observable.create(createUpdatePwdObservable(account, originalPwd, newPwd, confirmPwd))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<String>() {
                                            // Saved in onSubscribe so the terminal callbacks can
                                            // dispose it.
                                            public Disposable disposable;
                                            @Override public void onNext(String s) {
                                                // Parsing problems are caught inside
                                                // disposeUpdatePwdResponse, so onComplete still
                                                // follows and closes the dialog.
                                                handleUpdateResponse(UpdatePwdActivity.this, s);
                                            }
                                            @Override public void onComplete() {
                                                dismissDialog();
                                                DisposableUtils.dispose(disposable);
                                            }
                                            @Override public void onError(Throwable e) {
                                                // Both a request error and a request failure show
                                                // the bean's generic error toast, not the message
                                                // carried by the exception.
                                                invokeShowNormalError(UpdatePwdActivity.this);
                                                dismissDialog();
                                                DisposableUtils.dispose(disposable);
                                            }
                                            @Override public void onSubscribe(Disposable d) {
                                                disposable = d;
                                            }
                                        });
                            } else {
                                LogHelper.logDebug(TAG, "resetPwd new password not same");
                                ToastHelper.showShortToast(model.getTipNewPasswordNotSame());
                            }
                        } else {
                            LogHelper.logDebug(TAG, "resetPwd confirmPwd empty");
                            ToastHelper.showShortToast(model.getTipConfirmPasswordTip());
                        }
                    } else {
                        LogHelper.logDebug(TAG, "resetPwd newPwd not legal");
                        ToastHelper.showShortToast(model.getTipNotMathchPasswordRules());
                    }
                } else {
                    LogHelper.logDebug(TAG, "resetPwd newPwd empty");
                    ToastHelper.showShortToast(model.getTipNewPasswordRequire());
                }
            } else {
                LogHelper.logDebug(TAG, "resetPwd originalPwd empty");
                ToastHelper.showShortToast(model.getTipOriginalPasswordRequire());
            }
        } else {
            LogHelper.logError(TAG, "showUnKnowErrorAndReloadActivity in resetPwd");
            // The dialog cannot be cancelled; its OK button replaces this screen with
            // ResetPwdActivity.
            showUnknownErrorDialog();
        }
    }

    public static void invokeShowNormalError(UpdatePwdActivity activity) {
        activity.showNormalError();
    }

    public final void showNormalError() {
        ToastHelper.showLongToast(model.getTipNormalError());
    }

    public static void handleUpdateResponse(UpdatePwdActivity activity, String response) {
        activity.disposeUpdatePwdResponse(response);
    }

    /**
     * Any exception while parsing, such as a non-JSON body or a missing error_code, becomes the
     * generic error toast, and the screen stays open.
     */
    public final void disposeUpdatePwdResponse(String response) {
        LogHelper.logDebug(TAG, "disposeUpdatePwdResponse response = " + response);
        try {
            parseUpdatePwdResponse(response);
        } catch (Exception e) {
            showNormalError();
            LogHelper.logException(e, TAG);
        }
    }

    public final void parseUpdatePwdResponse(String response) throws JSONException {
        LogHelper.logDebug(TAG, "tryDisposeUpdatePwdResponse");
        // getInt throws if error_code is missing or not a number. The message key is read only for
        // non-zero codes and also throws when it is absent; the caller catches both cases.
        JSONObject resJson = new JSONObject(response);
        int errorCode = resJson.getInt("error_code");
        LogHelper.logDebug(TAG, "tryDisposeUpdatePwdResponse error_code = " + errorCode);
        switch (errorCode) {
            // On success the web-view callback is registered before the screen is finished.
            case 0: {
                notifyUpdateSuccess();
                finishActivity();
                break;
            }
            default:
                // Any other code, for example 1, shows the server's message with the bean's
                // confirm label; the click listener itself does nothing.
                showTipDialog("", model.getLabelConfirm(), resJson.getString("message"), new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                }, null);
                break;
        }
    }

    public final void notifyUpdateSuccess() {
        // Builds {html, func, parameters} from the bean's call page and success function name,
        // with empty parameters. It passes this to DeviceJavaScript.setWebViewResumeCallMethod
        // with null for the other arguments. A JSON error is only logged, and the caller still
        // finishes the screen.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("html", model.getCallHtml());
            jsonObject.put("func", model.getUpdateSuccessCallJSFunc());
            jsonObject.put("parameters", "");
            DeviceJavaScript.setWebViewResumeCallMethod(null, jsonObject, null);
        } catch (JSONException e) {
            LogHelper.logException(e, "UpdatePwdActivity registerCallHtmlResumeInvokeFunction");
        }
    }

    public static void invokeNavigateToResetPwd(UpdatePwdActivity activity) {
        activity.navigateToResetPwd();
    }

    public final void showUnknownErrorDialog() {
        AlertTwoButtonDialog dialog;
        // Non-cancelable alert with the bean's unknown-error text; its OK button leads to
        // navigateToResetPwd.
        dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(model.getTipUnKnowError());
        dialog.setCancelable(false);
        dialog.setPositiveButton(model.getTipDialogOK(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                invokeNavigateToResetPwd(UpdatePwdActivity.this);
            }
        });
        dialog.show();
    }

    public final void navigateToResetPwd() {
        Intent intent = new Intent();
        // Started through BaseActivity's startAnimActivityAndFinish.
        intent.setClass(mContext, ResetPwdActivity.class);
        startAnimActivityAndFinish(intent);
    }

    public final void applyViewStyles() {
        // Applies the bean's texts and colours; each helper falls back to defaultColor when a
        // colour is empty. The account field gets the bean's account value and no hint, while the
        // password fields get hints and no text.
        binding.topBar.topBarTitle.setText(model.getTitle());
        setTextWithColor(binding.resetAccountText, model.getLabelAccount(), model.getColorLabel());
        setTextWithColor(binding.resetOriginalPwdText, model.getLabelOriginPwd(), model.getColorLabel());
        setTextWithColor(binding.resetNewPwdText, model.getLabelNewPwd(), model.getColorLabel());
        setTextWithColor(binding.resetConfirmPwdText, model.getLabelConfirmNewPwd(), model.getColorLabel());
        // Must run before setSmallFormTextSize, which also shrinks the rule views created here.
        setRuleTexts(model.getLabelRuleList());
        setEditTextStyle(binding.resetAccountEdit, model.getValueAccount(), "", model.getColorLabel(), model.getColorHint());
        setEditTextStyle(binding.resetOriginalPwdEdit, "", model.getHintOriginPwd(), model.getColorLabel(), model.getColorHint());
        setEditTextStyle(binding.resetNewPwdEdit, "", model.getHintNewPwd(), model.getColorLabel(), model.getColorHint());
        setEditTextStyle(binding.resetConfirmPwdEdit, "", model.getHintConfirmNewPwd(), model.getColorLabel(), model.getColorHint());
        setButtonStyle(binding.resetButton, model.getLabelResetBtn(), model.getColorOption());
        setViewBackgroundColor(binding.pwdBackgroundLayout, model.getColorBg());
        setBackgroundColorForViews(formBgViews, model.getColorFormBg());
        setBackgroundColorForViews(formLineViews, model.getColorFormLine());
        // All three eyes start on the eye-off image, matching the masked state the toggles treat
        // as tag "0".
        setEyeIcon(binding.resetOriginalPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
        setEyeIcon(binding.resetNewPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
        setEyeIcon(binding.resetConfirmPwdIcon, R.drawable.ic_reset_pwd_eye_off, model.getColorOption());
        if (model.isUseSmallFormTextSize()) {
            setSmallFormTextSize();
        }
    }

    public final void setSmallFormTextSize() {
        // Size in dip units, applied to the four labels, the four inputs and each rule line.
        final float textSize = 10.5f;
        List<View> views = new ArrayList<View>() {{
            add(binding.resetAccountText);
            add(binding.resetAccountEdit);
            add(binding.resetOriginalPwdEdit);
            add(binding.resetOriginalPwdText);
            add(binding.resetNewPwdEdit);
            add(binding.resetNewPwdText);
            add(binding.resetConfirmPwdText);
            add(binding.resetConfirmPwdEdit);
        }};
        views.addAll(ruleViews);
        for (View view : views) {
            // EditText is a subclass of TextView, so the inputs also match this first check.
            if (view instanceof TextView)
                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (view instanceof EditText)
                ((EditText)view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }


    // utils
    public final void setTextWithColor(TextView textView, String text, String color) {
        if (textView != null) {
            // Colour strings are hex without '#': "ff0000" becomes "#ff0000", and an empty one
            // becomes "#0063be". A malformed string makes Color.parseColor throw
            // IllegalArgumentException.
            textView.setTextColor(Color.parseColor('#' + (TextUtils.isEmpty(color)?defaultColor:color)));
            textView.setText(text);
        }
    }
    public final void setEditTextStyle(EditText editText, String text, String hint, String color, String hintColor) {
        if (editText != null) {
            if (TextUtils.isEmpty(color)) {
                color = defaultColor;
            }
            if (TextUtils.isEmpty(hintColor)) {
                hintColor = defaultColor;
            }
            editText.setHint(hint);
            // An empty text leaves whatever the field already holds, so only the account field
            // receives text from applyViewStyles.
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
            }
            editText.setTextColor(Color.parseColor('#' + color));
            editText.setHintTextColor(Color.parseColor('#' + hintColor));
        }
    }
    public final void setButtonStyle(Button button, String text, String color) {
        if (button != null) {
            if (TextUtils.isEmpty(color)) {
                color = defaultColor;
            }
            button.setText(text);

            // A rounded rectangle with a corner radius of 20 pixels, filled with the option
            // colour, replaces the button's background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(20);
            gradientDrawable.setColor(Color.parseColor('#' + color));

            button.setBackground(gradientDrawable);
        }
    }
    public final void setViewBackgroundColor(View view, String color) {
        if (view != null) {
            view.setBackgroundColor(Color.parseColor('#' + (TextUtils.isEmpty(color)?defaultColor:color)));
        }
    }
    public final void setEyeIcon(ImageView view, int resId, String color) {
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable drawable = mContext.getResources().getDrawable(resId).mutate();
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), Color.parseColor('#' + (TextUtils.isEmpty(color)?defaultColor:color)));
        view.setImageDrawable(drawable);
    }

    public final void setBackgroundColorForViews(List<View> views, String colorStr) {
        // Null or empty lists are skipped; otherwise every view in the list gets the same colour.
        if (views != null && views.size() > 0) {
            if (TextUtils.isEmpty(colorStr)) {
                colorStr = defaultColor;
            }
            for (View view : views) {
                view.setBackgroundColor(Color.parseColor('#' + colorStr));
            }
        }
    }
    // rule
    public final void setRuleTexts(List<String> labels) {
        // A null list leaves ruleViews unchanged and adds nothing to ruleLayout.
        if (labels == null) {
            return;
        }
        // The list is replaced, but ruleLayout is not cleared, so new views are appended after any
        // children it already has.
        ruleViews = new ArrayList<>();
        LinearLayout layout = binding.ruleLayout;
        for (int i = 0; i < labels.size(); i++) {
            TextView tv = new TextView(new ContextThemeWrapper(mContext, R.style.reset_pwd_rule_text), null, R.style.reset_pwd_rule_text);
            // The first label takes the rule colour and later ones take the label colour. With
            // three labels, indexes 0 and 1 get the bottom margin and index 2 gets none.
            String color = i==0 ? model.getColorRule() : model.getColorLabel();
            setTextWithColor(tv, labels.get(i), color);
            if (i != labels.size()-1) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.reset_rule_text_margin_each));
                tv.setLayoutParams(lp);
            }
            layout.addView(tv);
            ruleViews.add(tv);
        }
    }

    public final boolean checkPasswordRules(String password) {
        // 10-20 non-whitespace chars with an upper-case letter, a lower-case letter, a digit and one of @#%&$*_+=-
        String regExp = "(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[@#%&\\$\\*_+=-])\\S{10,20}";

        // matches() must cover the whole string, so length is bounded too. "Abcdefgh1@" (10 chars)
        // passes, "abcdefgh1@" fails for lack of an upper-case letter, and any 21-character input
        // fails.
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 创建修改密码请求参数
     */
    public final Map<String, String> buildUpdatePwdParams(String account, String originalPwd, String newPwd, String confirmPwd) {
        // Keys are the server's field names, and language comes from the bean's current language.
        // The confirmation is sent as well, although it has already been checked equal to the new
        // password.
        LogHelper.logDebug(TAG, "buildGetPhoneParams");
        Map<String, String> map = new HashMap<>();
        map.put("AccountId", account);
        map.put("OldPassword", originalPwd);
        map.put("NewPassword", newPwd);
        map.put("ConfirmNewPassword", confirmPwd);
        map.put("language", model.getCurLang());
        return map;
    }
}
