/*
 * Shows one invoice's fields in a list and, depending on the display state from the intent, only
 * views them, asks the user to confirm them, or lets the user edit and resubmit them. The invoice
 * comes either as a serialized bean in the intent or from InvoiceService by id; bindDetail then
 * flattens main fields, item blocks and the file block into one adapter list, flagging changed and
 * error keys according to the state. Edits pass through per-type input dialogs into
 * applyFieldValue, and submission builds two JSON strings from the adapter list and calls
 * verifyInvoice, which may detour through a real-name reason dialog and then call verifyInvoice
 * again. Results, remark changes and back navigation are reported by filling and posting the
 * InvoiceBase events passed in the intent on EventBus. invoiceDetail is the state most methods
 * read, so it has to be set before bindDetail runs.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.invoice.InvoiceDetailListAdapter;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDetailFileResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDetailFiledResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDetailItemResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDetailResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDigestResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceMultiLangFiledResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceRealNameReasonItemBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceUpdateResponseBean;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.service.InvoiceService;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDoneCallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceDetailFiled;

import app.invoice.binding.InvoiceDetailBinding;
import app.invoice.model.InvoiceBase;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.DisposableUtils;
import app.util.GsonUtil;
import app.util.JsonArrayUtils;
import app.util.LogHelper;
import app.util.ResourceUtils;
import app.util.SerialUtils;
import app.util.ToastHelper;
import app.network.BaseRequest;
import app.invoice2.InvoiceNavigator;
import app.ui.dialog.AlertTwoButtonDialog;
import app.invoice.filter.popup.InputDialog;
import app.invoice.filter.popup.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 发票详情
 **/
public class InvoiceDetailActivity extends InvoiceBaseActivity {
    /**
     * Intent extra keys read in getMyIntent; the three event keys carry Serializable InvoiceBase
     * objects that this screen fills in and posts on EventBus.
     */
    public static final String INTENT_ENTER_TYPE_EXTRA = "i_enter_type_extra";
    public static final String INTENT_DISPLAY_STATE_EXTRA = "i_display_state_extra";
    public static final String INTENT_INVOICE_ID_EXTRA = "i_invoice_id_extra";
    public static final String INTENT_INVOICE_CULTURE_CODE_EXTRA = "i_invoice_culture_code_extra";
    public static final String INTENT_IS_MODEL_EXTRA = "i_is_model_extra";
    public static final String INTENT_INVOICE_MODEL_EXTRA = "i_invoice_model_extra";
    public static final String INTENT_EVENT_BUS_INVOICE_VERIFY_NOTIFY_EVENT = "i_event_bus_invoice_verify_notify_event_extra";
    public static final String INTENT_EVENT_BUS_BACK_NOTIFY_EVENT = "i_event_bus_back_notify_event_extra";
    public static final String INTENT_EVENT_BUS_REMARK_CHANGE_NOTIFY_EVENT = "i_event_bus_remark_change_notify_event_extra";
    /**
     * Values for displayState, read from INTENT_DISPLAY_STATE_EXTRA with STATE_JUST_SHOW_FLAG as
     * the default; applyModeLayout and filterFieldsByMode both switch on them.
     */
    public static final int STATE_JUST_SHOW_FLAG = 0;
    public static final int STATE_CONFIRM_FLAG = 1;
    public static final int STATE_MODIFY_FLAG = 2;

    private InvoiceDetailBinding binding;
    /**
     * Bean read by rendering, the remark dialog, the reason dialog and navigation; set from the
     * intent in model mode or by loadDetail, and null until then.
     */
    private InvoiceDetailResponseBean invoiceDetail;
    private int displayState;
    /**
     * Decides what finishByEnterType does: 1 only finishes, 2 also posts backNotifyEvent, any
     * other value leaves the screen open.
     */
    private int enterType = 1;
    private InvoiceDetailListAdapter listAdapter;
    private String invoiceId;
    private String cultureCode;
    /**
     * Created on first use and shared by the text and number editors; decimal editors build their
     * own dialog.
     */
    private InputDialog inputDialog;
    private boolean isModel;
    /**
     * Lookbehind pattern matching the digit run right after the first dot found, e.g. "3.145"
     * gives "145" and "12." gives an empty match; used both to cap typed decimals and to pad them
     * on confirm.
     */
    private Pattern decimalPattern = Pattern.compile("(?<=\\.)\\d*");
    private InvoiceBase verifyNotifyEvent;
    private InvoiceBase backNotifyEvent;
    private InvoiceBase remarkChangeNotifyEvent;
    /**
     * Last remark typed in the remark dialog, kept so the failure dialog can retry with the same
     * text.
     */
    private String remark = "";

    @Override
    public void onBackPressed() {
        // Runs before super finishes this screen, so in modify state the confirm-state screen is
        // opened first; in other states the back event is posted.
        onBackAction();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InvoiceDetailBinding.inflate(getLayoutInflater());
        setContentLayoutAndRegisterBackListener(binding.getRoot(), binding.titleBar.topBarBack);
        // The intent has to be read before the check below and before init, which depend on
        // isModel, displayState and invoiceDetail.
        getMyIntent();
        // In model mode a missing or broken bean leaves invoiceDetail null (getMyIntent catches
        // the exception and finishes), so init is skipped because rendering dereferences the bean.
        if (isModel && null == invoiceDetail) {
            return;
        }
        init();
    }

