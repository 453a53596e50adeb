/*
 * Binds InvoiceDigest summaries into InvoiceItemHolder rows on top of BasePullUpRecyclerAdapter,
 * and forwards taps and long presses to the base adapter's item click listener. Several digest
 * fields each fill a text view, and an empty describes string hides the content area. The other
 * public methods edit mDataList in place and notify only the affected row. updateItem and
 * updateItemRemark find their row by case-insensitive id.
 */
package com.brateno.unifiedplatform.adapter.invoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.BasePullUpRecyclerAdapter;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDigestResponseBean;
import com.brateno.unifiedplatform.model.invoice.InvoiceDigest;

import app.invoice.binding.InvoiceItemHolder;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDigestListAdapter extends BasePullUpRecyclerAdapter<InvoiceDigest, InvoiceDigestListAdapter.InvoiceDigestViewHolder> {

    public InvoiceDigestListAdapter(Context context,
                                    List<InvoiceDigest> dataList,
                                    RecyclerView recyclerView) {
        super(InvoiceItemHolder.class, context, dataList,recyclerView);
    }

    @Override
    public void renderItemView(final InvoiceDigestViewHolder normalViewHolder,
                               final InvoiceDigest invoiceDigest) {
        String describeContent = invoiceDigest.getPrimaryClassify();
        // Hidden when empty and shown otherwise, because the holder may be recycled from a row
        // whose classify text differed.
        if (TextUtils.isEmpty(describeContent)) {
            normalViewHolder.mBinding.descriptionText.setVisibility(View.GONE);
        } else {
            normalViewHolder.mBinding.descriptionText.setVisibility(View.VISIBLE);
            normalViewHolder.mBinding.descriptionText.setText(describeContent);
        }

        normalViewHolder.mBinding.amountText.setText(invoiceDigest.getRemark());

        LinearLayout contentLayout = normalViewHolder.mBinding.contentLayout;

        // The single describes string is wrapped in a one-element list; addDescribeTextView makes
        // the layout visible again only when it adds a view.
        if (!TextUtils.isEmpty(invoiceDigest.getDescribes())) {
            List<String> contents = new ArrayList<>();
            contents.add(invoiceDigest.getDescribes());
            addDescribeTextView(contentLayout, contents);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        isShowChangeSignView(normalViewHolder.mBinding.iconImage,invoiceDigest.getIsChange());

        normalViewHolder.mBinding.dateText.setText(invoiceDigest.getSubClassify());
        normalViewHolder.mBinding.valueText.setText(invoiceDigest.getMoney());
        normalViewHolder.mBinding.titleText.setText(invoiceDigest.getAuthStateDescribe());

        // Listeners are attached only if a listener is set at bind time. Each reads
        // getLayoutPosition when the event fires rather than capturing the bind position, so it
        // stays correct after deleteItem shifts rows.
        if (getOnItemClickListener() != null) {
            normalViewHolder.mBinding.innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = normalViewHolder.getLayoutPosition();
                    getOnItemClickListener().onItemClick(
                            v,
                            getItem(position),
                            position);
                }
            });

            normalViewHolder.mBinding.innerLayout.setLongClickable(true);
            normalViewHolder.mBinding.innerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = normalViewHolder.getLayoutPosition();
                    getOnItemClickListener().onItemLongClick(v, getItem(position), position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

        }
    }

    public void deleteItem(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (position >= mDataList.size()) {
            return;
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    public void updateItem(InvoiceDigest updDigest) {
        for (int i = 0; i < mDataList.size(); i++) {
            InvoiceDigest invoiceDigest = mDataList.get(i);
            // Ids are compared after lowercasing, so "AB12" matches "ab12"; only the first match
            // is replaced.
            if (updDigest.getId().toLowerCase().equals(invoiceDigest.getId().toLowerCase())) {
                mDataList.set(i, updDigest);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Changes the stored item only when it is an InvoiceDigestResponseBean, by copying target's
     * remark into setInvoiceRemarks. The loop stops at the first id match whether or not the item
     * was updated.
     */
    public void updateItemRemark(InvoiceDigest target) {
        for (int i = 0; i < mDataList.size(); i++) {
            InvoiceDigest invoiceDigest = mDataList.get(i);
            if (target.getId().toLowerCase().equals(invoiceDigest.getId().toLowerCase())) {
                if (invoiceDigest instanceof InvoiceDigestResponseBean) {
                    InvoiceDigestResponseBean invoiceDigestResponseBean = (InvoiceDigestResponseBean) invoiceDigest;
                    invoiceDigestResponseBean.setInvoiceRemarks(target.getRemark());
                    mDataList.set(i, invoiceDigestResponseBean);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    private void addDescribeTextView(LinearLayout linearLayout, List<String> contents) {
        // Clearing first keeps rebinds of a recycled row from piling up old text views.
        linearLayout.removeAllViews();
        for (int i = 0; i < contents.size(); i++) {
            String describeContent = contents.get(i);
            // The style is applied both through the theme wrapper and as the default style
            // argument, so each view is created already styled.
            TextView describeTextView = new TextView(new ContextThemeWrapper(getContext(),
                    R.style.invoice_digest_describe_text_view), null,
                    R.style.invoice_digest_describe_text_view);

            describeTextView.setText(describeContent);
            // Only views after the first get a 5-pixel top gap, so the first line sits flush with
            // the top of the layout.
            if (i != 0) {
                describeTextView.setPadding(0,5,0,0);
            }
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.addView(describeTextView);
        }
    }

    private void isShowChangeSignView(View changeImage, boolean isChanged) {
        if (!isChanged) {
            changeImage.setVisibility(View.GONE);
        } else {
            changeImage.setVisibility(View.VISIBLE);
        }
    }

    public class InvoiceDigestViewHolder extends BasePullUpRecyclerAdapter.BaseViewHolder {
        public InvoiceItemHolder mBinding;

        public InvoiceDigestViewHolder(InvoiceItemHolder binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

}
