/*
 * Starts the invoice, office-file and JS-bridge screens from a BaseActivity by packing each
 * screen's arguments into intent extras under fixed string keys, launching with startAnimActivity,
 * and then optionally finishing the caller. The two invoice-detail entry points and the
 * option-only file-process entry point delegate to more general methods, filling in the arguments
 * they leave out. Every method ends in finishActivityIf, so finishing the caller always comes
 * after the launch. The JS-call screens also get a callback through a static setter on that
 * activity class instead of through the intent.
 */
package app.invoice2;

import android.content.Intent;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.activity.OfficeFileActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceBillingInfoActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceDetailActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceFileProcessActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceJSCallActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceMainActivity;
import com.brateno.unifiedplatform.activity.invoice.InvoiceOcrResultListActivity;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDetailResponseBean;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;

import app.invoice.model.InvoiceBase;

public class InvoiceNavigator {

    /**
     * Null url and title are replaced with empty strings before they are put, so the office-file
     * screen never reads a null extra for either key.
     */
    public static void openOfficeFile(
            BaseActivity from,
            String url,
            String title,
            boolean finishFrom
    ) {
        Intent intent = new Intent(from, OfficeFileActivity.class);
        if (url == null) {
            url = "";
        }
        intent.putExtra("i_url", url);
        if (title == null) {
            title = "";
        }
        intent.putExtra("i_title", title);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    public static void openBillingInfo(
            BaseActivity from,
            boolean finishFrom
    ) {
        Intent intent = new Intent(from, InvoiceBillingInfoActivity.class);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    public static void openInvoiceMain(
            BaseActivity from,
            boolean finishFrom
    ) {
        Intent intent = new Intent(from, InvoiceMainActivity.class);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    /**
     * Throws before building any intent when OCR mode is requested without a file, so nothing
     * starts in that case; title and triggerFile are otherwise passed through as given, including
     * null.
     */
    public static void openOcrResultList(
            BaseActivity from,
            boolean isOCR,
            String title,
            InteractiveFileBean triggerFile,
            int enterType,
            boolean finishFrom
    ) throws Exception {

        if (isOCR && triggerFile == null) {
            throw new Exception("InteractiveFileBean is null");
        }

        Intent intent = new Intent(from, InvoiceOcrResultListActivity.class);
        intent.putExtra("i_is_ocr_extra", isOCR);
        intent.putExtra("i_title", title);
        intent.putExtra("i_file_extra", triggerFile);
        intent.putExtra("i_enter_type_extra", enterType);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    /**
     * Marks the detail screen as model-driven (isModel true) and passes the preloaded bean, with
     * null id and culture code.
     */
    public static void openInvoiceDetailWithBean(
            BaseActivity from,
            int displayState,
            InvoiceDetailResponseBean bean,
            int enterType,
            boolean finishFrom,
            InvoiceBase invoiceVerifyResultNotifyEvent,
            InvoiceBase backNotifyEvent,
            InvoiceBase remarkChangeNotifyEvent
    ) {

        startInvoiceDetail(
                from,
                displayState,
                true,
                null,
                null,
                bean,
                enterType,
                finishFrom,
                invoiceVerifyResultNotifyEvent,
                backNotifyEvent,
                remarkChangeNotifyEvent
        );
    }

    /**
     * Marks the detail screen as id-driven (isModel false) and passes only the id, leaving bean
     * and culture code null for the detail screen to resolve.
     */
    public static void openInvoiceDetailById(
            BaseActivity from,
            int displayState,
            String id,
            int enterType,
            boolean finishFrom,
            InvoiceBase invoiceVerifyResultNotifyEvent,
            InvoiceBase backNotifyEvent,
            InvoiceBase remarkChangeNotifyEvent
    ) {

        startInvoiceDetail(
                from,
                displayState,
                false,
                id,
                null,
                null,
                enterType,
                finishFrom,
                invoiceVerifyResultNotifyEvent,
                backNotifyEvent,
                remarkChangeNotifyEvent
        );
    }

    /**
     * Every extra is put even when its value is null, so the detail screen receives the full key
     * set whichever wrapper was used. The three InvoiceBase events are handed over as extras so
     * the detail screen can post them back later.
     */
    public static void startInvoiceDetail(
            BaseActivity from,
            int displayState,
            boolean isModel,
            String id,
            String cultureCode,
            InvoiceDetailResponseBean bean,
            int enterType,
            boolean finishFrom,
            InvoiceBase invoiceVerifyResultNotifyEvent,
            InvoiceBase backNotifyEvent,
            InvoiceBase remarkChangeNotifyEvent
    ) {

        Intent intent = new Intent(from, InvoiceDetailActivity.class);
        intent.putExtra("i_display_state_extra", displayState);
        intent.putExtra("i_invoice_id_extra", id);
        intent.putExtra("i_invoice_culture_code_extra", cultureCode);
        intent.putExtra("i_is_model_extra", isModel);
        intent.putExtra("i_invoice_model_extra", bean);
        intent.putExtra("i_event_bus_invoice_verify_notify_event_extra", invoiceVerifyResultNotifyEvent);
        intent.putExtra("i_event_bus_back_notify_event_extra", backNotifyEvent);
        intent.putExtra("i_event_bus_remark_change_notify_event_extra", remarkChangeNotifyEvent);
        intent.putExtra("i_enter_type_extra", enterType);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }


    /**
     * Delegates with enterType fixed at 1, so callers that only know the option state all enter
     * the file-process screen the same way.
     */
    public static void openFileProcessByOption(
            BaseActivity from,
            int optionState,
            boolean finishFrom
    ) {

        openFileProcess(
                from,
                optionState,
                1,
                finishFrom
        );
    }

    public static void openFileProcess(
            BaseActivity from,
            int optionState,
            int enterType,
            boolean finishFrom
    ) {
        Intent intent = new Intent(from, InvoiceFileProcessActivity.class);
        intent.putExtra("i_option_type_extra", optionState);
        intent.putExtra("i_enter_type_extra", enterType);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    /**
     * Always starts the JS-call screen in OPTION_OCR_FILE mode with the company and agent details.
     * The callback is installed before the activity starts, so it is in place by the time the new
     * screen runs, and a later call replaces it.
     */
    public static void openJsCallForAgent(
            BaseActivity from,
            int fileOptionType,
            String companyCode,
            int isAgent,
            String beAgentCompanyCode,
            String beAgentCompanyName,
            JSCallBack jsCallBack,
            boolean finishFrom
    ) {

        Intent intent = new Intent(from, InvoiceJSCallActivity.class);
        intent.putExtra("i_option_state_extra",
                InvoiceJSCallActivity.OPTION_OCR_FILE);
        intent.putExtra("i_company_code_extra", companyCode);
        intent.putExtra("i_is_agent_extra", isAgent);
        intent.putExtra("i_be_agent_code_extra",
                beAgentCompanyCode);
        intent.putExtra("i_be_agent_company_extra",
                beAgentCompanyName);
        intent.putExtra("i_file_option_type_extra",
                fileOptionType);
        InvoiceJSCallActivity.setJSCallBack(jsCallBack);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    /**
     * Same screen as the agent variant but in OPTION_MODIFY_INVOICE mode, carrying only the
     * invoice id and culture code, and installing the callback the same way before the start.
     */
    public static void openJsCall(
            BaseActivity from,
            String id,
            String cultureCode,
            JSCallBack jsCallBack,
            boolean finishFrom
    ) {
        Intent intent = new Intent(from, InvoiceJSCallActivity.class);
        intent.putExtra("i_option_state_extra",
                InvoiceJSCallActivity.OPTION_MODIFY_INVOICE);
        intent.putExtra("i_invoice_id_extra", id);
        intent.putExtra("i_cultureCode_extra", cultureCode);
        InvoiceJSCallActivity.setJSCallBack(jsCallBack);
        from.startAnimActivity(intent);
        finishActivityIf(from, finishFrom);
    }

    /**
     * Called last by each launcher so the caller is finished only after it has been used as the
     * context for the new intent.
     */
    public static void finishActivityIf(BaseActivity activity, boolean finishFrom) {
        if (finishFrom) {
            activity.finishActivity();
        }
    }
}
