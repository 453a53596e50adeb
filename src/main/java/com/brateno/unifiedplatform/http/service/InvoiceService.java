/*
 * Builds request parameters for each invoice endpoint and hands them, with that endpoint's key, to
 * the shared InvoiceRequest instance. That instance performs the call and reports through the
 * given success or error callback. Every method except upLoadFile takes isSync and passes it
 * through untouched; upLoadFile goes through uploadFiles instead. Five calls pass their map
 * through wrapRequestUserInfo to add the current agent and company codes from InvoiceUserManager:
 * billing info, invoice list, OCR result, agent list and default company. The rest send only their
 * own fields. The generic T only types the success callback and is not checked here.
 */
package com.brateno.unifiedplatform.http.service;

import android.text.TextUtils;

import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.bean.invoice.InvoiceListFilterResultBean;

import app.invoice.InvoiceUserManager;
import app.network.BaseRequest;
import app.network.InvoiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invoice 业务类
 */

public class InvoiceService {

    /**
     * Each key selects the endpoint a method calls. They are static but not final, so a
     * reassignment changes the endpoint for every later call.
     */
    public static String API_KEY_FOR_DELETE_INVOICE = "67110206-5e4a-4e8a-8e39-514c16bf0e5c";
    public static String API_KEY_FOR_GET_COMPANY_INVOICE_TITLE = "81b461b3-5d7b-4d77-9b05-4090559827b9";
    public static String API_KEY_FOR_GET_INVOICE_LIST = "de6ddfc2-da2c-4020-8a9b-40655f8c1c8c";
    public static String API_KEY_FOR_GET_INVOICE_DETAIL = "0ff5f013-c0ff-40cb-86f7-f0c0ae2f46b5";
    public static String API_KEY_FOR_GET_INVOICE_OCR_RESULT = "bfb6313b-5983-47d1-8e82-69e1e14489e7";
    public static String API_KEY_FOR_GET_INVOICE_TYPE = "3d034605-cf8d-497e-957c-0b2dc536966f";
    public static String API_KEY_FOR_VERIFY_INVOICE = "85e57800-3ed2-424d-9a7e-e3743fb1f076";
    public static String API_KEY_FOR_UPDATE_REMARK = "be81b430-e31d-4413-8cac-8206aa08b8d0";
    public static String API_KEY_FOR_GET_SEARCH_CONDITION = "e92fffd8-0ce8-484e-8c73-209664057766";
    public static String API_KEY_FOR_UPLOAD_FILE = "cd12e2c4-62a7-48fe-9320-5d640789d100";
    public static String API_KEY_FOR_GET_AGENT_LIST = "128b24b1-4269-4e98-8317-54dc7f3bd65d";
    public static String API_KEY_FOR_GET_USER_DEFAULT_COMPANY = "ede7bd3f-0f16-49d8-8081-e190a6efde98";
    public static String API_KEY_FOR_GET_REAL_NAME_REASON_LIST = "86f907d8-3015-4ccf-879a-86b5767fc43b";
    /**
     * Sent as the Client parameter by the OCR and upload calls.
     */
    public static final String ANDROID_SIGN = "1";

    /**
     * Get Company/invoice title String (公司抬头) list of user
     */

