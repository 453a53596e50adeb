/*
 * Filter option list in which any number of rows can be selected. Selected rows are kept as keys
 * of mSelectPositionMap. Each tap toggles the key, rebinds every row and sends the listener the
 * full list of selected items, not only the tapped one. resetSelect and setItemNotSelect clear
 * selection from outside the adapter.
 */
package com.brateno.unifiedplatform.adapter.invoice.filter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;

import app.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceFilterMulitSelectAdapter<T, VH extends InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> extends InvoiceFilterBaseAdapter<T, VH> {
    public RecyclerViewOnItemClickListener<List<InvoiceFilterItem<T>>> mViewOnItemClickListener;
    /**
     * Used as a set of selected positions: each key is a row index and its value is the same
     * index.
     */
    public Map<Integer, Integer> mSelectPositionMap = new HashMap<>();
    public static final String TAG = InvoiceFilterMulitSelectAdapter.class.getSimpleName();

    public InvoiceFilterMulitSelectAdapter(Context context, List<InvoiceFilterItem<T>> dataList) {
        super(context, dataList);
    }

    public void setItemSelect(int position){
        addSelectPositionToMap(position);
        notifyDataSetChanged();
    }

    public void setItemNotSelect(int position){
        removeSelectPositionFromMap(position);
        notifyDataSetChanged();
    }

    public void resetSelect(){
        // Replacing the map drops every selection at once.
        mSelectPositionMap = new HashMap<>();
        notifyDataSetChanged();
    }

    private boolean isSelect(int position){
        return mSelectPositionMap.containsKey(position);
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener<List<InvoiceFilterItem<T>>> viewOnItemClickListener){
        mViewOnItemClickListener = viewOnItemClickListener;
    }

    /**
     * Throws a NullPointerException when the list is null or the position is past the end; a
     * negative position fails in List.get.
     */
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

    private void addSelectPositionToMap(int position){
        mSelectPositionMap.put(position, position);
    }

    private void removeSelectPositionFromMap(int position){
        mSelectPositionMap.remove(position);
    }

    /**
     * The result follows HashMap key order, which need not match row order. A stored position that
     * no longer resolves to an item is logged and skipped, so the list only holds items that
     * exist.
     */
    private List<InvoiceFilterItem<T>> getSelectedItem(){
        List<InvoiceFilterItem<T>> selectedItems = new ArrayList<>();
        for (Integer index : mSelectPositionMap.keySet()) {

            InvoiceFilterItem<T> selectedItem = null;
            try {
                selectedItem = getItemData(index);
            } catch (Exception e) {
                LogHelper.logException(e,TAG);
            }
            if (selectedItem != null){
                selectedItems.add(selectedItem);
            }
        }
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int i) {
        InvoiceFilterItem<T> item = mDataList.get(i);
        vh.mBinding.selectorText.setText(item.getShowText());

        // The unselected style is applied first so a recycled row loses any earlier highlight
        // before this row's state is checked.
        setItemNotSelectStyle(vh);

        if (isSelect(i) && getIsShowSelectStyle()) {
            setItemSelectStyle(vh);
        }

        vh.mBinding.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time so the toggle acts on the row's current index.
                int position = vh.getAdapterPosition();

                //change the selected status in map
                if (isSelect(position)){
                    setItemNotSelect(position);
                }else{
                    setItemSelect(position);
                }

                if (mViewOnItemClickListener != null){
                    // getSelectedItem runs after the toggle, so the list already reflects this
                    // tap: tapping an unselected row adds its item, and tapping a selected row
                    // removes it.
                    mViewOnItemClickListener.onItemClick(v, getSelectedItem(), position);
                }
            }
        });
    }

}