    private void getMyIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                displayState = intent.getIntExtra(INTENT_DISPLAY_STATE_EXTRA, STATE_JUST_SHOW_FLAG);
                isModel = intent.getBooleanExtra(INTENT_IS_MODEL_EXTRA, false);
                verifyNotifyEvent = (InvoiceBase) intent.getSerializableExtra(INTENT_EVENT_BUS_INVOICE_VERIFY_NOTIFY_EVENT);
                backNotifyEvent = (InvoiceBase) intent.getSerializableExtra(INTENT_EVENT_BUS_BACK_NOTIFY_EVENT);
                remarkChangeNotifyEvent = (InvoiceBase) intent.getSerializableExtra(INTENT_EVENT_BUS_REMARK_CHANGE_NOTIFY_EVENT);

                if (isModel) {
                    // In model mode the id comes from the bean; a missing bean throws on getId and
                    // falls into the catch below.
                    invoiceDetail = (InvoiceDetailResponseBean) intent.getSerializableExtra(INTENT_INVOICE_MODEL_EXTRA);
                    invoiceId = invoiceDetail.getId().getValue();
                } else {
                    invoiceId = intent.getStringExtra(INTENT_INVOICE_ID_EXTRA);
                }
                cultureCode = intent.getStringExtra(INTENT_INVOICE_CULTURE_CODE_EXTRA);

