/*
 * Serves a RecyclerView whose rows are the data items followed by one footer row, which shows the
 * load-more state and asks for the next page when it is bound. Item holders are built by
 * reflection. The holder class is read from the concrete subclass's second type argument and is
 * given a row inflated by the binding class's static inflate method; renderItemView then fills it.
 * Binding the footer while mHasMore is set and no load is pending sets mIsPullUpLoading and posts
 * onLoadMore. The caller answers with setData, which clears the flag and refreshes the footer, or
 * with loadMoreFailure, which offers a retry on the footer text.
 */
package com.brateno.unifiedplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;

import app.invoice.binding.LoadMoreFooterBinding;
import app.util.LogHelper;
import app.util.ResourceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The concrete adapter must extend this class directly, with concrete type arguments. VH must have
 * a public constructor that takes exactly (that adapter class, the binding class), because
 * getConstructor matches parameter types exactly.
 */
public abstract class BasePullUpRecyclerAdapter<T, VH extends BasePullUpRecyclerAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<VH> {

    // 默认布局Type, 列表项Type
    public static final int NORMAL_TYPE = 0;

    // 加载更多布局Type
    public static final int FOOT_TYPE = 1;
    public static final String TAG = "BasePullUpRecyclerAdapter";
    // 现有数据
    public List<T> mDataList;
    public Context mContext;
    // 更多数据监听器
    public OnLoadMoreListener mOnLoadMoreListener;
    // 点击事件监听器
    public RecyclerViewOnItemClickListener<T> mItemClickListener;
    public LayoutInflater mInflate;
    // 是否有更多数据
    public boolean mHasMore = false;
    // 是否加载更多状态（加载中）
    public boolean mIsPullUpLoading = false;
    public RecyclerView mRecyclerView;
    /**
     * Must declare a static inflate(LayoutInflater, ViewGroup, boolean), and its result is passed
     * to the holder constructor.
     */
    public Class<? extends Object> mViewBindingClz;

    /**
     * 构造函数
     *
     * @param viewBindingClz 标准View绑定类
     * @param context        环境
     * @param dataList       数据
     * @param recyclerView   列表
     */
    public BasePullUpRecyclerAdapter(Class<? extends Object> viewBindingClz, Context context,
                                     List<T> dataList, RecyclerView recyclerView) {

        // The list reference is kept, not copied, so appends made by setData go into the caller's
        // list.
        mViewBindingClz = viewBindingClz;
        mContext = context;
        mDataList = dataList;
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // 底部
        if (position == getItemCount() - 1) {
            return FOOT_TYPE;
        }

        return NORMAL_TYPE;
    }

    /**
     * 设置最新数据
     *
     * @param dataList 最新数据
     */
    private void setNewData(List<T> dataList) {
        mDataList = dataList;
    }

    /**
     * 结束加载更多
     */
    private void endPullUpLoading() {
        mIsPullUpLoading = false;
    }

    /**
     * 设置加载更多状态（加载中）
     */
    private void setPullUpLoading() {
        mIsPullUpLoading = true;
    }

    /**
     * 是否加载更多中
     *
     * @return true - 是；false - 否；
     */
    private boolean isPullUpLoading() {
        return mIsPullUpLoading;
    }

