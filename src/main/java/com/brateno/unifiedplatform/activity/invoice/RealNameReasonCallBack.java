/*
 * Receives the real-name reason list loaded by InvoiceDetailActivity, shows it in an
 * InvoiceReasonDialog, and keeps the pending change strings so a selected reason can resend them
 * through ReasonSelectListener.
 */
package com.brateno.unifiedplatform.activity.invoice;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceRealNameReasonItemBean;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;

import app.util.ResourceUtils;
import app.invoice.filter.popup.InvoiceReasonDialog;

import java.util.List;

class RealNameReasonCallBack implements IGenericsCallBack<List<InvoiceRealNameReasonItemBean>> {

    final InvoiceDetailActivity activity;
    /**
     * code holds the changed-field JSON and number the tag-group JSON from showNotPersonalDialog;
     * both go back to verifyInvoice unchanged.
     */
    final String code;
    final String number;

    public RealNameReasonCallBack(InvoiceDetailActivity activity, String code, String number) {
        this.activity = activity;
        this.code = code;
        this.number = number;
    }

    /**
     * loadRealNameReasons only ever calls success, so failure and skip do nothing.
     */
    @Override
    public void failure() {

    }

    @Override
    public void skip() {

    }

    @Override
    public void success(List<InvoiceRealNameReasonItemBean> data) {
        InvoiceReasonDialog dialog = new InvoiceReasonDialog(activity.mContext, data);
        dialog.build();
        dialog.setTitleText(ResourceUtils.getStringById(R.string.invoice_center_detail_dialog_title_for_not_personal_invoice));
        dialog.setSelectListener(new ReasonSelectListener(this));
        dialog.show();
    }
}
