/*
 * Shared base for the invoice filter option lists. It holds the InvoiceFilterItem list, builds
 * holders around the selector binding, and offers the selected and unselected styles that
 * subclasses apply when they bind. Subclasses keep their own selection state and supply
 * onBindViewHolder. mIsShowSelectStyle lets the caller turn off the selected look without dropping
 * the selection.
 */
package com.brateno.unifiedplatform.adapter.invoice.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;

import app.invoice.binding.InvoiceFilterSelectorBinding;

import java.util.List;

public abstract class InvoiceFilterBaseAdapter<T, VH extends InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> extends RecyclerView.Adapter<VH> {
    public final Context mContext;
    public List<InvoiceFilterItem<T>> mDataList;
    /**
     * When false, the subclasses skip setItemSelectStyle, so every row shows the unselected look.
     */
    public boolean mIsShowSelectStyle = true;

    public class InvoiceFilterViewHolder extends RecyclerView.ViewHolder {
        public InvoiceFilterSelectorBinding mBinding;

        public InvoiceFilterViewHolder(InvoiceFilterSelectorBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public boolean getIsShowSelectStyle(){
        return mIsShowSelectStyle;
    }

    public void setIsShowSelectStyle(boolean isShowSelectStyle){
        mIsShowSelectStyle = isShowSelectStyle;
    }

    public InvoiceFilterBaseAdapter(Context context, List<InvoiceFilterItem<T>> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Compares with == (the same object), not equals, and returns the index of the first match. It
     * returns -1 when no item wraps that exact object.
     */
    public int getDataInPosition(T data){
        for (int i = 0; i < getItemCount(); i++) {
            if (mDataList.get(i).getData() == data){
                return i;
            }
        }

        return -1;
    }

    /**
     * Subclasses call this on every bind before they apply the selected style, so a recycled row
     * never keeps the highlight of an earlier item.
     */
    public void setItemNotSelectStyle(InvoiceFilterViewHolder vh){
        vh.mBinding.selectorText.setBackgroundResource(R.drawable.invoice_filter_item_click_selector);
        vh.mBinding.selectorText.setTextColor(mContext.getResources().getColor(R.color.app_invoice_text_black));
    }

    public void setItemSelectStyle(InvoiceFilterViewHolder vh){
        vh.mBinding.selectorText.setBackgroundColor(mContext.getResources().getColor(R.color.invoice_filter_select_bg_color));
        vh.mBinding.selectorText.setTextColor(mContext.getResources().getColor(R.color.company_dark_blue_color));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        InvoiceFilterSelectorBinding selectorLayout = InvoiceFilterSelectorBinding.inflateInto(LayoutInflater.from(mContext), viewGroup, false);
        // Always creates the base InvoiceFilterViewHolder and casts it to VH.
        return (VH)(new InvoiceFilterViewHolder(selectorLayout));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