    @Nullable
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer branch below also uses this inflater, so it is set before either branch runs.
        mInflate = LayoutInflater.from(getContext());

        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case NORMAL_TYPE:
                try {
                    // 利用反射自动绑定ViewHolder
                    ParameterizedType parameterizedType = (ParameterizedType) getClass().
                            getGenericSuperclass();
                    Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                    Class clz = (Class) actualTypeArguments[1];

                    // The adapter class comes first because an inner class constructor takes its
                    // enclosing instance as a hidden first parameter, which is why newInstance is
                    // given this.
                    Class[] typePrams = new Class[]{this.getClass(), mViewBindingClz};
                    Constructor vhConstructor = clz.getConstructor(typePrams);
                    //引用类型的参数才可以传null，基本类型传null会报错
                    Method inflateMethod = mViewBindingClz.getMethod("inflate", LayoutInflater.class,
                            ViewGroup.class, boolean.class);
                    // inflate is static, so the target is null; false leaves attaching the row to
                    // RecyclerView.
                    Object invoke = inflateMethod.invoke(null, mInflate, parent, false);
                    baseViewHolder = (BaseViewHolder) vhConstructor.newInstance(this, invoke);
                } catch (Exception ex) {
                    LogHelper.logException(ex, TAG);
                }
                break;
            case FOOT_TYPE:
                LoadMoreFooterBinding loadMoreFooterBinding = LoadMoreFooterBinding.inflateInto
                        (mInflate, parent, false);
                baseViewHolder = new FootViewHolder(loadMoreFooterBinding);
                break;
            default:
                break;
        }
        return (VH) baseViewHolder;
    }

    /**
     * 绑定item布局
     *
     * @param holder viewHolder
     * @param item   条目对象
     */
    public abstract void renderItemView(VH holder, T item);

    /**
     * 底部更多布局
     *
     * @param holder viewHolder
     */
    private void renderFooterView(BaseViewHolder holder) {
        // Runs on every footer bind, including the rebinds caused by notifyItemChanged and
        // notifyDataSetChanged.
        FootViewHolder footViewHolder = (FootViewHolder) holder;
        footViewHolder.mBinding.itemContainer.setVisibility(View.VISIBLE);
        if (mHasMore) {
            // Only the first bind after the flag is cleared starts a load; rebinds while a request
            // is pending leave the footer as it is.
            if (!isPullUpLoading()) {
                // 设置加载更多状态
                setPullUpLoading();
                footViewHolder.mBinding.loadingProgress.setVisibility(View.VISIBLE);
                footViewHolder.mBinding.loadMoreStateText.setText(ResourceUtils.getStringById(R.string
                        .common_loading_more));
                // Removes a retry click that loadMoreFailure may have left on the text.
                footViewHolder.mBinding.loadMoreStateText.setOnClickListener(null);

                if (mOnLoadMoreListener != null) {
                    // Posting runs the listener after the current bind pass, so a listener that
                    // calls setData at once does not notify the adapter in the middle of layout.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        } else {
            if (mDataList.size() >= 0) {
                // With no more data, the spinner is hidden and the end text is shown.
                footViewHolder.mBinding.loadingProgress.setVisibility(View.GONE);
                footViewHolder.mBinding.loadMoreStateText.setText
                        (ResourceUtils.getStringById(R.string.common_no_more_data));
            }
        }
    }

    /**
     * 获取数据数量
     */
    @Override
    public int getItemCount() {
        // 底部布局
        return mDataList == null ? 0 : mDataList.size() + 1;
    }

    /**
     * 获取指定数据
     *
     * @param position 数据位置
     * @return 数据
     */
    public T getItem(int position) {
        // Returns null for the footer position, which equals the list size, and for negative
        // positions.
        return position < 0 || position >= mDataList.size() ? null : mDataList.get(position);
    }

    /**
     * 设置数据
     *
     * @param isRefresh true - 刷新，false - 新增
     * @param newDataList  数据列表
     * @param hasMoreData   是否有更多数据
     */
    public void setData(boolean isRefresh, List<T> newDataList, boolean hasMoreData) {

        // Captured before the list changes: the old size is the old footer's position. For
        // example, with 10 items the footer is at 10. After 5 more are appended,
        // notifyItemChanged(10) is posted, as that row is now an item.
        int footViewPosition = mDataList.size();

        // A null list counts as zero new items, so in the append case nothing is added.
        int newDataCount = newDataList == null ? 0 : newDataList.size();
        // A refresh replaces the list reference, even with null, after which getItemCount is 0 and
        // no footer row exists; otherwise items are appended to the existing list.
        if (isRefresh) {
            // 刷新数据
            setNewData(newDataList);
            notifyDataSetChanged();
        } else if (newDataCount > 0) {
            // 新增数据，刷新列表前端数据
            mDataList.addAll(newDataList);

            // 刷新列表前端数据
            notifyDataSetChanged();
        }

        // After a refresh the full notify already rebinds the footer, so only appends need the
        // posted footer refresh. For example, appending zero items with hasMoreData true posts
        // notifyItemChanged on the old footer position, which is still the footer. It rebinds with
        // the flag cleared, and onLoadMore fires again.
        if (hasMoreData) {
            // 设置有更多数据状态
            setHasMoreData();
            if (!isRefresh) {
                // 刷新底部数据
                loadMoreComplete(footViewPosition);
            }
        } else {
            // 设置无更多数据状态
            setHasNoMoreData();
            // 刷新底部数据
            loadMoreEnd();
        }
    }

    /**
     * 加载更多结束（加载无更多状态）
     */
    private void loadMoreEnd() {
        endPullUpLoading();
        // The posted full refresh rebinds the footer, which with mHasMore false shows the end
        // text.
        mRecyclerView.post(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置没有更多数据状态
     */
    public void setHasNoMoreData() {
        setPullUpLoading();
        mHasMore = false;
    }

    /**
     * 加载更多失败
     */
    public void loadMoreFailure() {

        // The footer is always the last adapter position.
        FootViewHolder footViewHolder = (FootViewHolder) mRecyclerView.findViewHolderForAdapterPosition
                (getItemCount() - 1);
        // The footer has no holder while it is scrolled off screen.
        if (footViewHolder == null) {
            return;
        }
        // 加载失败状态
        footViewHolder.mBinding.loadMoreStateText.setText
                (ResourceUtils.getStringById(R.string.common_load_data_failure));

        // The loading flag is still set from the footer bind, so rebinding the footer will not
        // request again. A retry goes only through this click, which calls onRetry rather than
        // onLoadMore.
        footViewHolder.mBinding.loadMoreStateText.setOnClickListener(view -> {
            if (mOnLoadMoreListener != null) {
                // 重新设置加载中状态
                ((TextView) view).setText(ResourceUtils.getStringById(R.string
                        .common_loading_more));

                // 重新加载
                mOnLoadMoreListener.onRetry();
            }
        });
    }

    /**
     * 设置有更多数据状态
     */
    public void setHasMoreData() {
        // Clearing the flag lets the next footer bind request another page.
        endPullUpLoading();
        mHasMore = true;
    }

    /**
     * 加载更多完成（数据加载完成，还有更多数据）
     *
     * @param footViewPosition footView位置
     */
    private void loadMoreComplete(final int footViewPosition) {
        // Cleared before the posted notify, so the footer bound by that notify can start the next
        // load.
        endPullUpLoading();

        mRecyclerView.post(new Runnable() {
            public void run() {
                notifyItemChanged(footViewPosition);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Dispatches on the holder's view type. Items are read by layout position, and getItem
        // gives null when that is out of range.
        switch (holder.getItemViewType()) {
            case NORMAL_TYPE:
                renderItemView(holder, getItem(holder.getLayoutPosition()));
                break;
            case FOOT_TYPE:
                renderFooterView(holder);
                break;
            default:
                break;
        }
    }

    public RecyclerViewOnItemClickListener<T> getOnItemClickListener() {
        return mItemClickListener;
    }

    public void setOnItemClickListener(RecyclerViewOnItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public Context getContext() {
        return mContext;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    /**
     * 加载更多Listener
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 重新加载
         */
        void onRetry();
    }

    /**
     * Inner, not static, so each holder belongs to an adapter instance; the reflective constructor
     * call supplies it.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the footer binding so that renderFooterView and loadMoreFailure can reach its views.
     */
    public class FootViewHolder extends BaseViewHolder {

        public LoadMoreFooterBinding mBinding;

        public FootViewHolder(LoadMoreFooterBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }

    }

}
