/*
 * Shows OCR-read invoice summaries as RecyclerView cards and routes taps on each card to listeners
 * set by the caller. Each bind fills the remark fields and rebuilds the description lines. It then
 * sets the pending button, the repeat message and the delete area from the item's flags and from
 * the adapter-wide mIsCanDeleteInvoice switch. Click handlers look up the item at the holder's
 * layout position when the tap happens, not at bind time, so they follow rows that have moved. The
 * list-editing methods change mDataList in place and send the matching RecyclerView notification
 * so only the affected rows rebind.
 */
package com.brateno.unifiedplatform.adapter.invoice;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceMultiLangFiledResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceOcrListDigest;

import app.invoice.binding.InvoiceOcrResultBinding;

import java.util.List;

public class InvoiceOcrDigestListAdapter extends RecyclerView.Adapter<InvoiceOcrDigestListAdapter.InvoiceOcrDigestListViewHolder> {
    public final Context mContext;
    public final LayoutInflater mLayoutInflater;
    /**
     * Receives taps on the pending button; it stays null until setOnItemClickListener is called,
     * and taps are ignored while it is null.
     */
    public RecyclerViewOnItemClickListener<InvoiceOcrListDigest> mItemClickListener;
    public List<InvoiceOcrListDigest> mDataList;
    /**
     * Decides whether the delete area can appear at all, and which item flag controls the pending
     * button's visibility in onBindViewHolder.
     */
    public boolean mIsCanDeleteInvoice = false;
    /**
     * Receives taps on the delete area; taps are ignored while this is null.
     */
    public DeleteInvoiceOnClickListener mDeleteInvoiceOnClickListener;

    public interface DeleteInvoiceOnClickListener {
        void onClick(InvoiceOcrListDigest data, int position);
    }

