/*
 * Runs an invoice flow for a JavaScript caller and reports the outcome back. The caller stores a
 * JSCallBack with setJSCallBack, then starts this screen. The screen reads the extras for the
 * chosen optionState, registers on EventBus and opens either the file-process flow or the invoice
 * detail screen. The outcome arrives as an InvoiceOcrResult event and becomes a success or error
 * JSON result for the stored callback; then the screen finishes. The callback is static, shared by
 * all instances and cleared after each handled event.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.content.Intent;
import android.os.Bundle;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.bean.invoice.InvoiceForEMBean;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.invoice.model.InvoiceOcrResult;
import app.util.LogHelper;
import app.invoice.InvoiceUserManager;
import app.invoice2.InvoiceNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceJSCallActivity extends InvoiceBaseActivity {

    public static final String INTENT_OPTION_STATE_EXTRA = "i_option_state_extra";
    public static final String INTENT_FILE_OPTION_TYPE_EXTRA = "i_file_option_type_extra";
    public static final String INTENT_COMPANY_CODE_EXTRA = "i_company_code_extra";
    public static final String INTENT_IS_AGENT_EXTRA = "i_is_agent_extra";
    public static final String INTENT_BE_AGENT_CODE_EXTRA = "i_be_agent_code_extra";
    public static final String INTENT_BE_AGENT_COMPANY_EXTRA = "i_be_agent_company_extra";
    public static final String INTENT_INVOICE_ID_EXTRA = "i_invoice_id_extra";
    public static final String INTENT_CULTURE_CODE_EXTRA = "i_cultureCode_extra";

    // 打开发票文件处理流程
    public static final int OPTION_OCR_FILE = 1;
    // 修改发票
    public static final int OPTION_MODIFY_INVOICE = 2;
    public int optionState = OPTION_OCR_FILE;

    /**
     * These fields are filled only for OPTION_OCR_FILE, and invoiceId and cultureCode only for
     * OPTION_MODIFY_INVOICE. getStringExtra returns null for a missing key, replacing the ""
     * defaults.
     */
    public int fileOptionType = 0;
    public String companyCode = "";
    public boolean isAgent = false;
    public String beAgentCode = "";
    public String beAgentCompany = "";
    public String invoiceId = "";
    public String cultureCode = "";

    /**
     * One slot shared by every instance; a later setJSCallBack replaces the earlier callback.
     */
    public static JSCallBack callBack;

    public static void setJSCallBack(JSCallBack cb) {
        callBack = cb;
    }

    public static void releaseJSCallBack() {
        callBack = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMyIntent();

        init();
    }

    public final void init() {
        // Registering before the flow opens means events posted by that flow reach onMessageEvent;
        // onDestroy unregisters.
        registerEventBus();
        openInvoiceEntry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    public final void openInvoiceEntry() {
        // An unknown optionState opens nothing.
        switch (optionState) {
            case OPTION_OCR_FILE:
                configureFileOptions();
                InvoiceNavigator.openFileProcess((BaseActivity) mContext, fileOptionType,
                        2, false);
                break;
            case OPTION_MODIFY_INVOICE:
                // The two events built below have result types 3 and 4. onMessageEvent maps type 3
                // to a single-result success and type 4 to an error.
                InvoiceNavigator.startInvoiceDetail((BaseActivity) mContext,
                        1,
                        false, invoiceId, cultureCode, null, 2, false,
                        createOcrResultEvent(), createErrorEvent(), null);
                break;
        }
    }

    public final void getMyIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                this.optionState = intent.getIntExtra(INTENT_OPTION_STATE_EXTRA, OPTION_OCR_FILE);

                if (this.optionState == OPTION_OCR_FILE) {
                    this.fileOptionType = intent.getIntExtra(INTENT_FILE_OPTION_TYPE_EXTRA, 0);
                    this.companyCode = intent.getStringExtra(INTENT_COMPANY_CODE_EXTRA);
                    // The agent flag is the int 1; any other value, or a missing extra, means
                    // false.
                    this.isAgent = 1 == intent.getIntExtra(INTENT_IS_AGENT_EXTRA, 0);
                    this.beAgentCode = intent.getStringExtra(INTENT_BE_AGENT_CODE_EXTRA);
                    this.beAgentCompany = intent.getStringExtra(INTENT_BE_AGENT_COMPANY_EXTRA);
                }

                if (this.optionState == OPTION_MODIFY_INVOICE) {
                    this.invoiceId = intent.getStringExtra(INTENT_INVOICE_ID_EXTRA);
                    this.cultureCode = intent.getStringExtra(INTENT_CULTURE_CODE_EXTRA);
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                finishActivity();
            }
        }
    }

    public final void configureFileOptions() {
        InvoiceUserManager userManager = InvoiceUserManager.getInstance();
        // Writes into the shared InvoiceUserManager instance. When isAgent is false, the agent
        // fields keep whatever they already held.
        userManager.setCompanyName(companyCode);
        if (isAgent) {
            userManager.setAgent(true);
            userManager.setAgentCode(beAgentCode);
            userManager.setAgentCompany(beAgentCompany);
        }
    }

    public final InvoiceOcrResult createOcrResultEvent() {
        return new InvoiceOcrResult(3);
    }

    public final InvoiceOcrResult createErrorEvent() {
        return new InvoiceOcrResult(4);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InvoiceOcrResult event) {
        // Each handled type answers the callback and finishes. Types 2 and 4 send an error, 3
        // wraps the single update's OCR data, and 1 converts the result list.
        switch (event.getResultType()) {
            // 取消
            case 2:
                sendError();
                finishActivity();
                break;
            // 单张识别结果
            case 3:
                sendSuccess(new InvoiceForEMBean(event.getUpdate().getOcr()));
                finishActivity();
                break;
            // 识别结果列表
            case 1:
                sendSuccess(InvoiceForEMBean.getList(event.getOcrResults()));
                finishActivity();
                break;
            // 出错
            case 4:
                sendError();
                finishActivity();
                break;
            default:
                break;
        }

        // Runs for every event, unknown types included. Any later event then finds no callback and
        // sends nothing.
        releaseJSCallBack();
    }

    public final void sendSuccess(Object object) {
        // Sends nothing when no callback is stored. A null object gives a success model with
        // setResult skipped.
        if (callBack != null) {
            if (object != null) {
                callBack.apply(new JSResultUtil().createSuccessNormalModel()
                        .setResult(object).model2JsonObj());
            } else {
                callBack.apply(new JSResultUtil().createSuccessNormalModel()
                        .model2JsonObj());
            }
        }
    }

    public final void sendError() {
        if (callBack != null) {
            // Builds the error model with no payload.
            callBack.apply(new JSResultUtil().createErrorNormalModel()
                    .model2JsonObj());
        }
    }
}