                enterType = intent.getIntExtra(INTENT_ENTER_TYPE_EXTRA, 1);
            } catch (Exception e) {
                // Any bad extra (wrong cast or missing bean) ends here: the error is logged and
                // the screen closes according to enterType.
                LogHelper.logException(e, TAG);
                finishByEnterType();
            }
        }
    }

    private void init() {
        // The adapter is created here before the detail is bound, because bindDetail configures it
        // and fills it with rows.
        registerClickListener();
        initList();
        if (shouldLoadFromServer()) {
            loadDetail();
        } else {
            bindDetail(invoiceDetail);
        }
    }

    private void registerClickListener() {
        binding.remarkLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a click before loadDetail has stored a bean
                // is ignored by the null check, as are invoices whose remark is not editable.
                InvoiceDetailResponseBean detail = invoiceDetail;
                if (null != detail && detail.getIsCanEditInvoiceRemark()) {
                    showRemarkEditDialog();
                }
            }
        });
        binding.invoiceQuestionImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReasonDialog();
            }
        });
    }

    /**
     * Reads invoiceDetail through renderStatus, so it only runs once the bean is set; a
     * displayState outside the three flags changes nothing but the status badge.
     */
    private void applyModeLayout() {
        renderStatus();
        switch (displayState) {
            // Modify mode: the bottom bar shows Reset and Confirm, and list rows open editors.
            case STATE_MODIFY_FLAG:
                setTextIfNotEmpty(binding.titleBar.topBarTitle, ResourceUtils.getStringById(R.string.invoice_center_detail_title_for_modify));
                showModifyModeButtons();
                bindModifyClickListeners();
                bindItemClick();
                break;
            // Confirm mode: the list is read-only, the left button opens a new modify-state
            // screen, and Confirm submits the invoice as shown.
            case STATE_CONFIRM_FLAG:
                setTextIfNotEmpty(binding.titleBar.topBarTitle, ResourceUtils.getStringById(R.string.invoice_center_detail_title_for_confirm));
                showConfirmModeButtons();
                bindModifyListeners();
                disableInput();
                break;
            // Just-show mode never makes the bottom bar visible, so the content's bottom margin is
            // cleared to use that space.
            case STATE_JUST_SHOW_FLAG:
                setTextIfNotEmpty(binding.titleBar.topBarTitle, ResourceUtils.getStringById(R.string.invoice_center_detail_title_for_just_show));
                resetBottomMargin();
                disableInput();
                break;
        }
    }

    private void bindModifyListeners() {
        binding.customOptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new detail screen in modify state with this bean passed as model (true),
                // handing on the same three events so the new screen reports to the same
                // listeners.
                InvoiceNavigator.openInvoiceDetailWithBean((BaseActivity) mContext, STATE_MODIFY_FLAG, invoiceDetail, enterType, true, verifyNotifyEvent, backNotifyEvent, remarkChangeNotifyEvent);
            }
        });
        binding.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithConfirm();
            }
        });
    }

    private void bindModifyClickListeners() {
        binding.customOptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset asks the adapter to restore its data; no request is sent.
                listAdapter.resetData();
            }
        });
        binding.confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModifyChecked();
            }
        });
    }

    private void bindItemClick() {
        // Rows become editable and each click opens the editor that matches the field's type; long
        // clicks do nothing.
        listAdapter.setInputIsEnable(true);
        listAdapter.setOnItemClickItem(new RecyclerViewOnItemClickListener<InvoiceDetailFiled>() {
            @Override
            public void onItemClick(View view, InvoiceDetailFiled data, int position) {
                dispatchFieldEdit(data, position);
            }

            @Override
            public void onItemLongClick(View view, InvoiceDetailFiled data, int position) {
            }
        });
    }

    private void submitModifyChecked() {
        // Submission is blocked while any row is still flagged as error, so every flagged row must
        // be edited first.
        if (hasErrorFields()) {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_verify_failure_for_modify));
        } else {
            // With changes both JSON strings are built from the whole rendered list and sent at
            // once; without changes it falls back to the confirm dialog, whose Cancel dismisses
            // the loading dialog shown here.
            showLoadDialog();
            List<InvoiceDetailFiled> list = listAdapter.getRenderUseDataList();
            if (listAdapter.isContainsChangedFiled()) {
                String invoice = buildChangedJson(list);
                String tags = buildTagGroupJson(list);
                verifyInvoiceSimple(invoice, tags);
            } else {
                submitWithConfirm();
            }
        }
    }

    private void submitWithConfirm() {
        // Empty change and tag strings are sent, meaning the invoice is confirmed as shown, and
        // only after the user accepts the non-cancelable confirm dialog.
        if (hasErrorFields()) {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_verify_failure_for_confirm));
        } else {
            showConfirmDialog(new ICallBack() {
                @Override
                public void success() {
                    verifyInvoiceSimple("", "");
                }

                @Override
                public void failure() {
                    dismissDialog();
                }
            });
        }
    }

    private boolean hasErrorFields() {
        return listAdapter.isContainsErrorFiled();
    }

    private void disableInput() {
        listAdapter.setInputIsEnable(false);
    }

    private void showConfirmModeButtons() {
        showButtonBar();
        binding.customOptionTv.setText(ResourceUtils.getStringById(R.string.invoice_center_detail_need_modify_data));
        binding.confirmTv.setText(ResourceUtils.getStringById(R.string.common_confirm));
    }

    private void showModifyModeButtons() {
        showButtonBar();
        binding.customOptionTv.setText(ResourceUtils.getStringById(R.string.common_reset));
        binding.confirmTv.setText(ResourceUtils.getStringById(R.string.common_confirm));
    }

    private void showButtonBar() {
        binding.bottomLy.setVisibility(View.VISIBLE);
    }

    private void resetBottomMargin() {
        // The cast assumes mainContentRl sits in a FrameLayout; any other parent type makes it
        // throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.mainContentRl.getLayoutParams();
        layoutParams.bottomMargin = 0;
        binding.mainContentRl.setLayoutParams(layoutParams);
    }

    private void renderStatus() {
        // Color.parseColor throws IllegalArgumentException when "#" plus the server colour is not
        // a valid colour string; e.g. "1E90FF" becomes "#1E90FF". The badge gets a 2 dp stroke and
        // 5 dp corners in that colour, with matching text.
        int color = Color.parseColor("#" + invoiceDetail.getInvoiceStatusColor());
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(DensityUtils.dpToPx(mContext, 2.0F), color);
        gd.setCornerRadius(DensityUtils.dpToPx(mContext, 5.0F));
        binding.invoiceStateTv.setBackground(gd);
        binding.invoiceStateTv.setTextColor(color);
        binding.invoiceStateTv.setText(invoiceDetail.getInvoiceStatus().getFiledTextContent());
    }

    private void showReasonDialog() {
        // Uses result icon 1 like the two error dialogs, while the success and waiting dialogs
        // pass 2; the button gets no click listener.
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setMessage(invoiceDetail.getReasonContent());
        dialog.setResultIcon(1);
        dialog.setButton(ResourceUtils.getStringById(R.string.common_confirm), null);
        dialog.show();
    }

    private boolean shouldLoadFromServer() {
        // Beans passed in the intent are shown as they are; otherwise the invoice is fetched by
        // id.
        return !isModel;
    }

    private void bindDetail(InvoiceDetailResponseBean detail) {
        setInvoiceTypeText(detail.getTypeDesc().getValue(), detail.getVerifiedResult());
        InvoiceDetailFiledResponseBean bean = detail.getInvoiceRemarks();
        setRemarkAndValue(bean.getTitle(), bean.getValue());
        // The rows are built before applyModeLayout and handed to the adapter last, so input
        // enabling and the click listener are already set when the data arrives.
        List<InvoiceDetailFiled> listData = collectAllFields(detail);
        applyModeLayout();
        updateReasonVisibility(detail);
        setListData(listData);
    }

    private void setInvoiceTypeText(String describe, String typeStr) {
        binding.invoiceTypeDescribeTv.setText(describe);
        // A null or empty verification text shows as blank.
        binding.alreadyVerifyTv.setText(TextUtils.isEmpty(typeStr) ? "" : typeStr);
    }

    private void setRemarkText(String remark) {
        binding.remarkTv.setText(remark);
    }

    private void setRemarkAndValue(String title, String value) {
        binding.remarkTitleTv.setText(title);
        setRemarkText(value);
    }

    private void loadDetail() {
        showLoadDialog();
        InvoiceService.getInvoiceDetailById(invoiceId, this.cultureCode, true, new BaseRequest.SuccessCallback<InvoiceDetailResponseBean>() {
            @Override
            public void onSuccess(InvoiceDetailResponseBean data) {
                // Stored before bindDetail because renderStatus, the dialogs and navigation read
                // the invoiceDetail field rather than the argument.
                invoiceDetail = data;
                bindDetail(data);
                dismissDialog();
            }
        }, new BaseRequest.ErrorCallback() {
            @Override
            public void onResultError(ResponseResultException exception) {
                // Result errors show the server's message; other failures pass "" so
                // showDetailError uses the default text.
                showDetailError(exception.getMessage());
                dismissDialog();
            }

            @Override
            public void onError(Exception e) {
                showDetailError("");
                dismissDialog();
            }
        });
    }

    private void showDetailError(String msg) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setMessage(TextUtils.isEmpty(msg) ? ResourceUtils.getStringById(R.string.tip_invoice_center_detail_get_detail_error_default) : msg);
        dialog.setResultIcon(1);
        // The button closes the screen by enterType, so a failed load does not leave an empty
        // detail open.
        dialog.setButton(ResourceUtils.getStringById(R.string.common_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishByEnterType();
            }
        });
        dialog.show();
    }

    /**
     * Unlike a load error, an update error keeps the screen open, so the user can correct the
     * fields and submit again.
     */
    private void showUpdateError(String msg) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setMessage(TextUtils.isEmpty(msg) ? ResourceUtils.getStringById(R.string.tip_invoice_center_detail_update_detail_error_default) : msg);
        dialog.setResultIcon(1);
        dialog.setButton(ResourceUtils.getStringById(R.string.common_confirm), null);
        dialog.show();
    }

    private void updateReasonVisibility(InvoiceDetailResponseBean detail) {
        if (detail.getIsDisplayReason()) {
            binding.invoiceQuestionImgV.setVisibility(View.VISIBLE);
        } else {
            binding.invoiceQuestionImgV.setVisibility(View.GONE);
        }
    }

    private void finishByEnterType() {
        // enterType 2 also posts backNotifyEvent after finishing; any value other than 1 or 2 does
        // nothing, leaving the screen open.
        switch (enterType) {
            case 1:
                finishActivity();
                break;
            case 2:
                finishActivity();
                unregisterBackNotify();
                break;
            default:
                break;
        }
    }

    private void unregisterBackNotify() {
        // Posts only when a back event was passed in the intent.
        if (null != backNotifyEvent) {
            EventBus.getDefault().post(backNotifyEvent);
        }
    }

    /**
     * Pads to at least length decimals and never trims. With length 2: "12.5" gives "12.50", "12"
     * gets a dot and becomes "12.00", "12." also becomes "12.00", and "1.234" stays "1.234".
     */
    private String padDecimals(String inputString, int length) {
        StringBuilder builder = new StringBuilder();
        builder.append(inputString);
        Matcher matcher = decimalPattern.matcher(inputString);
        boolean isHasFind = matcher.find();
        if (!isHasFind) {
            builder.append(".");
        }
        int decimalLength = 0;
        if (isHasFind) {
            decimalLength = matcher.group().toCharArray().length;
        }
        for (int i = decimalLength; i < length; i++) {
            builder.append("0");
        }
        return builder.toString();
    }

    private void dispatchFieldEdit(InvoiceDetailFiled cell, int position) {
        String type = cell.getFiledType();
        // A null or empty type is treated as text. Types "3" and "4" allow 2 and 8 decimal places;
        // any type not listed opens no editor.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        switch (type) {
            case "":
            case "1":
                showTextInputDialog(cell, position);
                break;
            case "2":
                showNumberInputDialog(cell, position);
                break;
            case "3":
                showDecimalInputDialog(cell, position, 2);
                break;
            case "4":
                showDecimalInputDialog(cell, position, 8);
                break;
            case "5":
                showDatePicker(cell, position);
                break;
            case "6":
                showTimePicker(cell, position);
                break;
            case "7":
                showDateTimePicker(cell, position);
                break;
        }
    }

    private void showRemarkEditDialog() {
        InputDialog dialog = new InputDialog(mContext);
        dialog.buildDialog();
        dialog.setTitle(invoiceDetail.getInvoiceRemarks().getFiledName());
        // Prefilled with the text currently shown rather than the bean's value, so the user edits
        // the last remark the server returned.
        dialog.setInputText(getRemarkText());
        dialog.setConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // Stored before sending so showModifyFailedDialog can retry with it.
                remark = value;
                sendRemarkUpdate(remark);
            }
        });
        dialog.show();
    }

    private void sendRemarkUpdate(String newRemark) {
        // Empty text is refused with a toast and no request is made.
        if (TextUtils.isEmpty(newRemark)) {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_remark_not_be_empty));
        } else {
            // The source only calls onNext or onError and never completes, so on success
            // dismissDialog in doFinally runs only because onNext disposes the subscription.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    InvoiceService.updateRemark(invoiceId, newRemark, false, new BaseRequest.SuccessCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            emitter.onNext(data);
                        }
                    }, new BaseRequest.ErrorCallback() {
                        @Override
                        public void onResultError(ResponseResultException exception) {
                            emitter.onError(exception);
                        }

                        @Override
                        public void onError(Exception e) {
                            emitter.onError(e);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) {
                    showLoadDialog();
                }
            }).doFinally(new Action() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }).subscribe(new Observer<String>() {
                private Disposable disposable;

                @Override
                public void onNext(String data) {
                    // The server's returned string becomes the remark in the bean, in the view and
                    // in the posted event, replacing what the user typed.
                    setRemarkValue(data);
                    setRemarkText(data);
                    notifyRemarkChange(invoiceId, data);
                    ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_change_success));
                    DisposableUtils.dispose(disposable);
                }

                @Override
                public void onError(Throwable e) {
                    // The failure dialog's confirm button calls sendRemarkUpdate again with the
                    // stored remark.
                    showModifyFailedDialog();
                    DisposableUtils.dispose(disposable);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }
            });
        }
    }

    private void showModifyFailedDialog() {
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_modify_failure));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemarkUpdate(remark);
            }
        });
        dialog.show();
    }

    public String getRemarkText() {
        return binding.remarkTv.getText().toString();
    }

    public void setRemarkValue(String value) {
        // Writes into invoiceDetail's remark bean, so the bean has to be loaded first.
        invoiceDetail.getInvoiceRemarks().setValue(value);
    }

    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        binding.detailRecyclerV.setLayoutManager(manager);
        // The adapter starts without data; setListData fills it once the detail is bound.
        listAdapter = new InvoiceDetailListAdapter(mContext, null);
        binding.detailRecyclerV.setItemAnimator(new DefaultItemAnimator());
        binding.detailRecyclerV.setAdapter(listAdapter);
    }

    private void setListData(List<InvoiceDetailFiled> listData) {
        listAdapter.setData(listData);
    }

    private List<InvoiceDetailFiled> collectAllFields(InvoiceDetailResponseBean detail) {
        // Row order: main fields, then for each item one title row and its five child rows, then
        // the file title row and the file row; e.g. two items give the main fields plus twelve
        // item rows plus two file rows.
        List<InvoiceDetailFiled> listData = new ArrayList<>();
        List<InvoiceDetailFiledResponseBean> fields = collectFieldResponses(detail);
        List<InvoiceDetailFiledResponseBean> items = collectItemFields(detail);
        List<InvoiceDetailFileResponseBean> files = collectFileFields(detail);
        listData.addAll(fields);
        listData.addAll(items);
        listData.addAll(files);
        return listData;
    }

    private List<InvoiceDetailFiledResponseBean> collectFieldResponses(InvoiceDetailResponseBean detail) {
        // Main fields are flagged with the top-level changed and error key lists.
        return filterFieldsByMode(detail.getChangeFields(), detail.getErrorFields(), detail.getMain());
    }

    private List<InvoiceDetailFiledResponseBean> collectItemFields(InvoiceDetailResponseBean detail) {
        List<InvoiceDetailFiledResponseBean> collectList = new ArrayList<>();
        List<InvoiceDetailItemResponseBean> itemList = detail.getInvoiceItem();
        if (JsonArrayUtils.isNotEmpty(itemList)) {

            Map<String, List<String>> changedItemBeanMap = detail.getChangeItems();
            itemList.forEach(itemBean -> {

                // The item id text is this item's tag: it selects the item's changed-key list
                // below and groups the item's rows in buildTagGroupJson.
                String itemBeanTag = itemBean.getId().getFiledTextContent();
                // The title row is a copy of the item-name field, so flagging it as a block title
                // leaves the real item-name row untouched.
                InvoiceDetailFiledResponseBean filedItem = SerialUtils.deepCopy(itemBean.getItemName());
                filedItem.setBlockTitle(true);

                collectList.add(filedItem);

                List<InvoiceDetailFiledResponseBean> childList = collectItemChildFields(itemBean);

                // Changed keys are looked up per item, while the same error key list applies to
                // every item.
                List<String> changedList = changedItemBeanMap.get(itemBeanTag);
                List<String> errorList = detail.getErrorFields();
                List<InvoiceDetailFiledResponseBean> realChildList = filterFieldsByMode(changedList, errorList, childList);

                collectList.addAll(realChildList);
            });
        }
        return collectList;
    }

    private List<InvoiceDetailFiledResponseBean> collectItemChildFields(InvoiceDetailItemResponseBean itemBean) {

        // Mutates the item's own beans in place, hiding the id row and tagging all five rows,
        // before filterFieldsByMode copies them. The hidden id row stays in the list, so its value
        // is sent with the item's group.
        InvoiceDetailFiledResponseBean idFiled = itemBean.getId();
        idFiled.setIsShow(false);

        String tagString = idFiled.getFiledTextContent();

        List<InvoiceDetailFiledResponseBean> childList = new ArrayList<>();
        childList.add(itemBean.getId());
        childList.add(itemBean.getItemName());
        childList.add(itemBean.getPreTaxAmount());
        childList.add(itemBean.getTaxRate());
        childList.add(itemBean.getTaxAmount());
        setTagForItems(childList, tagString);

        return childList;
    }

    private void setTagForItems(List<InvoiceDetailFiledResponseBean> childItems, String tagString) {
        childItems.forEach(childItem -> childItem.setTag(tagString));
    }

    /**
     * inputDialog is built once and reused by the text and number editors. Title, text,
     * input type and confirm listener are reset on every show.
     */
    private void showTextInputDialog(InvoiceDetailFiled field, int position) {
        if (null == inputDialog) {
            InputDialog dialog = new InputDialog(mContext);
            dialog.buildDialog();
            inputDialog = dialog;
        }
        inputDialog.setTitle(field.getFiledName());
        inputDialog.setInputText(field.getFiledTextContent());
        inputDialog.setInputType(1);
        inputDialog.setConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String value) {
                applyFieldValue(value, field, position);
            }
        });
        inputDialog.show();
    }

    private void showNumberInputDialog(InvoiceDetailFiled field, int position) {
        // Reuses inputDialog; the confirm listener is replaced on every show so it updates the row
        // that was clicked.
        if (null == inputDialog) {
            InputDialog dialog = new InputDialog(mContext);
            dialog.buildDialog();
            inputDialog = dialog;
        }
        inputDialog.setTitle(field.getFiledName());
        inputDialog.setInputText(field.getFiledTextContent());
        inputDialog.setInputType(2);
        inputDialog.setConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String value) {
                applyFieldValue(value, field, position);
            }
        });
        inputDialog.show();
    }

    private void showDecimalInputDialog(InvoiceDetailFiled field, int position, int length) {
        // A fresh dialog each time, so its decimal watcher never stays on another editor.
        InputDialog dialog = new InputDialog(mContext);
        dialog.buildDialog();
        dialog.setTitle(field.getFiledName());
        dialog.setInputText(field.getFiledTextContent());
        dialog.setInputType(3);
        dialog.addTextWatcher(createDecimalWatcher(length));
        dialog.setConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // Padding happens on confirm, so "5" entered in a two-place field is saved as
                // "5.00".
                applyFieldValue(padDecimals(value, length), field, position);
            }
        });
        dialog.show();
    }

    private void showDatePicker(InvoiceDetailFiled field, int position) {
        // The same pattern parses the current text and formats the picked date, so the stored
        // value keeps the form yyyy-MM-dd.
        Date selectDate = DateUtils.parseDate(field.getFiledTextContent(), "yyyy-MM-dd");
        DialogHelper.showRangePicker(mContext, selectDate, null, null, new DialogHelper.DateSelectCallback() {
            @Override
            public void onDateSelected(Calendar calendarDate) {
                String dateStr = DateUtils.formatDate(calendarDate.getTime(), "yyyy-MM-dd");
                applyFieldValue(dateStr, field, position);
            }
        });
    }

    private void showTimePicker(InvoiceDetailFiled field, int position) {
        // Parsed and formatted with HH:mm, so only hours and minutes are kept in the stored text.
        Date selectDate = DateUtils.parseDate(field.getFiledTextContent(), "HH:mm");
        DialogHelper.showDatePicker(mContext, selectDate, new DialogHelper.DateSelectCallback() {
            @Override
            public void onDateSelected(Calendar calendarDate) {
                String dateStr = DateUtils.formatDate(calendarDate.getTime(), "HH:mm");
                applyFieldValue(dateStr, field, position);
            }
        });
    }

    private void showDateTimePicker(InvoiceDetailFiled field, int position) {
        // Parsed and formatted with the full date-time pattern, so the stored value keeps seconds.
        Date selectDate = DateUtils.parseDate(field.getFiledTextContent(), "yyyy-MM-dd HH:mm:ss");
        DialogHelper.showFullPicker(mContext, selectDate, null, null, new DialogHelper.DateSelectCallback() {
            @Override
            public void onDateSelected(Calendar calendarDate) {
                String dateStr = DateUtils.formatDate(calendarDate.getTime(), "yyyy-MM-dd HH:mm:ss");
                applyFieldValue(dateStr, field, position);
            }
        });
    }

    private void applyFieldValue(String value, InvoiceDetailFiled field, int position) {
        // Empty input only shows a toast and leaves the row as it was.
        if (TextUtils.isEmpty(value)) {
            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_input_empty));
        } else {
            // Only InvoiceDetailFiledResponseBean rows can change; file rows are ignored. The
            // adapter's row is edited in place.
            if (field instanceof InvoiceDetailFiledResponseBean) {
                InvoiceDetailFiled originalData = listAdapter.getOriginalData(position);
                // Compared with the adapter's original data at this position: original "100.00"
                // and input "120.00" marks the row changed; entering "100.00" later puts back a
                // copy of the original, dropping the changed flag and restoring the original error
                // state.
                if (!value.equals(originalData.getFiledTextContent())) {
                    InvoiceDetailFiledResponseBean copy = (InvoiceDetailFiledResponseBean) field;
                    copy.setValue(value);
                    copy.setIsChanged(true);
                    // A new value clears the error flag only when getContentIsError is true; other
                    // error flags stay set and keep hasErrorFields true.
                    if (copy.getContentIsError()) {
                        copy.setIsError(false);
                    }
                    listAdapter.updateItem(copy, position);
                } else {
                    listAdapter.updateItem(SerialUtils.deepCopy(originalData), position);
                }
            }
        }
    }

    private TextWatcher createDecimalWatcher(int length) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with length 2: typing "3.456" finds "456", longer than 2, so the last
                // character is deleted, giving "3.45", and a toast is shown; the deletion fires
                // this watcher again, which then finds two digits and stops. Text without a dot is
                // not limited.
                String sourceText = s.toString();
                if (sourceText.contains(".")) {
                    Matcher matcher = decimalPattern.matcher(sourceText);
                    if (matcher.find() && matcher.group().toCharArray().length > length) {
                        s.delete(s.length() - 1, s.length());
                        ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_detail_exceed_input_range));
                    }
                }
            }
        };
    }

    private List<InvoiceDetailFileResponseBean> collectFileFields(InvoiceDetailResponseBean detail) {
        List<InvoiceDetailFileResponseBean> collectList = new ArrayList<>();
        InvoiceDetailFileResponseBean fileBean = detail.getFileInfo();
        // The title row is a copy, while the second row is the file bean itself, shared with
        // invoiceDetail.
        InvoiceDetailFileResponseBean fileItem = SerialUtils.deepCopy(fileBean);
        fileItem.setBlockTitle(true);
        collectList.add(fileItem);
        collectList.add(fileBean);
        return collectList;
    }

    /**
     * Marks the fields according to the display state: changed keys when just showing,
     * changed and error keys when confirming, error keys when modifying.
     */
    private List<InvoiceDetailFiledResponseBean> filterFieldsByMode(List<String> changedList, List<String> errorList, List<InvoiceDetailFiledResponseBean> fields) {
        switch (displayState) {
            case STATE_JUST_SHOW_FLAG:
                return markChangedFields(changedList, fields);
            case STATE_CONFIRM_FLAG:
                return markChangedAndErrorFields(errorList, changedList, fields);
            case STATE_MODIFY_FLAG:
                return markErrorFields(errorList, fields);
            // Any other displayState value returns the input list itself, neither copied nor
            // flagged.
            default:
                return fields;
        }
    }

    /**
     * Flags rows of the SerialUtils.deepCopy result, not the passed list; rows whose key is in
     * errorList get the error flag, and null input gives an empty list.
     */
    private List<InvoiceDetailFiledResponseBean> markErrorFields(List<String> errorList, List<InvoiceDetailFiledResponseBean> originalFields) {
        List<InvoiceDetailFiledResponseBean> result = new ArrayList<>();
        if (null != originalFields) {
            result = SerialUtils.deepCopy(originalFields);
            if (JsonArrayUtils.isNotEmpty(errorList) && JsonArrayUtils.isNotEmpty(result)) {
                for (int i = 0; i < result.size(); i++) {
                    InvoiceDetailFiledResponseBean current = result.get(i);
                    if (errorList.contains(current.getFiledKey())) {
                        current.setIsError(true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as markErrorFields but sets the changed flag for keys in the changed list.
     */
    private List<InvoiceDetailFiledResponseBean> markChangedFields(List<String> changedFiledList, List<InvoiceDetailFiledResponseBean> originalFields) {
        List<InvoiceDetailFiledResponseBean> result = new ArrayList<>();
        if (null != originalFields) {
            result = SerialUtils.deepCopy(originalFields);
            if (JsonArrayUtils.isNotEmpty(changedFiledList) && JsonArrayUtils.isNotEmpty(result)) {
                for (int i = 0; i < result.size(); i++) {
                    InvoiceDetailFiledResponseBean current = result.get(i);
                    if (changedFiledList.contains(current.getFiledKey())) {
                        current.setIsChanged(true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * A key in both lists gets both flags; when both lists are empty the copy is returned without
     * any flags.
     */
    private List<InvoiceDetailFiledResponseBean> markChangedAndErrorFields(List<String> errorList, List<String> changedKeyList, List<InvoiceDetailFiledResponseBean> originalFields) {
        List<InvoiceDetailFiledResponseBean> result = new ArrayList<>();
        if (null != originalFields) {
            boolean isErrorEmpty = !JsonArrayUtils.isNotEmpty(errorList);
            boolean isChangedEmpty = !JsonArrayUtils.isNotEmpty(changedKeyList);
            result = SerialUtils.deepCopy(originalFields);
            if (JsonArrayUtils.isNotEmpty(result)) {
                if (!isErrorEmpty || !isChangedEmpty) {
                    for (int i = 0; i < result.size(); i++) {
                        InvoiceDetailFiledResponseBean current = result.get(i);
                        String currentKey = current.getFiledKey();
                        if (!isChangedEmpty && changedKeyList.contains(currentKey)) {
                            current.setIsChanged(true);
                        }
                        if (!isErrorEmpty && errorList.contains(currentKey)) {
                            current.setIsError(true);
                        }
                    }
                }
            }
        }
        return result;
    }

    private void showConfirmDialog(ICallBack callBack) {
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        // Not cancelable, so the dialog closes only through a button and Cancel always reaches
        // failure.
        dialog.setCancelable(false);
        dialog.setMessage(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_submit_confirm));
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.failure();
                }
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.success();
                }
            }
        });
        dialog.show();
    }

    private void verifyInvoiceSimple(String changedItem, String changedTags) {
        // An empty reason marks a first attempt; ReasonSelectListener later calls verifyInvoice
        // with the chosen reason id.
        verifyInvoice(changedItem, changedTags, "");
    }

    private boolean isRealNameRequired(String errorCode) {
        // Only this one error code leads into the reason flow; every other result error shows the
        // update error dialog.
        return errorCode.equals("100005");
    }

    private void showNotPersonalDialog(String changedItem, String changedTags) {
        // The callback keeps both JSON strings, so choosing a reason resends exactly the same
        // changes.
        loadRealNameReasons(new RealNameReasonCallBack(this, changedItem, changedTags));
    }

    private void loadRealNameReasons(IGenericsCallBack<List<InvoiceRealNameReasonItemBean>> callBack) {
        // Same single-emission pattern as sendRemarkUpdate: onNext disposes the subscription,
        // which ends the loading dialog through doFinally. Errors only show a toast and do not
        // retry verification.
        Observable.create(realNameReasonSource()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                showLoadDialog();
            }
        }).doFinally(new Action() {
            @Override
            public void run() {
                dismissDialog();
            }
        }).subscribe(new Observer<List<InvoiceRealNameReasonItemBean>>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<InvoiceRealNameReasonItemBean> data) {
                if (null != callBack) {
                    callBack.success(data);
                }
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ResponseResultException) {
                    ToastHelper.showShortToast(e.getMessage());
                } else {
                    ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.tip_response_error_normal));
                }
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private ObservableOnSubscribe<List<InvoiceRealNameReasonItemBean>> realNameReasonSource() {
        return new ObservableOnSubscribe<List<InvoiceRealNameReasonItemBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<InvoiceRealNameReasonItemBean>> emitter) {
                InvoiceService.getRealNameReasonList(false,
                        new BaseRequest.SuccessCallback<List<InvoiceRealNameReasonItemBean>>() {
                            @Override
                            public void onSuccess(List<InvoiceRealNameReasonItemBean> data) {
                                emitter.onNext(data);
                            }
                        }, new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException exception) {
                                emitter.onError(exception);
                            }

                            @Override
                            public void onError(Exception e) {
                                emitter.onError(e);
                            }
                        });
            }
        };
    }

    /**
     * Package-private because ReasonSelectListener calls it. The loading dialog shown here is
     * dismissed on every outcome before the next dialog appears.
     */
    void verifyInvoice(String changedItem, String changedTags, String reasonContent) {
        showLoadDialog();
        InvoiceService.verifyInvoice(invoiceId, changedItem, changedTags, reasonContent, true,
                new BaseRequest.SuccessCallback<InvoiceUpdateResponseBean>() {
                    @Override
                    public void onSuccess(InvoiceUpdateResponseBean data) {
                        dismissDialog();
                        // Tax invoices get the waiting dialog, others the success dialog; in both
                        // the screen finishes and the verify event is posted only when the user
                        // taps the button.
                        if (data.getIsTaxInvoice()) {
                            showWaitingDialog(new IDoneCallBack() {
                                @Override
                                public void done() {
                                    finishActivity();
                                    notifyVerifyResult(invoiceId, data);
                                }
                            });
                        } else {
                            showSuccessDialog(new IDoneCallBack() {
                                @Override
                                public void done() {
                                    finishActivity();
                                    notifyVerifyResult(invoiceId, data);
                                }
                            });
                        }
                    }
                }, new BaseRequest.ErrorCallback() {
                    @Override
                    public void onResultError(ResponseResultException exception) {
                        dismissDialog();
                        // A real-name error loads the reason list instead of showing an error,
                        // keeping the same change strings for the retry.
                        if (isRealNameRequired(exception.getError_code())) {
                            showNotPersonalDialog(changedItem, changedTags);
                        } else {
                            showUpdateError(exception.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissDialog();
                        // Non-result failures pass "" so the default update error text is shown.
                        showUpdateError("");
                    }
                });
    }

    private void showWaitingDialog(IDoneCallBack callBack) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setMessage(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_waiting_for_check_info));
        dialog.setResultIcon(2);
        dialog.setButton(ResourceUtils.getStringById(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.done();
                }
            }
        });
        dialog.show();
    }

    private void showSuccessDialog(IDoneCallBack callBack) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        // Not cancelable, so the screen can only be left through the button, which finishes it and
        // posts the verify event.
        dialog.setCancelable(false);
        dialog.setMessage(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_option_success));
        dialog.setResultIcon(2);
        dialog.setButton(ResourceUtils.getStringById(R.string.tip_invoice_center_detail_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.done();
                }
            }
        });
        dialog.show();
    }

    private void notifyVerifyResult(String invoiceId, InvoiceUpdateResponseBean data) {
        // The event object from the intent is filled with the id and result, then posted; without
        // that extra nothing is posted.
        if (null != verifyNotifyEvent) {
            dispatchVerifyResult(verifyNotifyEvent, invoiceId, data);
            EventBus.getDefault().post(verifyNotifyEvent);
        }
    }

    private void notifyRemarkChange(String invoiceId, String remark) {
        if (null != remarkChangeNotifyEvent) {
            // Remark changes reuse the verify event type by wrapping the remark in a built
            // InvoiceUpdateResponseBean.
            InvoiceUpdateResponseBean bean = buildUpdateBean(remark);
            dispatchVerifyResult(remarkChangeNotifyEvent, invoiceId, bean);
            EventBus.getDefault().post(remarkChangeNotifyEvent);
        }
    }

    /**
     * Only the id and remark are set, in both the main digest and the ocr part; every other field
     * stays as the new beans leave it.
     */
    private InvoiceUpdateResponseBean buildUpdateBean(String remark) {
        InvoiceUpdateResponseBean result = new InvoiceUpdateResponseBean();
        InvoiceDigestResponseBean main = new InvoiceDigestResponseBean();
        main.setInvoiceRemarks(remark);
        main.setId(invoiceId);

        result.setMain(main);

        InvoiceOcrResultResponseBean ocr = new InvoiceOcrResultResponseBean();

        InvoiceMultiLangFiledResponseBean invoiceId = new InvoiceMultiLangFiledResponseBean();
        // The local variable named invoiceId shadows the field, so the field's value is read
        // through this.
        invoiceId.setValue(this.invoiceId);
        ocr.setInvoiceDetailId(invoiceId);

        InvoiceMultiLangFiledResponseBean remarkFiled = new InvoiceMultiLangFiledResponseBean();
        remarkFiled.setValue(remark);

        ocr.setInvoiceRemarks(remarkFiled);

        result.setOcr(ocr);

        return result;
    }

    private void dispatchVerifyResult(InvoiceBase event, String invoiceId, InvoiceUpdateResponseBean data) {
        if (null != event) {
            // The event receives the id through handleMessage and the result through setUpdate
            // before it is posted.
            event.handleMessage(invoiceId);
            event.setUpdate(data);
        }
    }

    /**
     * Collects every untagged editable row, that is the main fields whether changed or not, as key
     * to text; a duplicate key keeps the last row's value.
     */
    private String buildChangedJson(List<InvoiceDetailFiled> list) {

        Map<String, String> map = new HashMap<>();
        list.forEach(item -> {
            String tag = item.getTag();
            if (isEditableField(item) && tag == null) {
                map.put(item.getFiledKey(), item.getFiledTextContent());
            }
        });
        return GsonUtil.toJson(map);
    }

    private boolean isEditableField(InvoiceDetailFiled item) {
        // File rows and block title rows are left out of both JSON strings.
        return !item.getIsFileContent() && !item.getIsBlockTitle();
    }

    /**
     * Groups tagged editable rows, the item child rows, by their item id tag, keeping list order
     * within each group.
     */
    private String buildTagGroupJson(List<InvoiceDetailFiled> list) {

        Map<String, List<InvoiceDetailFiled>> map = new HashMap<>();
        list.forEach(item -> {
            String tag = item.getTag();
            if (isEditableField(item) && tag != null) {
                if (map.containsKey(tag)) {
                    map.get(tag).add(item);
                } else {
                    List<InvoiceDetailFiled> itemList = new ArrayList<>();
                    itemList.add(item);
                    map.put(tag, itemList);
                }
            }
        });
        return buildGroupJson(map);
    }

    /**
     * One map per item, key to text, in HashMap key order, so the item order in the JSON array is
     * not fixed; e.g. two items with five rows each give an array of two five-entry maps, and no
     * tagged rows give an empty list.
     */
    private String buildGroupJson(Map<String, List<InvoiceDetailFiled>> groupMap) {

        List<Map<String, String>> list = new ArrayList<>();

        if (groupMap.size() > 0) {
            Set<String> keys = groupMap.keySet();
            for (String key : keys) {

                Map<String, String> map = new HashMap<>();
                List<InvoiceDetailFiled> itemList = groupMap.get(key);
                if (JsonArrayUtils.isNotEmpty(itemList)) {
                    itemList.forEach(item -> map.put(item.getFiledKey(), item.getFiledTextContent()));
                }
                list.add(map);
            }
        }
        return GsonUtil.toJson(list);
    }

    private void onBackAction() {
        // Modify state goes back by opening a confirm-state screen with invoiceDetail as it is and
        // the same events; other states only post the back event.
        if (displayState == STATE_MODIFY_FLAG) {
            InvoiceNavigator.openInvoiceDetailWithBean((BaseActivity) mContext, STATE_CONFIRM_FLAG, invoiceDetail, enterType, true, verifyNotifyEvent, backNotifyEvent, remarkChangeNotifyEvent);
        } else {
            unregisterBackNotify();
        }
    }

}
