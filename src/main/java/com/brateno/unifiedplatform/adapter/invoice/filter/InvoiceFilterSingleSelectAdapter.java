/*
 * Filter option list in which at most one row is selected; mSelectPosition holds its index, and -1
 * means none. A tap selects the tapped row, rebinds every row and sends the listener that row's
 * item. Callers can also select by data object or clear the selection.
 */
package com.brateno.unifiedplatform.adapter.invoice.filter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;

import app.util.LogHelper;

import java.util.List;

public class InvoiceFilterSingleSelectAdapter<T, VH extends InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> extends InvoiceFilterBaseAdapter<T, VH> {
    public RecyclerViewOnItemClickListener<InvoiceFilterItem<T>> mViewOnItemClickListener;
    public int mSelectPosition = -1;
    public static final String TAG = InvoiceFilterSingleSelectAdapter.class.getSimpleName();

    public InvoiceFilterSingleSelectAdapter(Context context, List<InvoiceFilterItem<T>> dataList) {
        super(context, dataList);
    }

    public void setSelectItem(int position){
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectItemByData(T data){
        // getDataInPosition returns -1 when no item wraps this exact object, and -1 clears the
        // selection.
        setSelectItem(getDataInPosition(data));
    }

    public void resetSelect(){
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener<InvoiceFilterItem<T>> viewOnItemClickListener){
        mViewOnItemClickListener = viewOnItemClickListener;
    }

    public InvoiceFilterItem<T> getItemData(int position){
        if (mDataList == null){
            throw null;
        }

        boolean isInRange = position < mDataList.size();
        if (!isInRange){
            throw null;
        }
        return mDataList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        InvoiceFilterItem<T> item = mDataList.get(i);
        vh.mBinding.selectorText.setText(item.getShowText());
        setItemNotSelectStyle(vh);
        // A row shows as selected only when its index equals mSelectPosition and the select style
        // is turned on.
        if (i == mSelectPosition && getIsShowSelectStyle()) {
            setItemSelectStyle(vh);
        }

        vh.mBinding.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                // Selection is set before the listener runs, so the list is already marked when it
                // is called. An exception from getItemData or from the listener is logged and not
                // thrown further.
                setSelectItem(position);
                if (mViewOnItemClickListener != null){
                    try {
                        mViewOnItemClickListener.onItemClick(v, getItemData(position), position);
                    } catch (Exception e) {
                        LogHelper.logException(e,TAG);
                    }
                }
            }
        });
    }
}
