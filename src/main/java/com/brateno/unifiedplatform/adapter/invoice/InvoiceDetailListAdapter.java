/*
 * Shows invoice detail rows of two kinds, block titles and fields, whose view type comes from each
 * item's getIsBlockTitle flag. Two lists are kept: the one passed in, and a render list made from
 * it by SerialUtils.deepCopy. Binding, updateItem and the error and change scans all read or write
 * the render list, and resetData rebuilds that list from the list passed in. Field rows show
 * either text, which is clickable only while input is enabled, or a file thumbnail that opens a
 * viewer when tapped. Items whose getIsShow is false are collapsed to zero height instead of being
 * removed, so positions stay the same as in the list.
 */
package com.brateno.unifiedplatform.adapter.invoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceDetailFiled;

import app.invoice.binding.InvoiceDetailBinding2;
import app.invoice.binding.InvoiceDetailBlockTitleBinding;
import app.util.LogHelper;
import app.util.JsonArrayUtils;
import app.util.ResourceUtils;
import app.invoice2.InvoiceNavigator;
import app.util.SerialUtils;
import app.util.ToastHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InvoiceDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = InvoiceDetailListAdapter.class.getSimpleName();

    /**
     * Matched as substrings anywhere in a URL, in exactly these two casings; for example "a.Pdf"
     * matches neither PDF constant.
     */
    public static final String OFD_URL_SIGN_TO_LOWER_CASE = ".ofd";
    public static final String OFD_URL_SIGN_TO_UPPER_CASE = ".OFD";
    public static final String PDF_URL_SIGN_TO_LOWER_CASE = ".pdf";
    public static final String PDF_URL_SIGN_TO_UPPER_CASE = ".PDF";
    public static final int TITLE_TYPE = 0;
    public static final int FILED_TYPE = 1;

    public List<InvoiceDetailFiled> mOriginalDataList;
    public List<InvoiceDetailFiled> mRenderDataList;
    public final Context mContext;
    public final LayoutInflater mLayoutInflater;
    /**
     * Controls whether text rows get a click listener; setInputIsEnable rebinds every row so a
     * change takes effect at once.
     */
    public boolean mInputIsEnableFlag = true;
    public int mNormalTextColor;
    public int mChangedTextColor;
    /**
     * Maps a view type to the row height saved just before that row was collapsed, so one saved
     * height is shared by all rows of the same type.
     */
    private final SparseIntArray mRowHeights = new SparseIntArray();

    public RecyclerViewOnItemClickListener<InvoiceDetailFiled> mOnItemClickListener;

    public InvoiceDetailListAdapter(Context context, List<InvoiceDetailFiled> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        copyRenderUseDataList(data);
        // Both colours are resolved once here; renderIsChangedSign then switches a text row
        // between them.
        mNormalTextColor = mContext.getColor(R.color.invoice_text_grey);
        mChangedTextColor = mContext.getColor(R.color.invoice_filed_change_text_color);
    }

    private void copyRenderUseDataList(List<InvoiceDetailFiled> dataList) {
        mOriginalDataList = dataList;
        // Later edits go to this list only, while mOriginalDataList keeps the caller's reference
        // for resetData and getOriginalData.
        mRenderDataList = (List) SerialUtils.deepCopy(mOriginalDataList);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TITLE_TYPE;
        // getData throws NullPointerException when position is at or past the end of the render
        // list.
        InvoiceDetailFiled filedItem = getData(position);
        if (filedItem.getIsBlockTitle()) {
            viewType = TITLE_TYPE;
        } else {
            viewType = FILED_TYPE;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        if (getRenderUseDataList() == null) {
            return 0;
        }

        return getRenderUseDataList().size();
    }

    public void setInputIsEnable(boolean enableFlag) {
        mInputIsEnableFlag = enableFlag;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type, so each holder is rendered with the binding that
        // onCreateViewHolder created for it.
        if (holder.getItemViewType() != TITLE_TYPE) {
            renderFiledView(holder, position);
        } else {
            renderBlockTitleView(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType != TITLE_TYPE) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            InvoiceDetailBinding2 binding = InvoiceDetailBinding2.inflateInto(inflater, parent, false);
            viewHolder = new InvoiceDetailListViewHolder(binding);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            InvoiceDetailBlockTitleBinding binding = InvoiceDetailBlockTitleBinding.inflate(inflater, parent, false);
            viewHolder = new InvoiceDetailBlockTitleViewHolder(binding);
        }

        return viewHolder;
    }

    /**
     * Scans the render list and stops at the first item flagged as an error.
     */
    public boolean isContainsErrorFiled() {
        boolean containsFlag = false;

        List<InvoiceDetailFiled> dataList = getRenderUseDataList();
        for (int i = 0; i < dataList.size(); i++) {
            InvoiceDetailFiled filedItem = dataList.get(i);
            if (filedItem.getContentIsError()) {
                containsFlag = true;
                break;
            }
        }

        return containsFlag;
    }

    /**
     * Same scan as isContainsErrorFiled but for the changed flag, and guarded by
     * JsonArrayUtils.isNotEmpty before the loop.
     */
    public boolean isContainsChangedFiled() {
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        atomicBoolean.set(false);

        List<InvoiceDetailFiled> dataList = getRenderUseDataList();
        if (JsonArrayUtils.isNotEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                InvoiceDetailFiled filedItem = dataList.get(i);
                if (filedItem.getIsChanged()) {
                    atomicBoolean.set(true);
                    break;
                }
            }
        }

        return atomicBoolean.get();
    }

    /**
     * Discards every edit made through updateItem by rebuilding the render list from
     * mOriginalDataList.
     */
    public void resetData() {
        setData(mOriginalDataList);

        notifyDataSetChanged();
    }

    /**
     * Replaces only the render-list entry; any exception, such as an index out of range, is logged
     * and the row is not refreshed.
     */
    public void updateItem(InvoiceDetailFiled filedItem, int index) {
        try {
            getRenderUseDataList().set(index, filedItem);
            notifyItemChanged(index);
        } catch (Exception exception) {
            LogHelper.logException(exception, TAG);
        }
    }

    private void isRenderByChangedFiledContentColor(TextView contentTextView, boolean isChanged) {
        if (isChanged) {
            contentTextView.setTextColor(mChangedTextColor);
        } else {
            contentTextView.setTextColor(mNormalTextColor);
        }
    }

    private RecyclerViewOnItemClickListener<InvoiceDetailFiled> getOnItemClickItem() {
        return mOnItemClickListener;
    }

    public void setOnItemClickItem(RecyclerViewOnItemClickListener<InvoiceDetailFiled> clickItem) {
        mOnItemClickListener = clickItem;
    }

    public void setData(List<InvoiceDetailFiled> data) {
        copyRenderUseDataList(data);

        notifyDataSetChanged();
    }

    public List<InvoiceDetailFiled> getRenderUseDataList() {
        return mRenderDataList;
    }

    public List<InvoiceDetailFiled> getOriginalDataList() {
        return mOriginalDataList;
    }

    public InvoiceDetailFiled getData(int position) {
        List<InvoiceDetailFiled> dataList = getRenderUseDataList();

        // An index at or past the end is reported as a NullPointerException rather than
        // IndexOutOfBoundsException.
        if (position >= dataList.size()) {
            throw new NullPointerException();
        } else {
            return dataList.get(position);
        }
    }

    public InvoiceDetailFiled getOriginalData(int position) {
        List<InvoiceDetailFiled> dataList = getOriginalDataList();
        if (position >= dataList.size()) {
            throw new NullPointerException();
        } else {
            return dataList.get(position);
        }
    }

    private boolean isPdfUrl(String url) {
        boolean isPdfFlag = false;

        if (url.contains(PDF_URL_SIGN_TO_LOWER_CASE) ||
                url.contains(PDF_URL_SIGN_TO_UPPER_CASE)) {
            isPdfFlag = true;
        }

        return isPdfFlag;
    }

    private boolean isOfdUrl(String url) {
        boolean isOfdFlag = false;

        if (url.contains(OFD_URL_SIGN_TO_LOWER_CASE) ||
                url.contains(OFD_URL_SIGN_TO_UPPER_CASE)) {
            isOfdFlag = true;
        }

        return isOfdFlag;
    }

    /**
     * The URL is stored as the view's tag for two reasons: the Glide callback compares against it,
     * and the click listener reads the file URL back from it. PDF is checked before OFD, and only
     * other URLs are fetched as a bitmap. Each case first shows its own placeholder.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        imageView.setTag(imageUrl);
        if (isPdfUrl(imageUrl)) {
            imageView.setImageResource(R.drawable.ic_pdf_place_holder);
        } else if (isOfdUrl(imageUrl)) {
            imageView.setImageResource(R.drawable.ic_ofd_place_holder);
        } else {
            imageView.setImageResource(R.drawable.ic_invoice_img_place_holder);
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    Transition<? super Bitmap> transition) {
                            // A recycled ImageView may already show a newer URL when an older load
                            // finishes, so the bitmap is applied only if the tag still matches.
                            if (TextUtils.equals(imageUrl, (String) imageView.getTag())) {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileUrl = (String)v.getTag();

                // OFD files only show a toast; every other URL, PDFs included, goes to
                // showFullWindowImage.
                if (isOfdUrl(fileUrl)) {
                    ToastHelper.showShortToast(ResourceUtils.getStringById(
                            R.string.toast_invoice_center_detail_ofd_file_can_not_preview));
                } else {
                    showFullWindowImage(fileUrl);
                }
            }
        });
    }

    private void showFullWindowImage(String resourceUrl) {
        // The cast requires that the adapter was created with a BaseActivity as its context
        // whenever a file thumbnail is tapped.
        BaseActivity baseActivity = (BaseActivity)mContext;

        InvoiceNavigator.openOfficeFile(baseActivity,
                resourceUrl,
                "",
                false);
    }

    /**
     * The position is captured at bind time and looked up again with getData when the click
     * happens. When input is disabled, any listener left on a recycled view is removed.
     */
    private void registerContentClickListener(int position, TextView contentTextView) {
        if (!mInputIsEnableFlag) {
            if (contentTextView != null) {
                contentTextView.setOnClickListener(null);
            }
            return;
        }

        if (contentTextView != null) {
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickItem() != null) {
                        getOnItemClickItem().onItemClick(contentTextView, getData(position), position);
                    }
                }
            });
        }
    }

    private void renderIsChangedSign(TextView contentText, boolean isChanged) {
        isRenderByChangedFiledContentColor(contentText, isChanged);
    }

    private void renderIsErrorSign(ImageView errorImage, boolean isError) {
        if (isError) {
            errorImage.setVisibility(View.VISIBLE);
        } else {
            errorImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the icon and hides the text view, so the changed-colour and text-click handling do not
     * apply to file rows.
     */
    private void renderFileView(InvoiceDetailListViewHolder viewHolder, String fileUrl) {
        viewHolder.mBinding.filedContentIcon.setVisibility(View.VISIBLE);
        viewHolder.mBinding.filedContentText.setVisibility(View.GONE);

        loadImage(viewHolder.mBinding.filedContentIcon, fileUrl);
    }

    private void renderFiledView(InvoiceDetailListViewHolder viewHolder, String filedContent, int position) {
        viewHolder.mBinding.filedContentText.setVisibility(View.VISIBLE);
        viewHolder.mBinding.filedContentIcon.setVisibility(View.GONE);

        viewHolder.mBinding.filedContentText.setText(filedContent);
        registerContentClickListener(position, viewHolder.mBinding.filedContentText);
    }

    private void setFiledTitle(TextView filedTitleText, String filedTitleContent) {
        if (filedTitleText == null) {
            return;
        }

        // A null or empty title leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(filedTitleContent)) {
            filedTitleText.setText(filedTitleContent);
        }
    }

    // The split line is hidden on the first row and directly below a block title.
    private void renderTopSplitLine(View lineView, int position) {
        View splitLine = lineView;
        boolean previousIsBlockFlag = false;
        if (position > 0) {
            // For example, at position 3, if item 2 is a block title, the line is hidden; if item
            // 2 is a field, the line is shown.
            InvoiceDetailFiled previousData = getData(position - 1);
            previousIsBlockFlag = previousData.getIsBlockTitle();
        }

        if (position == 0 || previousIsBlockFlag) {
            splitLine.setVisibility(View.GONE);
        } else {
            splitLine.setVisibility(View.VISIBLE);
        }
    }

    private void renderFiledView(RecyclerView.ViewHolder viewHolder, int position) {
        InvoiceDetailListViewHolder filedViewHolder = (InvoiceDetailListViewHolder)viewHolder;
        InvoiceDetailFiled filedItem = getRenderUseDataList().get(position);
        // A hidden item returns before any content is bound, so the collapsed row keeps whatever
        // its recycled views last showed.
        if (!filedItem.getIsShow()) {
            hideListRow(viewHolder);
            return;
        }
        // Needed on every visible bind, because a recycled holder may have been collapsed for an
        // earlier hidden item.
        showListRow(viewHolder);

        setFiledTitle(filedViewHolder.mBinding.filedDescribeText, filedItem.getFiledName());
        if (filedItem.getIsFileContent()) {
            renderFileView(filedViewHolder, filedItem.getFiledFileContent());
        } else {
            renderFiledView(filedViewHolder, filedItem.getFiledTextContent(), position);
            renderIsChangedSign(filedViewHolder.mBinding.filedContentText, filedItem.getIsChanged());
        }
        // The error icon is set for both file and text rows.
        renderIsErrorSign(filedViewHolder.mBinding.errorSignIcon, filedItem.getContentIsError());

        renderTopSplitLine(filedViewHolder.mBinding.splitLine, position);
    }

    private void renderBlockTitleView(RecyclerView.ViewHolder viewHolder, int position) {
        InvoiceDetailBlockTitleViewHolder blockTitleViewHolder =
                (InvoiceDetailBlockTitleViewHolder)viewHolder;
        InvoiceDetailFiled filedItem = getRenderUseDataList().get(position);
        if (!filedItem.getIsShow()) {
            hideListRow(viewHolder);
        } else {
            showListRow(viewHolder);
        }
    }

    // Collapses the row by giving it zero height.
    private void hideListRow(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // The height is saved only when it is non-zero, so collapsing an already collapsed row
        // does not overwrite the stored height with 0. For example, a WRAP_CONTENT row (-2) stores
        // -2 and then becomes 0.
        if (layoutParams.height != 0) {
            mRowHeights.put(viewHolder.getItemViewType(), layoutParams.height);
        }
        layoutParams.height = 0;
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    // Restores the height a row had before it was collapsed.
    private void showListRow(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // If nothing has been stored for this view type, the current height is the default, so the
        // row is left unchanged; otherwise a collapsed row gets back, for example, -2.
        int height = mRowHeights.get(viewHolder.getItemViewType(), layoutParams.height);
        if (layoutParams.height != height) {
            layoutParams.height = height;
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    public class InvoiceDetailListViewHolder extends RecyclerView.ViewHolder {
        public InvoiceDetailBinding2 mBinding;

        public InvoiceDetailListViewHolder(InvoiceDetailBinding2 binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public class InvoiceDetailBlockTitleViewHolder extends RecyclerView.ViewHolder {
        public InvoiceDetailBlockTitleBinding mBinding;

        public InvoiceDetailBlockTitleViewHolder(InvoiceDetailBlockTitleBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
