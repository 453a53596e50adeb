/*
 * Lists the user's invoice billing information. onCreate inflates the layout, wires the title
 * bar's back view and calls init. init sets the title, creates an empty adapter and then requests
 * the data. The request shows a loading dialog and fills the adapter on success. On failure it
 * shows an error dialog whose button closes the screen.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.invoice.InvoiceBillingInfoFiledListAdapter;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceBillingInfoItemResponseBean;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.service.InvoiceService;
import com.brateno.unifiedplatform.model.invoice.InvoiceBillingInfoFiled;

import app.invoice.binding.InvoiceCompanyTitleBinding;
import app.util.ResourceUtils;
import app.network.BaseRequest;
import app.invoice.filter.popup.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class InvoiceBillingInfoActivity extends InvoiceBaseActivity {

    public InvoiceCompanyTitleBinding binding;

    public InvoiceBillingInfoFiledListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InvoiceCompanyTitleBinding.inflate(getLayoutInflater());
        setContentLayoutAndRegisterBackListener(binding.getRoot(), binding.titleBar.topBarBack);

        init();
    }

    public final void init() {
        setTextIfNotEmpty(binding.titleBar.topBarTitle, ResourceUtils.getStringById(R.string.invoice_billing_info_title));

        initRecyclerView();

        loadBillingInfo();
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        binding.filedRecyclerV.setLayoutManager(layoutManager);
        // Starts with no data; the adapter must exist before loadBillingInfo's callback calls
        // setData on it.
        adapter = new InvoiceBillingInfoFiledListAdapter(null);
        binding.filedRecyclerV.setItemAnimator(new DefaultItemAnimator());
        binding.filedRecyclerV.setAdapter(adapter);
    }

    public final void loadBillingInfo() {
        showLoadDialog();
        InvoiceService.getBillingInfo(true, new BaseRequest.SuccessCallback<List<InvoiceBillingInfoItemResponseBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<InvoiceBillingInfoItemResponseBean> result) {
                        // Copies the response items into the field-type list the adapter takes.
                        // The beans can be added because they are of that type.
                        List<InvoiceBillingInfoFiled> data = new ArrayList<>();
                        data.addAll(result);
                        adapter.setData(data);

                        dismissDialog();
                    }
                }
                , new BaseRequest.ErrorCallback() {
                    @Override
                    public void onResultError(ResponseResultException exception) {
                        // A result error shows the server's message. A general error passes "", so
                        // the dialog falls back to the try-again text.
                        showErrorTip(InvoiceBillingInfoActivity.this, exception.getMessage());
                        dismissDialog();
                    }

                    @Override
                    public void onError(Exception exception) {
                        showErrorTip(InvoiceBillingInfoActivity.this, "");
                        dismissDialog();
                    }
                });
    }

    public final void showErrorDialog(String message) {
        LoadingDialog loading = new LoadingDialog(mContext);
        loading.build();
        // A null or empty message is replaced by tip_try_again.
        loading.setMessage(TextUtils.isEmpty(message) ? ResourceUtils.getStringById(R.string.tip_try_again) : message);
        loading.setResultIcon(1);
        // The back button finishes the screen, so any load failure ends it.
        loading.setButton(ResourceUtils.getStringById(R.string.common_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        loading.show();
    }

    /**
     * Static forwarders; showErrorTip is what the request callbacks above call.
     */
    public static void showErrorTip(InvoiceBillingInfoActivity activity, String message) {
        activity.showErrorDialog(message);
    }

    public static InvoiceBillingInfoFiledListAdapter getAdapter(InvoiceBillingInfoActivity activity) {
        return activity.adapter;
    }
}