    /**
     * The given list is stored by assignment, so getAllData returns that same list object.
     */
    public InvoiceOcrDigestListAdapter(Context context, List<InvoiceOcrListDigest> dataList, boolean isCanDeleteInvoice) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mDataList = dataList;
        mIsCanDeleteInvoice = isCanDeleteInvoice;
    }

    public class InvoiceOcrDigestListViewHolder extends RecyclerView.ViewHolder {
        public InvoiceOcrResultBinding mBinding;

        public InvoiceOcrDigestListViewHolder(InvoiceOcrResultBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public void setDeleteInvoiceOnClickListener(DeleteInvoiceOnClickListener deleteInvoiceOnClickListener){
        mDeleteInvoiceOnClickListener = deleteInvoiceOnClickListener;
    }

    private  DeleteInvoiceOnClickListener getDeleteInvoiceOnClickListener(){
        return mDeleteInvoiceOnClickListener;
    }

    /**
     * Clears the layout first because a recycled holder still holds the TextViews of the item it
     * showed before. Each string gets one TextView, styled through both a themed context and a
     * default style resource. Every line except the first gets 5 pixels of top padding, so three
     * strings give padding of 0, 5 and 5. An empty list leaves the layout empty.
     */
    private void addDescribeTextView(LinearLayout describeLayout, List<String> describeList){
        describeLayout.removeAllViews();
        for (int i = 0; i < describeList.size(); i++) {
            String describe = describeList.get(i);
            TextView describeTextView = new TextView(
                    new ContextThemeWrapper(mContext, R.style.invoice_ocr_list_digest_describe_text_view),
                    null, R.style.invoice_ocr_list_digest_describe_text_view);
            describeTextView.setText(describe);
            if (i != 0) {
                describeTextView.setPadding(0, 5, 0, 0);
            }
            describeLayout.addView(describeTextView);
        }
    }

    private void isShowDeleteInvoice(LinearLayout deleteInvoiceLayout
            , InvoiceOcrListDigest invoiceOcrListDigest
            , InvoiceOcrDigestListViewHolder viewHolder ){

        // The area is shown only when deletion is allowed and the item is not marked as a repeat.
        if (mIsCanDeleteInvoice && !invoiceOcrListDigest.getIsRepeat()){
            deleteInvoiceLayout.setVisibility(View.VISIBLE);
            deleteInvoiceLayout.setOnClickListener(v -> {
                if (getDeleteInvoiceOnClickListener() != null){
                    // The position is read when the tap happens, so after an earlier row is
                    // deleted the handler reports the row's new index.
                    int currentPosition = viewHolder.getLayoutPosition();
                    getDeleteInvoiceOnClickListener().onClick(getData(currentPosition), currentPosition);
                }
            });
        }else{
            deleteInvoiceLayout.setVisibility(View.GONE);
            // The handler is removed so that a recycled view hidden for this item does not keep a
            // handler from an earlier item.
            deleteInvoiceLayout.setOnClickListener(null);
        }
    }

    /**
     * Sets the message text only when it is shown; a hidden view keeps its old text.
     */
    private void isShowRepeatMsg(boolean isShow, TextView repeatMsgTextView, String msg){
        if (isShow){
            repeatMsgTextView.setVisibility(View.VISIBLE);
            repeatMsgTextView.setText(msg);
        }else{
            repeatMsgTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the click handler only when the button is shown. A hidden button keeps any handler
     * it already had but cannot be tapped while it is GONE.
     */
    private void isShowPendingBtn(boolean isShow, Button pendingButton, InvoiceOcrDigestListViewHolder viewHolder){
        if (isShow){
            pendingButton.setVisibility(View.VISIBLE);
            registerPendingBtnClickEvent(pendingButton, viewHolder);
        }else{
            pendingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled buttons get a solid blue background and white text; disabled ones get a drawable
     * background and the remark text colour. This runs whether or not the button is visible.
     */
    private void isEnabledPendingBtn(boolean isEnabled, Button pendingButton){
        if (isEnabled){
            pendingButton.setEnabled(true);
            pendingButton.setBackgroundColor(mContext.getColor(R.color.company_dark_blue_color));
            pendingButton.setTextColor(mContext.getColor(R.color.white));
        }else{
            pendingButton.setEnabled(false);
            pendingButton.setBackgroundResource(R.drawable.invoice_ocr_result_remark_bg);
            pendingButton.setTextColor(mContext.getColor(R.color.invoice_ocr_list_remark_text_color));
        }
    }

    private void registerPendingBtnClickEvent(Button pendingBtn, InvoiceOcrDigestListViewHolder viewHolder){
        pendingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The position is read at tap time, as in the delete handler.
                    int currentPosition = viewHolder.getLayoutPosition();
                    getOnItemClickListener().onItemClick(v, getData(currentPosition), currentPosition);
                }
            }
        });
    }

    /**
     * Only the upper bound is checked. notifyItemRemoved shifts the rows below: with three items,
     * deleteItem(1) drops the second one, and the former third item rebinds at index 1.
     */
    public void deleteItem(int position){
        if (position < mDataList.size()) {
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<InvoiceOcrListDigest> getAllData() {
        return mDataList;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(List<InvoiceOcrListDigest> newDataList) {
        mDataList = newDataList;
        notifyDataSetChanged();
    }

    /**
     * Compares ids without regard to case, so "AB12" matches "ab12". Only the first match is
     * replaced and rebound. If nothing matches, nothing changes.
     */
    public void updateItem(InvoiceOcrListDigest newItem){
        for (int i = 0; i < mDataList.size(); i++) {
            InvoiceOcrListDigest mDataItem = mDataList.get(i);
            if (newItem.getId().toLowerCase().equals(mDataItem.getId().toLowerCase())){
                mDataList.set(i, newItem);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void updateItemRemark(InvoiceOcrListDigest newItem){
        for (int i = 0; i < mDataList.size(); i++) {
            InvoiceOcrListDigest mDataItem = mDataList.get(i);
            if (newItem.getId().toLowerCase().equals(mDataItem.getId().toLowerCase())){
                // Only InvoiceOcrResultResponseBean items are changed. The new remark is copied
                // into the existing bean's remarks field and the bean stays in the list. For any
                // other type the loop still stops at the first id match without changing anything.
                if (mDataItem instanceof InvoiceOcrResultResponseBean){
                    InvoiceOcrResultResponseBean bean = (InvoiceOcrResultResponseBean)mDataItem;
                    InvoiceMultiLangFiledResponseBean remark = bean.getInvoiceRemarks();
                    remark.setValue(newItem.getRemark());
                    bean.setInvoiceRemarks(remark);
                    mDataList.set(i, bean);
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull InvoiceOcrDigestListAdapter.InvoiceOcrDigestListViewHolder holder, int position) {
        InvoiceOcrListDigest data = mDataList.get(position);
        holder.mBinding.remarkTitleText.setText(data.getRemarkTitle());
        holder.mBinding.remarkEdit.setText(data.getRemark());
        addDescribeTextView(holder.mBinding.describeLayout, data.getDescribes());
        holder.mBinding.pendingButton.setText(data.getInvoiceStateDescribe());

        // When deletion is allowed, the button shows for every item that is not a repeat.
        // Otherwise it shows only for personal invoices.
        if (mIsCanDeleteInvoice) {
            isShowPendingBtn(!data.getIsRepeat(), holder.mBinding.pendingButton, holder);
        }else {
            isShowPendingBtn(data.getIsPersonalInvoice(), holder.mBinding.pendingButton, holder);
        }
        isEnabledPendingBtn(data.getCanEdit(), holder.mBinding.pendingButton);
        isShowRepeatMsg(data.getIsRepeat(), holder.mBinding.repeatMsgText,data.getRepetitionDesc());
        isShowDeleteInvoice(holder.mBinding.deleteInvoiceLayout, data, holder);
    }

    @NonNull
    @Override
    public InvoiceOcrDigestListAdapter.InvoiceOcrDigestListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and without attaching, because RecyclerView attaches
        // the row view itself.
        InvoiceOcrResultBinding digestLayout = InvoiceOcrResultBinding.inflateInto(LayoutInflater.from(parent.getContext()), parent, false);
        return new InvoiceOcrDigestListViewHolder(digestLayout);
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener<InvoiceOcrListDigest> onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Returns the listener as a raw type, so registerPendingBtnClickEvent can call onItemClick
     * without a type check.
     */
    public RecyclerViewOnItemClickListener getOnItemClickListener() {
        return mItemClickListener;
    }

    /**
     * A position past the end throws a NullPointerException through throw null. A negative
     * position fails in List.get.
     */
    public InvoiceOcrListDigest getData(int position) {
        if (position < mDataList.size()) {
            return mDataList.get(position);
        }
        throw null;
    }
}
