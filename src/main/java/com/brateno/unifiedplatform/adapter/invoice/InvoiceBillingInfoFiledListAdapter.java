/*
 * Shows a list of labelled text fields, each row binding one InvoiceBillingInfoFiled's name and
 * text content into an InvoiceBillingInfoFieldBinding. The adapter keeps a reference to the
 * caller's list rather than its own copy, and setData swaps that reference and redraws every row.
 * Rows are separated by a split line that is hidden on the first row only.
 */
package com.brateno.unifiedplatform.adapter.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.model.invoice.InvoiceBillingInfoFiled;

import app.invoice.binding.InvoiceBillingInfoFieldBinding;

import java.util.List;

public class InvoiceBillingInfoFiledListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and may be null; getItemCount reports zero rows for null.
     */
    public List<InvoiceBillingInfoFiled> mDataList;

    public InvoiceBillingInfoFiledListAdapter(List<InvoiceBillingInfoFiled> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Redraws all rows, because no per-item change information is available.
     */
    public void setData(List<InvoiceBillingInfoFiled> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }

        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so the cast below always receives the holder made in
        // onCreateViewHolder.
        InvoiceBillingInfoFiled filedItem = mDataList.get(position);

        InvoiceBillingInfoFiledViewHolder filedViewHolder = (InvoiceBillingInfoFiledViewHolder)holder;
        setFiledTitle(filedViewHolder, filedItem.getFiledName());
        setFiledContent(filedViewHolder, filedItem.getFiledTextContent());

        // The split line is toggled in both branches because holders are recycled, and a holder
        // last used at position 0 would otherwise keep its line hidden.
        if (position == 0) {
            filedViewHolder.mBinding.splitLine.setVisibility(View.GONE);
        } else {
            filedViewHolder.mBinding.splitLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InvoiceBillingInfoFiledViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        InvoiceBillingInfoFieldBinding binding = InvoiceBillingInfoFieldBinding.inflateInto(inflater, parent, false);
        viewHolder = new InvoiceBillingInfoFiledViewHolder(binding);

        return viewHolder;
    }

    private void setFiledContent(InvoiceBillingInfoFiledViewHolder holder, String content) {
        holder.mBinding.filedContentText.setText(content);
    }

    private void setFiledTitle(InvoiceBillingInfoFiledViewHolder holder, String title) {
        holder.mBinding.filedDescribeText.setText(title);
    }

    public class InvoiceBillingInfoFiledViewHolder extends RecyclerView.ViewHolder {
        public InvoiceBillingInfoFieldBinding mBinding;

        public InvoiceBillingInfoFiledViewHolder(InvoiceBillingInfoFieldBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
