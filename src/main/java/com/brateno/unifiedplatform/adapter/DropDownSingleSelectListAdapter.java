/*
 * Shows a drop-down's options as a single-choice list: each row shows an item's text, and the
 * selected row gets a check icon and a highlight color. The selection is one index,
 * mSelectPosition, with -1 for none. Every setSelectItem overload ends in the (int, boolean) form,
 * which stores the index, calls the listener only when asked, then redraws every row. A tap
 * selects the row and always calls the listener.
 */
package com.brateno.unifiedplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.invoice.filter.InvoiceFilterSingleSelectAdapter;
import com.brateno.unifiedplatform.model.DropDownPopWindowItem;

import app.invoice.binding.DropDownSingleSelectBinding;
import app.util.LogHelper;

import java.util.List;

/**
 * Desc:单数据项
 */
public class DropDownSingleSelectListAdapter<T, VH extends DropDownSingleSelectListAdapter
        .DropDownSingleSelectListViewHolder> extends RecyclerView.Adapter<VH> {
    public static final String TAG = InvoiceFilterSingleSelectAdapter.class.getSimpleName();

    /**
     * Raw type, so onSelect receives items without a checked type argument.
     */
    public OnSelectListener mSelectListener;

    /**
     * -1 matches no row, so nothing is highlighted until a selection is made.
     */
    public int mSelectPosition = -1;

    public final LayoutInflater mLayoutInflater;
    public final Context mContext;

    // 列表选项数据集合
    public List<DropDownPopWindowItem<T>> mDataList;

    /**
     * 构造器
     *
     * @param context 系统环境
     * @param data    选项数据
     */
    public DropDownSingleSelectListAdapter(Context context, List<DropDownPopWindowItem<T>> data) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mDataList = data;
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener<T> {

        /**
         * 选择事件
         *
         * @param selectItemData 选中的数据对象
         */
        public void onSelect(DropDownPopWindowItem<T> selectItemData);
    }

    /**
     * 从数据集合中查找数据对应的索引值
     *
     * @param data 数据对象
     * @return -1 表示未找到，大于等于0 为索引值数据对应的索引值
     */
    private int getDataInPosition(DropDownPopWindowItem<T> data) {
        T targetData = data.getValue();
        // With a null list getItemCount is 0, so the loop finds nothing.
        for (int i = 0; i < getItemCount(); i++) {
            // Values are compared with equals, so a distinct but equal value is found.
            T itemValue = mDataList.get(i).getValue();
            // When values repeat, the first equal value wins.
            if (targetData == null ? itemValue == null : targetData.equals(itemValue)) {
                return i;
            }
        }
        // Not found: setSelectItem then stores -1, which clears the highlight.
        return -1;
    }

    @Override
    public int getItemCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    /**
     * 获取对应索引的数据信息
     *
     * @param index 索引值
     * @return 数据对象
     */
    public DropDownPopWindowItem<T> getItemData(int index) {
        // throw null raises a NullPointerException. A negative index passes the size check, and
        // List.get throws IndexOutOfBoundsException instead.
        if (null == mDataList) {
            throw null;
        }

        if (mDataList.size() > index) {
            return mDataList.get(index);
        }

        throw null;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mSelectListener = listener;
    }

    /**
     * 通过数据对象选中对应项
     *
     * @param selectItemData 数据对象
     */
    public void setSelectItem(DropDownPopWindowItem<T> selectItemData) {
        // Selects without calling the listener.
        setSelectItem(selectItemData, false);
    }

    /**
     * 通过数据对象选中对应项
     *
     * @param selectItemData       数据对象
     * @param triggerSelectCAllBac 触发回调处理
     */
    public void setSelectItem(DropDownPopWindowItem<T> selectItemData, boolean
            triggerSelectCAllBac) {
        // An item whose value is not in the list gives -1, so the highlight is cleared. If the
        // callback is requested, getItemData(-1) throws, the exception is logged, and the listener
        // is not called.
        setSelectItem(getDataInPosition(selectItemData), triggerSelectCAllBac);
    }

    /**
     * 通过索引值选中对应项
     *
     * @param selectItemPosition 索引值
     */
    public void setSelectItem(int selectItemPosition) {
        setSelectItem(selectItemPosition, false);

    }

    /**
     * 通过索引值选中对应项
     *
     * @param selectItemPosition   索引值
     * @param triggerSelectCAllBac 触发回调处理
     */
    public void setSelectItem(int selectItemPosition, boolean triggerSelectCAllBac) {
        mSelectPosition = selectItemPosition;

        // The listener runs before the redraw, with the new index already stored.
        if (triggerSelectCAllBac) {
            callRegisterSelectListener(mSelectPosition);
        }

        // A full refresh redraws both the old and the new selected row, since the previous index
        // is not kept.
        notifyDataSetChanged();
    }

    /**
     * 触发对注册的回调函数进行调用
     *
     * @param index 获取对应索引的数据对象
     */
    private void callRegisterSelectListener(int index) {
        // Exceptions from the lookup and from the listener itself are both caught and logged.
        if (null != mSelectListener) {
            try {
                mSelectListener.onSelect(getItemData(index));
            } catch (Exception ex) {
                LogHelper.logException(ex, TAG);
            }
        }

    }

    @Override
    public void onBindViewHolder(final VH viewHolder, int position) {

        DropDownPopWindowItem<T> item = mDataList.get(position);

        viewHolder.mBinding.showText.setText(item.getShowText());

        // Rows are recycled, so both branches set the icon and the color every time.
        if (position == mSelectPosition) {
            viewHolder.mBinding.selectSignIcon.setVisibility(View.VISIBLE);
            viewHolder.mBinding.showText.setTextColor(mContext.getResources().getColor(R.color
                    .company_dark_blue_color));
        } else {
            viewHolder.mBinding.selectSignIcon.setVisibility(View.GONE);
            viewHolder.mBinding.showText.setTextColor(mContext.getResources().getColor(R.color
                    .app_invoice_text_black));
        }


        // A new click listener is set on each bind.
        viewHolder.mBinding.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, so a row that has moved reports its current
                // index.
                int selectPosition = ((DropDownSingleSelectListViewHolder) viewHolder)
                        .getLayoutPosition();

                // The row is selected without a callback and the listener is then called directly,
                // so a tap on the row that is already selected still notifies.
                setSelectItem(selectPosition);
                callRegisterSelectListener(selectPosition);

            }
        });

    }

    @SuppressWarnings(value = "unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        DropDownSingleSelectBinding viewBinding = DropDownSingleSelectBinding.inflateInto
                (LayoutInflater.from(mContext), parent, false);

        // Always creates the base holder class, whatever VH is.
        return (VH) new DropDownSingleSelectListViewHolder(viewBinding);
    }

    public class DropDownSingleSelectListViewHolder extends RecyclerView.ViewHolder {

        public DropDownSingleSelectBinding mBinding;

        public DropDownSingleSelectListViewHolder(DropDownSingleSelectBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