    public static <T> void getBillingInfo(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        Map<String, String> param = new HashMap<>();
        // Starts from an empty map, so the request carries only BeAgentCode and CompanyCode.
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_COMPANY_INVOICE_TITLE, wrapRequestUserInfo(param), isSync, sucBlock, errorBlock);
    }

    /**
     * Get Invoice List of user
     */
    public static <T> void getInvoiceList(InvoiceListFilterResultBean filterResultBean, boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        Map<String, String> params = new HashMap<>();

        // Null text filters become empty strings so every key is always sent; numeric and flag
        // values are converted with String.valueOf as they are.
        params.put("SearchKey", filterResultBean.getSearchKey() == null ? "" : filterResultBean.getSearchKey());
        params.put("ConsumptionKind", filterResultBean.getConsumptionKind() == null ? "" : filterResultBean.getConsumptionKind());
        params.put("AmountStart", String.valueOf(filterResultBean.getAmountStart()));
        params.put("AmountEnd", String.valueOf(filterResultBean.getAmountEnd()));
        params.put("InvoiceDateStart", filterResultBean.getInvoiceDateStart() == null ? "" : filterResultBean.getInvoiceDateStart());
        params.put("InvoiceDateEnd", filterResultBean.getInvoiceDateEnd() == null ? "" : filterResultBean.getInvoiceDateEnd());
        params.put("IsEdit", String.valueOf(filterResultBean.getIsEdit()));
        params.put("InvoiceStatus", String.valueOf(filterResultBean.getInvoiceStatus()));
        params.put("PageSize", String.valueOf(filterResultBean.getPageSize()));
        params.put("PageIndex", String.valueOf(filterResultBean.getPageIndex()));
        // Unlike the other text filters, a null type code defaults to "0" rather than an empty
        // string.
        params.put("InvoiceTypeCode", filterResultBean.getInvoiceTypeCode() == null ? "0" : filterResultBean.getInvoiceTypeCode());
        params.put("SortFlag", String.valueOf(filterResultBean.getSortFlag()));

        // wrapRequestUserInfo adds to this same map and returns it, so the assignment keeps the
        // same object.
        params = wrapRequestUserInfo(params);

        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_INVOICE_LIST, params, isSync, sucBlock, errorBlock);
    }

    /**
     * Get Invoice Detail Information
     */
    public static <T> void getInvoiceDetailById(String Id, String InvoiceTypeCode, boolean isSync, BaseRequest
            .SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
                                                        errorBlock) {

        Map<String, String> params = new HashMap<>();
        // Id is put in as given, even when null or empty, and no user info is added.
        params.put("Id", Id);
        if (!TextUtils.isEmpty(InvoiceTypeCode)) {
            // The InvoiceTypeCode argument is sent under the key language, and only when
            // non-empty; otherwise the key is left out.
            params.put("language", InvoiceTypeCode);
        }
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_INVOICE_DETAIL, params, isSync, sucBlock, errorBlock);

    }

    /**
     * 分辨类型
     */
    public static <T> void getInvoiceType(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest
            .ErrorCallback
                                                  errorBlock) {
        HashMap<String, String> params = new HashMap<>();
        // No parameters at all are sent, not even the user info.
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_INVOICE_TYPE, params, isSync, sucBlock, errorBlock);
    }

    /**
     * Get Invoice OCR Result from Image ID
     */
    public static <T> void getInvoiceOcrResultList(int fileId, boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest
            .ErrorCallback
                                                           errorBlock) {
        Map<String, String> params = new HashMap<>();
        // The int file id is sent as its decimal string, e.g. 42 becomes "42".
        params.put("FileId", String.valueOf(fileId));
        params.put("Client", ANDROID_SIGN);
        params = wrapRequestUserInfo(params);
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_INVOICE_OCR_RESULT, params, isSync, sucBlock, errorBlock);

    }

    /**
     * send verify invoice info
     */
    public static <T> void verifyInvoice(String Id, String main, String item, String notPersonalRemarks, boolean isSync, BaseRequest
            .SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
                                                 errorBlock) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", Id);
        // main and item are passed through as given, with no check here.
        params.put("main", main);
        params.put("item", item);
        // NotPersonalRemarks is included only when non-empty, so an empty remark is left out
        // rather than sent blank.
        if (!TextUtils.isEmpty(notPersonalRemarks)) {
            params.put("NotPersonalRemarks", notPersonalRemarks);
        }
        InvoiceRequest.getInstance().request(API_KEY_FOR_VERIFY_INVOICE, params, isSync, sucBlock, errorBlock);
    }


    /**
     * update invoice remark
     */
    public static <T> void updateRemark(String Id, String InvoiceRemarks, boolean isSync, BaseRequest
            .SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
                                                errorBlock) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", Id);
        // The remark is put into the map as given, whether null, empty or not.
        params.put("InvoiceRemarks", InvoiceRemarks);
        InvoiceRequest.getInstance().request(API_KEY_FOR_UPDATE_REMARK, params, isSync, sucBlock, errorBlock);
    }

    /**
     * delete Invoice
     */

    public static <T> void deleteInvoice(String Id, boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        Map<String, String> params = new HashMap<>();
        // Only the id is sent; no user info is added.
        params.put("Id", Id);
        InvoiceRequest.getInstance().request(API_KEY_FOR_DELETE_INVOICE, params, isSync, sucBlock, errorBlock);

    }

    /**
     * 上传文件
     */

    public static <T> void upLoadFile(List<InteractiveFileBean> invoiceBeanList,  BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        Map<String, String> params = new HashMap<>();
        params.put("Client", ANDROID_SIGN);
        // Sends the listed files with only the Client parameter. The 0 and empty-string arguments
        // are fixed values here, and there is no sync flag.
        InvoiceRequest.getInstance().uploadFiles(API_KEY_FOR_UPLOAD_FILE, params, invoiceBeanList, 0, "", sucBlock, errorBlock);

    }

    /**
     * 获取高级搜索
     */
    public static <T> void getSearchCondition(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest
            .ErrorCallback
                                                      errorBlock) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty map, so the request has no parameters.
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_SEARCH_CONDITION, params, isSync, sucBlock, errorBlock);
    }

    /**
     * 获取Agent列表
     */
    public static <T> void getAgentList(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        // Passing null makes wrapRequestUserInfo create the map, so only the two user codes are
        // sent.
        Map<String, String> params = wrapRequestUserInfo(null);

        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_AGENT_LIST, params, isSync, sucBlock, errorBlock);
    }

    /**
     * 获取默认的company
     */

    public static <T> void getUserDefaultCompany(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest.ErrorCallback
            errorBlock) {
        // As in getAgentList, a fresh map holds only BeAgentCode and CompanyCode.
        Map<String, String> params = wrapRequestUserInfo(null);
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_USER_DEFAULT_COMPANY, params, isSync, sucBlock, errorBlock);
    }

    /**
     * Requests the real-name reason list with no parameters and no user info.
     */
    public static <T> void getRealNameReasonList(boolean isSync, BaseRequest.SuccessCallback<T> sucBlock, BaseRequest
            .ErrorCallback
                                                         errorBlock) {
        HashMap<String, String> params = new HashMap<>();
        InvoiceRequest.getInstance().request(API_KEY_FOR_GET_REAL_NAME_REASON_LIST, params, isSync, sucBlock, errorBlock);
    }

    /**
     * 在参数中加入 BeAgentCode 和 CompanyCode，参数为 null 时新建
     */

    public static Map<String, String> wrapRequestUserInfo(Map<String, String> params) {
        // Null creates a new map; otherwise the caller's map is changed in place and the same
        // object is returned.
        if (params == null) {
            params = new HashMap<>();
        }
        // put overwrites any BeAgentCode or CompanyCode the caller already set. The values are
        // read from InvoiceUserManager on each call, so they follow its current state.
        params.put("BeAgentCode", InvoiceUserManager.getInstance().getAgentCode());
        // CompanyCode is filled from getCompanyName, not from a separate code getter.
        params.put("CompanyCode", InvoiceUserManager.getInstance().getCompanyName());
        return params;
    }

}
