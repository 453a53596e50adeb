/*
 * Runs the invoice list screen: a company header, three filter popups, a search box, a paged
 * swipe-to-delete list and a floating menu for adding invoices or opening a manual. Startup loads
 * the user's default company first, and only its success wires pull-to-refresh and requests page
 * 1. Filter choices, search text and page numbers are posted into InvoiceFilterViewModel; a list
 * request is made whenever its filter result changes, with page 1 replacing the rows and later
 * pages appending. Network calls run in RxJava Observables that show a loading dialog while
 * subscribed, and EventBus messages refresh the list or update single rows.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.BasePullUpRecyclerAdapter;
import com.brateno.unifiedplatform.adapter.DropDownSingleSelectListAdapter;
import com.brateno.unifiedplatform.adapter.invoice.InvoiceDigestListAdapter;
import com.brateno.unifiedplatform.bean.invoice.InvoiceDetailFilterResultBean;
import com.brateno.unifiedplatform.bean.invoice.InvoiceDynamicFilterDataBean;
import com.brateno.unifiedplatform.bean.invoice.InvoiceListFilterResultBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceAgentItemResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceCompanyItemResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceCompanyResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDigestResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceListResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceSearchConditionResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceTypeResponse;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.service.InvoiceService;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.OnPopWindowDismissListener;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.DropDownPopWindowItem;
import com.brateno.unifiedplatform.model.invoice.InvoiceDigest;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.invoice.binding.InvoiceMainBinding;
import app.invoice.model.InvoiceDigest2;
import app.util.AppInfo;
import app.util.DensityUtils;
import app.util.DisposableUtils;
import app.util.ResourceUtils;
import app.util.ToastHelper;
import app.invoice.InvoiceUserManager;
import app.invoice.SortOptions;
import app.invoice2.InvoiceNavigator;
import app.network.BaseRequest;
import app.invoice.viewmodel.InvoiceFilterViewModel;
import app.ui.dialog.DropDownPopWindow;
import app.invoice.filter.popup.InvoiceFilterPopup;
import app.invoice.filter.popup.InvoicePickerDialog;
import app.invoice.filter.popup.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceMainActivity extends InvoiceBaseActivity {
    /**
     * Created lazily by the first successful page-1 response, so it is null until then; the swipe
     * menu, row clicks and load-more listener are attached at that point.
     */
    public InvoiceDigestListAdapter digestAdapter;

    /**
     * Built once by getRefreshListener; both a user swipe and refreshList go through this same
     * instance.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Each popup is created the first time its filter is needed (the status one already at
     * startup) and reused afterwards, so its listeners are bound only once.
     */
    public DropDownPopWindow<Integer> statusPopWindow;
    public DropDownPopWindow<String> invoiceTypePopWindow;
    public InvoiceFilterPopup detailFilterPopWindow;
    /**
     * Replaced on every company-info load by createCompanyMapper; null until the first load
     * succeeds, so showCompanyPicker does nothing before then.
     */
    public InvoicePickerDialog<InvoiceCompanyItemResponseBean> companyPicker;
    /**
     * Built by showAgentPicker after the agent list is first fetched; later taps on the agent
     * button reuse it without a request.
     */
    public InvoicePickerDialog<InvoiceAgentItemResponseBean> agentPicker;

    public InvoiceFilterViewModel viewModel;

    /**
     * Page 1 uses the refresh pair and every later page the load-more pair; each callback is
     * created on first use by its getter and then reused.
     */
    public BaseRequest.SuccessCallback<InvoiceListResponseBean> loadMoreSuccessCallback, refreshSuccessCallback;
    public BaseRequest.ErrorCallback loadMoreErrorCallback, refreshErrorCallback;

    /**
     * Link and title used by the Q&A float button; only non-empty values from company info
     * overwrite them, so they stay empty strings until then.
     */
    public String manualUrl = "";
    public String manualTitle = "";

    public InvoiceMainBinding binding;

    /**
     * Runs from onCreate after initViewModel, because the search action and the company load post
     * into viewModel. The control tag must be 0 before any click since toggleMenu unboxes it. The
     * company request is asynchronous, so initFilterDefaults runs without waiting for it.
     */
    public final void init() {
        setTextIfNotEmpty(binding.titleBar.topBarTitle,
                ResourceUtils.getStringById(R.string.invoice_center_list_title));
        registerClickListener();
        setupSearchAction();
        setViewTag(binding.floatMenuControl, 0);
        reloadCompanyInfo();
        initFilterDefaults();
    }

    public final void loadCompanyInfo(ICallBack iCallBack) {

        // The source runs on the io scheduler; observeOn comes before map, so createCompanyMapper
        // builds the company picker on the main thread before onNext passes the data to
        // applyCompanyInfo. doFinally dismisses the loading dialog when the stream is disposed or
        // fails.
        Observable.create(createCompanySource())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(createCompanyMapper())
                .doOnSubscribe(disposable -> showLoadDialog())
                .doFinally(this::dismissDialog)
                .subscribe(new Observer<InvoiceCompanyResponseBean>() {
                    public Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(InvoiceCompanyResponseBean invoiceCompanyResponseBean) {
                        // Order matters: the picker was assigned in the map step, so
                        // applyCompanyInfo can preselect the default company in it.
                        applyCompanyInfo(invoiceCompanyResponseBean);
                        toggleAgentButton(invoiceCompanyResponseBean.isHasAgentUser());
                        setManualUrl(invoiceCompanyResponseBean.getManualFileUrl());
                        setManualTitle(invoiceCompanyResponseBean.getManualTitle());
                        // The caller's callback runs only after the header, agent button and
                        // manual link have been updated.
                        if (iCallBack != null) {
                            iCallBack.success();
                        }
                        // The source never calls onComplete, so disposing here is what ends the
                        // subscription and lets doFinally dismiss the loading dialog.
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Result errors show their own message; anything else, including the
                        // NullPointerException raised for a null response, shows the generic text.
                        // The dialog's button then finishes the activity.
                        String errorMsg =
                                ResourceUtils.getStringById(R.string.tip_response_error_normal);
                        if (e instanceof ResponseResultException) {
                            errorMsg = ((ResponseResultException) e).getMessage();
                        }
                        showErrorDialog(errorMsg);
                        if (iCallBack != null) {
                            iCallBack.failure();
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hides the spinner that loadInvoiceList turns on for page 1 or that a user swipe started.
     */
    public final void stopRefreshing() {
        binding.invoiceRefresh.setRefreshing(false);
    }

    /**
     * Called from setupRecyclerView before the adapter is attached: it installs the per-row swipe
     * menu and the handler for taps on it.
     */
    public final void setupItemMenuClick(SwipeRecyclerView mRecyclerView) {
        setupSwipeMenu(mRecyclerView);
        setupItemMenuClickListener(mRecyclerView);
    }

    public final void setupSwipeMenu(SwipeRecyclerView mRecyclerView) {
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Rows with no digest get no menu; every other row gets a 100 dp delete item
                // filling the row height, red when the invoice can be deleted and grey otherwise,
                // so a grey item still opens but its tap is ignored below.
                InvoiceDigest mInvoiceDigest = digestAdapter.getItem(position);
                if (mInvoiceDigest == null) {
                    return;
                }
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setWidth(DensityUtils.dpToPx(mContext, 100));
                deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setText(ResourceUtils.getStringById(R.string.common_delete));
                deleteItem.setTextSize(Gravity.CENTER);
                deleteItem.setTextColor(getResources().getColor(R.color.white));
                if (mInvoiceDigest.getCanDelete()) {
                    deleteItem.setBackgroundColorResource(R.color.delete_red_color);
                } else {
                    deleteItem.setBackgroundColorResource(R.color.grey);
                }
                rightMenu.addMenuItem(deleteItem);

            }
        };
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
    }

    public final void setupItemMenuClickListener(final SwipeRecyclerView mRecyclerView) {

        OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // The menu is closed first, whether or not a delete follows.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                menuBridge.getPosition();

                // -1 is the library's right-menu direction, where the delete item was added; the
                // digest is looked up again by position and only deletable invoices are sent for
                // deletion.
                if (direction == -1) {
                    InvoiceDigest mInvoiceDigest = digestAdapter.getItem(position);
                    if (mInvoiceDigest.getCanDelete()) {
                        deleteInvoice(mInvoiceDigest.getId(), position);
                    }
                }
            }
        };

        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
    }

    /**
     * Runs InvoiceDeleteSubscriber on the io scheduler and, back on the main thread, removes the
     * row at the captured position only when true is emitted; false and errors both show the same
     * failure toast.
     */
    public final void deleteInvoice(String id, int position) {

        Observable.create(new InvoiceDeleteSubscriber(this, id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoadDialog())
                .doFinally(this::dismissDialog)
                .subscribe(new Observer<Boolean>() {
                    public Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Disposed first because the source never completes; this ends the stream
                        // and lets doFinally close the loading dialog.
                        DisposableUtils.dispose(disposable);
                        if (aBoolean) {
                            digestAdapter.deleteItem(position);
                        } else {
                            ToastHelper.showShortToast(
                                    ResourceUtils.getStringById(R.string.toast_invoice_center_list_delete_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DisposableUtils.dispose(disposable);
                        ToastHelper.showShortToast(
                                ResourceUtils.getStringById(R.string.toast_invoice_center_list_delete_failure));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only called from the page-1 success callback while no adapter exists, so the list starts
     * empty and is filled right after. Layout manager, divider (only when the drawable resolves),
     * animator, swipe handlers and listeners are all set before setAdapter.
     */
    public final void setupRecyclerView() {
        digestAdapter = new InvoiceDigestListAdapter(mContext, new ArrayList<>(),
                binding.invoiceList);

        Drawable mDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.invoice_decoration);

        DividerItemDecoration mItemDecoration = new DividerItemDecoration(mContext, LinearLayout.VERTICAL);
        if (mDrawable != null) {
            mItemDecoration.setDrawable(mDrawable);
        }

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        binding.invoiceList.setLayoutManager(mLinearLayoutManager);
        binding.invoiceList.addItemDecoration(mItemDecoration);
        binding.invoiceList.setItemAnimator(new DefaultItemAnimator());
        setupItemMenuClick(binding.invoiceList);
        digestAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<InvoiceDigest>() {
            @Override
            public void onItemClick(View view, InvoiceDigest data, int position) {
                openInvoiceDetail(data);
            }

            @Override
            public void onItemLongClick(View view, InvoiceDigest data, int position) {

            }
        });
        // Reaching the end requests the next page; a retry re-posts the current page index instead
        // of advancing it.
        digestAdapter.setOnLoadMoreListener(new BasePullUpRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                nextPage();
            }

            @Override
            public void onRetry() {
                refreshPage();
            }
        });
        binding.invoiceList.setAdapter(digestAdapter);
    }

    /**
     * Only adds the agent button; a false value removes nothing, so a button added by an earlier
     * load stays.
     */
    public final void toggleAgentButton(boolean isAgent) {
        if (isAgent) {
            setupTopBarAgentButton();
        }
    }

    /**
     * Empty or null links are ignored, so an earlier non-empty value is kept.
     */
    public final void setManualUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        manualUrl = url;
    }

    public final String getManualUrl() {
        return manualUrl;
    }

    /**
     * Same rule as setManualUrl: an empty title keeps the previous value.
     */
    public final void setManualTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            return;
        }

        manualTitle = title;
    }

    public final String getManualTitle() {
        return manualTitle;
    }

    /**
     * Reads the current page index and posts one more, e.g. 2 becomes 3. postValue delivers later
     * on the main thread, so a second call before delivery reads the old value again and posts the
     * same number.
     */
    public final void nextPage() {
        viewModel.getPageIndex().postValue(viewModel.getPageIndex().getValue() + 1);
    }

    /**
     * Posts the unchanged page index as a retry for the page that failed, e.g. 3 stays 3.
     */
    public final void refreshPage() {
        viewModel.getPageIndex().postValue(viewModel.getPageIndex().getValue());
    }

    /**
     * Uses the listener a user swipe triggers, so both paths post page index 1.
     */
    public final void refreshList() {
        getRefreshListener().onRefresh();
    }

    /**
     * Used when the agent picker is cancelled: the stored agent is cleared, the agent banner
     * hidden and company info reloaded, whose success requests page 1 again.
     */
    public final void resetCompany() {
        InvoiceUserManager.getInstance().clearAgent();
        hideAgentTip();
        reloadCompanyInfo();
    }

    /**
     * Makes all five option buttons visible; toggleMenu pairs this with tag 1 and the close icon.
     */
    @SuppressLint("RestrictedApi")
    public final void showMenuItems() {
        binding.floatCamera.setVisibility(View.VISIBLE);
        binding.floatGallery.setVisibility(View.VISIBLE);
        binding.floatPdf.setVisibility(View.VISIBLE);
        binding.floatOfd.setVisibility(View.VISIBLE);
        binding.floatQa.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    public final void hideMenuItems() {
        binding.floatCamera.setVisibility(View.GONE);
        binding.floatGallery.setVisibility(View.GONE);
        binding.floatPdf.setVisibility(View.GONE);
        binding.floatOfd.setVisibility(View.GONE);
        binding.floatQa.setVisibility(View.GONE);
    }

    // Option type 1: camera
    public final void openCamera() {
        InvoiceNavigator.openFileProcessByOption((BaseActivity) mContext, InvoiceFileProcessActivity.OPTION_TYPE_TAKE_PHOTO, false);
    }

    // Option type 3: PDF
    public final void openPdf() {
        InvoiceNavigator.openFileProcessByOption((BaseActivity) mContext, InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_PDF, false);
    }

    /**
     * Only calls show() on the control button; the tag and the option buttons are left as
     * toggleMenu last set them.
     */
    public final void collapseMenu() {
        binding.floatMenuControl.show();
    }

    // Option type 2: gallery
    public final void openSecondaryPage() {
        InvoiceNavigator.openFileProcessByOption((BaseActivity) mContext, InvoiceFileProcessActivity.OPTION_TYPE_OPEN_GALLERY, false);
    }

    // Option type 4: OFD
    public final void openOfd() {
        InvoiceNavigator.openFileProcessByOption((BaseActivity) mContext, InvoiceFileProcessActivity.OPTION_TYPE_CHOOSE_OTF, false);
    }

    /**
     * The cached popup is shown directly; the first time, search conditions are fetched and
     * createDetailFilterPopWindow stores the new popup in detailFilterPopWindow, which is why
     * onNext shows the field rather than its parameter.
     */
    public final void showDetailFilter() {
        highlightFilterColors(binding.filterAllText, binding.filterAllImage);

        if (detailFilterPopWindow != null) {
            detailFilterPopWindow.showPopup(binding.filterContainer);
        } else {
            Observable.create(createDetailFilterSource())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoadDialog())
                    .doFinally(this::dismissDialog)
                    .subscribe(new Observer<InvoiceFilterPopup>() {
                        public Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(InvoiceFilterPopup invoiceFilterPopup) {
                            detailFilterPopWindow.showPopup(binding.filterContainer);
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure detailFilterPopWindow stays null, so the next tap fetches
                            // the conditions again.
                            if (e instanceof ResponseResultException) {
                                ToastHelper.showShortToast(e.getMessage());
                            } else {
                                ToastHelper.showShortToast(
                                        ResourceUtils.getStringById(R.string.tip_response_error_normal));
                            }
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * No request is needed: the sort options come from SortOptions, and initFilterDefaults already
     * created this popup at startup.
     */
    public final void showStatusFilter() {

        highlightFilterColors(binding.filterSortText, binding.filterSortImage);

        if (statusPopWindow == null) {
            statusPopWindow = getStatusPopWindow();
        }
        statusPopWindow.show(binding.filterContainer);
    }

    /**
     * Same lazy pattern as showDetailFilter, but createInvoiceTypeSource repeats the cache check
     * and emits an existing popup without a request.
     */
    public final void showInvoiceTypeFilter() {

        highlightFilterColors(binding.filterTypeText, binding.filterTypeImage);

        if (invoiceTypePopWindow != null) {
            invoiceTypePopWindow.show(binding.filterContainer);
        } else {
            Observable.create(createInvoiceTypeSource())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoadDialog())
                    .doFinally(this::dismissDialog)
                    .subscribe(new Observer<DropDownPopWindow>() {
                        public Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(DropDownPopWindow mDropDownListPopWindow) {
                            // Shows the field that createInvoiceTypePopWindow filled, not the
                            // emitted parameter.
                            invoiceTypePopWindow.show(binding.filterContainer);
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof ResponseResultException) {
                                ToastHelper.showShortToast(e.getMessage());
                            } else {
                                ToastHelper.showShortToast(
                                        ResourceUtils.getStringById(R.string.tip_response_error_normal));
                            }
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Every option button calls toggleMenu before navigating, so the menu flips back along with
     * the tap; the Q&A button passes the manual link and title, which may still be empty.
     */
    public final void registerClickListener() {

        binding.floatMenuControl.setOnClickListener(view -> toggleMenu());
        binding.floatCamera.setOnClickListener(view -> {
            toggleMenu();
            openCamera();
        });
        binding.floatGallery.setOnClickListener(view -> {
            toggleMenu();
            openSecondaryPage();
        });
        binding.floatPdf.setOnClickListener(view -> {
            toggleMenu();
            openPdf();
        });
        binding.floatOfd.setOnClickListener(view -> {
            toggleMenu();
            openOfd();
        });
        binding.floatQa.setOnClickListener(view -> {
            toggleMenu();
            InvoiceNavigator.openOfficeFile((BaseActivity) mContext,
                    getManualUrl(), getManualTitle(), false);
        });

        // Each filter tab highlights its own label and arrow before its popup appears; the popup's
        // dismiss listener restores them.
        binding.filterTypeLayout.setOnClickListener(view -> showInvoiceTypeFilter());
        binding.filterSortLayout.setOnClickListener(view -> showStatusFilter());
        binding.filterAllLayout.setOnClickListener(view -> showDetailFilter());

        // The company row opens the picker, which stays a no-op until company info has loaded; the
        // invoice title row opens billing info.
        binding.companySelectContainer.setOnClickListener(view -> showCompanyPicker());
        binding.companyInvoiceTitle.setOnClickListener(
                view -> InvoiceNavigator.openBillingInfo((BaseActivity) mContext, false));
    }

    public final void setViewTag(View view, int tag) {
        view.setTag(tag);
    }

    public final void toggleMenu() {
        // Tag 0 means collapsed (scan icon, options gone) and 1 expanded (close icon, options
        // shown). The cast unboxes the tag, so it must be set before the first click, which init
        // does with 0.
        if ((int) binding.floatMenuControl.getTag() == 0) {
            binding.floatMenuControl.setImageResource(R.drawable.ic_nav_close);
            setViewTag(binding.floatMenuControl, 1);
            showMenuItems();
        } else {
            binding.floatMenuControl.setImageResource(R.drawable.ic_nav_scan);
            setViewTag(binding.floatMenuControl, 0);
            hideMenuItems();
        }
    }

    public final void initFilterDefaults() {
        // Called for its side effect of creating statusPopWindow, so applyStatusItem has a window
        // to mark; the time-descending option becomes the default sort label and selected item.
        getStatusPopWindow();
        DropDownPopWindowItem<Integer> defaultStatusItem = SortOptions.createTimeDescItem();
        binding.filterSortText.setText(defaultStatusItem.getShowText());
        applyStatusItem(defaultStatusItem, false);
    }

    /**
     * Restores black text and a grey arrow; each popup's dismiss listener calls this to undo
     * highlightFilterColors.
     */
    public final void resetFilterColors(TextView itemTypeName, ImageView itemArrowIcon) {
        int arrowColor = getResources().getColor(R.color.invoice_text_grey);

        setTextColor(itemTypeName, getResources().getColor(R.color.app_invoice_text_black));
        setImageTint(itemArrowIcon, arrowColor);
    }

    public final void highlightFilterColors(TextView itemTypeName, ImageView itemArrowIcon) {
        int highlightColor = getResources().getColor(R.color.company_dark_blue_color);

        setTextColor(itemTypeName, highlightColor);
        setImageTint(itemArrowIcon, highlightColor);
    }

    /**
     * colorId is a resolved colour value from getColor, not a resource id; null views are skipped.
     */
    public final void setTextColor(TextView itemTypeName, int colorId) {
        if (itemTypeName != null) {
            itemTypeName.setTextColor(colorId);
        }
    }

    public final void setImageTint(ImageView itemArrowIcon, int colorId) {
        if (itemArrowIcon != null) {
            itemArrowIcon.setColorFilter(colorId);
        }
    }

    /**
     * Only the Enter key-down event is handled: it comes with actionId 0 (KEYCODE_UNKNOWN), or on
     * newer Android with the field's IME action (search). Returning false in other cases, such as
     * the keyboard's search action without an event, leaves it to the editor, which then sends that
     * Enter key. The typed text becomes the search key, and the keyboard is toggled afterwards.
     */
    public final void setupSearchAction() {
        binding.searchContent.setOnEditorActionListener((v, actionId, event) -> {
            boolean callHandled = false;
            if (event != null && (actionId == KeyEvent.KEYCODE_UNKNOWN || actionId == EditorInfo.IME_ACTION_SEARCH)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                String keyword = v.getText().toString();
                // Only posts the search key into the view model; no request is made here.
                viewModel.getSearchKey().postValue(keyword);
                AppInfo.toggleKeyboard(mContext);
                callHandled = true;
            }
            return callHandled;
        });
    }

    /**
     * With a cached picker, the current agent name from InvoiceUserManager is preselected and the
     * picker shown; otherwise loadAgentList builds it and calls back here, where the cached branch
     * then applies.
     */
    public final void showAgentSelector() {
        if (agentPicker != null) {
            agentPicker.selectItem(InvoiceUserManager.getInstance().getUser().getBeAgentName());
            agentPicker.showPicker();
        } else {
            loadAgentList();
        }
    }

    /**
     * Fetches agents on the io scheduler; a null list becomes a NullPointerException so it reaches
     * onError and the generic toast.
     */
    public final void loadAgentList() {
        Observable.create(new ObservableOnSubscribe<List<InvoiceAgentItemResponseBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<InvoiceAgentItemResponseBean>> emitter) {
                InvoiceService.getAgentList(false,
                        new BaseRequest.SuccessCallback<List<InvoiceAgentItemResponseBean>>() {
                            @Override
                            public void onSuccess(List<InvoiceAgentItemResponseBean> data) {
                                if (data != null) {
                                    emitter.onNext(data);
                                } else {
                                    emitter.onError(new NullPointerException());
                                }
                            }
                        }, new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException exception) {
                                emitter.onError(exception);
                            }

                            @Override
                            public void onError(Exception exception) {
                                emitter.onError(exception);
                            }
                        }
                );
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoadDialog())
                .doFinally(this::dismissDialog)
                .subscribe(new Observer<List<InvoiceAgentItemResponseBean>>() {
                    public Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<InvoiceAgentItemResponseBean> list) {
                        // showAgentPicker has just stored the picker in agentPicker, so this
                        // showAgentSelector call takes the cached branch instead of fetching
                        // again.
                        showAgentPicker(list);
                        showAgentSelector();
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastHelper.showShortToast(e.getMessage());
                        } else {
                            ToastHelper.showShortToast(
                                    ResourceUtils.getStringById(R.string.tip_response_error_normal));
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only builds and caches the dialog; showAgentSelector shows it. Confirm applies the chosen
     * agent, while cancel drops any agent and reloads company info.
     */
    public final void showAgentPicker(List<InvoiceAgentItemResponseBean> data) {

        InvoicePickerDialog mAgentSelector = new InvoicePickerDialog<InvoiceAgentItemResponseBean>(mContext, data);
        mAgentSelector.build();
        mAgentSelector.setTitle(ResourceUtils.getStringById(R.string.invoice_center_list_agent_picker_view_title));
        mAgentSelector.setConfirmButton(
                ResourceUtils.getStringById(R.string.invoice_center_list_agent_picker_view_confirm),
                new InvoicePickerDialog.ItemSelectListener<InvoiceAgentItemResponseBean>() {

                    @Override
                    public void onItemSelected(InvoiceAgentItemResponseBean item) {
                        selectAgent(item);
                    }

                });
        mAgentSelector.setCancelButton(
                ResourceUtils.getStringById(R.string.invoice_center_list_agent_picker_view_cancel),
                new InvoicePickerDialog.PickerCancelListener() {

                    @Override
                    public void onCancel() {
                        resetCompany();
                    }
                });

        this.agentPicker = mAgentSelector;
    }

    /**
     * Rebuilds the right side of the top bar: existing children are removed first, so repeated
     * company loads leave a single agent button. Padding is in raw pixels while the width is 35 dp
     * converted by DensityUtils.
     */
    public final void setupTopBarAgentButton() {
        LinearLayout topbarContainer = findViewById(R.id.top_bar_right_ly);
        topbarContainer.setGravity(Gravity.END);
        topbarContainer.removeAllViews();
        ImageView agentBtn = new ImageView(mContext);
        agentBtn.setImageResource(R.drawable.ic_invoice_agent);
        agentBtn.setPadding(0, 15, 25, 15);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(DensityUtils.dpToPx(mContext, 35),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        topbarContainer.addView(agentBtn, params);
        agentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgentSelector();
            }
        });
    }

    public final void hideAgentTip() {
        binding.agentContainer.setVisibility(View.GONE);
    }

    public final void showAgentTip(String invoiceName) {
        // The banner text is the agent format string filled with the given name by String.format.
        binding.agentContainer.setVisibility(View.VISIBLE);
        binding.agentName.setText(String.format(
                ResourceUtils.getStringById(R.string.invoice_center_list_agent_agent_tip),
                invoiceName));
    }

    /**
     * Stores the agent's Chinese name and SAP code, shows the banner and reloads company info,
     * whose success collapses the menu, rewires refresh and requests page 1.
     */
    public final void selectAgent(InvoiceAgentItemResponseBean item) {
        InvoiceUserManager.getInstance().setAgentInfo(item.getChineseName(),
                item.getSAPCode());
        showAgentTip(item.getChineseName());
        reloadCompanyInfo();
    }

    /**
     * Nothing is needed on failure because loadCompanyInfo already shows the error dialog, whose
     * button finishes the activity.
     */
    public final void reloadCompanyInfo() {
        loadCompanyInfo(new ICallBack() {
            @Override
            public void success() {
                collapseMenu();
                setupSwipeRefresh();
            }

            @Override
            public void failure() {

            }
        });
    }

    /**
     * Only reached after a successful company load. A pull of 300 pixels triggers a refresh, and
     * refreshList starts the first page-1 request without waiting for a user swipe.
     */
    public final void setupSwipeRefresh() {
        binding.invoiceRefresh.setColorSchemeColors(
                getResources().getColor(R.color.company_dark_blue_color));
        binding.invoiceRefresh.setDistanceToTriggerSync(300);
        binding.invoiceRefresh.setOnRefreshListener(getRefreshListener());

        refreshList();
    }

    /**
     * Double-checked creation on the class lock; the listener only posts page index 1, and the
     * list reload follows from the view model's filter result.
     */
    public final SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        if (refreshListener == null) {
            synchronized (InvoiceMainActivity.class) {
                if (refreshListener == null) {
                    refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            viewModel.getPageIndex().postValue(1);
                        }
                    };
                }
            }
        }
        return refreshListener;
    }

    /**
     * Selects the first company whose SAP code equals the user's default code and preselects it in
     * the picker; e.g. a match on the second entry selects it and stops the loop. An empty default
     * code or no match leaves the header unchanged.
     */
    public final void applyCompanyInfo(InvoiceCompanyResponseBean data) {
        String defaultCompanyCode = data.getUserCompanyCode();

        if (TextUtils.isEmpty(defaultCompanyCode)) {
            return;
        }

        List<InvoiceCompanyItemResponseBean> companyItems = data.getCompanyInfo();
        for (int i = 0; i < companyItems.size(); i++) {
            InvoiceCompanyItemResponseBean company = companyItems.get(i);
            if (company.getCompanySAPCode().equals(defaultCompanyCode)) {
                selectCompany(company);
                filterCompanyPicker(company.getCompanyName());
                return;
            }
        }
    }

    /**
     * Preselects the name the header shows, so the picker opens on the current company; before
     * company info loads companyPicker is null and taps do nothing.
     */
    public final void showCompanyPicker() {
        if (companyPicker != null) {
            String companyName = binding.companyName.getText().toString();
            if (!TextUtils.isEmpty(companyName)) {
                filterCompanyPicker(companyName);
            }
            companyPicker.showPicker();
        }
    }

    public final void filterCompanyPicker(String companyName) {
        if (companyPicker != null) {
            companyPicker.selectItem(companyName);
        }
    }

    /**
     * The SAP code, not the display name, is passed to setCompanyName; the header shows the name.
     */
    public final void selectCompany(InvoiceCompanyItemResponseBean companyItem) {
        InvoiceUserManager.getInstance().setCompanyName(companyItem.getCompanySAPCode());
        binding.companyName.setText(companyItem.getCompanyName());
    }

    /**
     * Confirming this dialog finishes the activity, so a failed company load ends the screen.
     */
    public final void showErrorDialog(String errorMsg) {
        LoadingDialog mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.build();
        mLoadingDialog.setResultIcon(0);
        mLoadingDialog.setMessage(errorMsg);
        mLoadingDialog.setButton(ResourceUtils.getStringById(R.string.common_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
        mLoadingDialog.show();
    }

    public final void loadInvoiceList(InvoiceListFilterResultBean data) {
        // Page 1 turns on the spinner and uses the refresh callbacks, which replace the rows; any
        // other page appends through the load-more callbacks, e.g. pageIndex 3 goes to
        // getLoadMoreSuccessCallback.
        if (data.getPageIndex() == 1) {
            binding.invoiceRefresh.setRefreshing(true);
            requestInvoiceList(data, getRefreshSuccessCallback(), getRefreshErrorCallback());
        } else {
            requestInvoiceList(data, getLoadMoreSuccessCallback(), getLoadMoreErrorCallback());
        }
    }

    public final BaseRequest.SuccessCallback<InvoiceListResponseBean> getRefreshSuccessCallback() {

        if (refreshSuccessCallback == null) {
            refreshSuccessCallback = new BaseRequest.SuccessCallback<InvoiceListResponseBean>() {
                @Override
                public void onSuccess(InvoiceListResponseBean data) {
                    // Copies the returned rows into a new list before handing them to the adapter.
                    List<InvoiceDigest> dataSet = new ArrayList<InvoiceDigest>();
                    dataSet.addAll(data.getReturnList());
                    int totalCount = data.getTotalCount();

                    // The adapter is created on the first successful page 1, so setData always has
                    // an adapter here.
                    if (digestAdapter == null) {
                        setupRecyclerView();
                    }

                    // true replaces the rows; the list then scrolls to its first row and the
                    // spinner stops.
                    digestAdapter.setData(true, dataSet, hasMore(totalCount));
                    scrollToTop(binding.invoiceList);
                    stopRefreshing();
                }
            };
        }
        return refreshSuccessCallback;
    }

    public final BaseRequest.ErrorCallback getRefreshErrorCallback() {

        if (refreshErrorCallback == null) {
            refreshErrorCallback = new BaseRequest.ErrorCallback() {
                @Override
                public void onResultError(ResponseResultException e) {
                    // Both error kinds stop the spinner; result errors show the server message,
                    // others a fixed list-failure text.
                    ToastHelper.showShortToast(e.getMessage());
                    stopRefreshing();
                }

                @Override
                public void onError(Exception e) {
                    ToastHelper.showShortToast(ResourceUtils.getStringById(
                            R.string.toast_invoice_center_list_get_list_failure));
                    stopRefreshing();
                }
            };
        }
        return refreshErrorCallback;
    }

    public final BaseRequest.SuccessCallback<InvoiceListResponseBean> getLoadMoreSuccessCallback() {

        if (loadMoreSuccessCallback == null) {
            loadMoreSuccessCallback =
                    new BaseRequest.SuccessCallback<InvoiceListResponseBean>() {
                        @Override
                        public void onSuccess(InvoiceListResponseBean data) {
                            List<InvoiceDigest> dataSet = new ArrayList<InvoiceDigest>();
                            dataSet.addAll(data.getReturnList());
                            int totalCount = data.getTotalCount();
                            // false appends the rows after those already shown.
                            digestAdapter.setData(false, dataSet, hasMore(totalCount));
                        }
                    };
        }
        return loadMoreSuccessCallback;
    }

    public final BaseRequest.ErrorCallback getLoadMoreErrorCallback() {

        if (loadMoreErrorCallback == null) {
            loadMoreErrorCallback = new BaseRequest.ErrorCallback() {
                @Override
                public void onResultError(ResponseResultException e) {
                    // Result errors also toast the server message; other errors only put the
                    // adapter into its load-more failure state.
                    ToastHelper.showShortToast(e.getMessage());
                    digestAdapter.loadMoreFailure();
                }

                @Override
                public void onError(Exception e) {
                    digestAdapter.loadMoreFailure();
                }
            };
        }
        return loadMoreErrorCallback;
    }

    /**
     * More pages exist while the total exceeds the rows covered so far: with 45 in total and page
     * size 20, page 2 covers 40 so true, page 3 covers 60 so false. Page and size come from the
     * view model's filter result, not the response.
     */
    public final boolean hasMore(int totalCount) {
        InvoiceListFilterResultBean currFilterData = viewModel.getFilterResult().getValue();

        return totalCount > (currFilterData.getPageIndex() * currFilterData.getPageSize());
    }

    public final void requestInvoiceList(InvoiceListFilterResultBean filterData,
                                         BaseRequest.SuccessCallback<InvoiceListResponseBean> successCallback,
                                         BaseRequest.ErrorCallback errorCallback) {
        // Unlike every other InvoiceService call here, this one passes true as its flag.
        InvoiceService.getInvoiceList(filterData, true, successCallback, errorCallback);
    }

    /**
     * Returns the existing popup or creates it with the SortOptions entries; showStatusFilter and
     * initFilterDefaults both rely on the new window being stored in statusPopWindow.
     */
    public final DropDownPopWindow getStatusPopWindow() {
        if (statusPopWindow == null) {
            return createStatusPopWindow(SortOptions.getSortOptions());
        }
        return statusPopWindow;
    }

    public final DropDownPopWindow createStatusPopWindow(
            List<DropDownPopWindowItem<Integer>> statusOptions) {
        // Double-checked creation keeps one popup with one set of listeners; later calls ignore
        // statusOptions.
        if (statusPopWindow == null) {
            synchronized (InvoiceMainActivity.class) {
                if (statusPopWindow == null) {
                    statusPopWindow =
                            new DropDownPopWindow<Integer>(mContext, statusOptions);
                    bindStatusPopWindow(statusPopWindow);
                }
            }
        }
        return statusPopWindow;
    }

    public final void bindStatusPopWindow(DropDownPopWindow<Integer> statusPopWindow) {
        // A choice updates the sort label and posts its Integer value as the sort flag.
        statusPopWindow.setOnSelectListener(new DropDownSingleSelectListAdapter.OnSelectListener<Integer>() {
            @Override
            public void onSelect(DropDownPopWindowItem<Integer> dropDownPopWindowItem) {
                binding.filterSortText.setText(dropDownPopWindowItem.getShowText());
                viewModel.getSortFlag().postValue(dropDownPopWindowItem.getValue());
            }
        });
        statusPopWindow.setOnDismissListener(new OnPopWindowDismissListener() {
            @Override
            public void onDismiss() {
                resetFilterColors(binding.filterSortText, binding.filterSortImage);
            }
        });
    }

    public final void applyStatusItem(DropDownPopWindowItem<Integer> statusItem, boolean editable) {
        if (statusPopWindow != null) {
            statusPopWindow.setSelectItem(statusItem, editable);
        }
    }

    /**
     * Copies the amount, status and consumption-kind condition lists into new ArrayLists and wraps
     * them in the popup's data bean.
     */
    public final InvoiceDynamicFilterDataBean buildFilterData(InvoiceSearchConditionResponseBean data) {
        InvoiceDynamicFilterDataBean filterData = new InvoiceDynamicFilterDataBean();
        ArrayList amountList = new ArrayList(data.getSearchConditionAmount());
        ArrayList stateList = new ArrayList(data.getSearchConditionStatus());
        ArrayList kindList = new ArrayList(data.getConsumptionKindList());

        filterData.setMoneyFilterList(amountList);
        filterData.setStateFilterList(stateList);
        filterData.setConsumptionKindList(kindList);

        return filterData;
    }

    /**
     * Requests the search conditions on every subscribe; the popup is built inside the success
     * callback, on whatever thread InvoiceService calls it on.
     */
    public final ObservableOnSubscribe<InvoiceFilterPopup> createDetailFilterSource() {
        return new ObservableOnSubscribe<InvoiceFilterPopup>() {

            @Override
            public void subscribe(ObservableEmitter<InvoiceFilterPopup> emitter) {
                InvoiceService.getSearchCondition(false,
                        new BaseRequest.SuccessCallback<InvoiceSearchConditionResponseBean>() {
                            @Override
                            public void onSuccess(InvoiceSearchConditionResponseBean data) {
                                // If a popup already exists by then, it is emitted as is and the
                                // newly fetched conditions are not applied.
                                if (detailFilterPopWindow == null) {
                                    InvoiceDynamicFilterDataBean filterData =
                                            buildFilterData(data);
                                    InvoiceFilterPopup filterPopWindow =
                                            createDetailFilterPopWindow(filterData);
                                    emitter.onNext(filterPopWindow);
                                } else {
                                    emitter.onNext(detailFilterPopWindow);
                                }
                            }
                        }, new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException exception) {
                                emitter.onError(exception);
                            }

                            @Override
                            public void onError(Exception exception) {
                                emitter.onError(exception);
                            }
                        });
            }
        };
    }

    /**
     * Same double-checked pattern as the status popup; filterData is used only the first time.
     */
    public final InvoiceFilterPopup createDetailFilterPopWindow(
            InvoiceDynamicFilterDataBean filterData) {
        if (detailFilterPopWindow == null) {
            synchronized (InvoiceMainActivity.class) {
                if (detailFilterPopWindow == null) {
                    detailFilterPopWindow =
                            new InvoiceFilterPopup(mContext, filterData);
                    bindDetailFilterPopWindow(detailFilterPopWindow);
                }
            }
        }
        return detailFilterPopWindow;
    }

    public final void bindDetailFilterPopWindow(InvoiceFilterPopup filterPopWindow) {
        // The popup's result is posted to the view model's detail filter; dismiss restores the
        // colours of the "all" tab.
        filterPopWindow.setResultListener(new InvoiceFilterPopup.OnFilterResultListener() {
            @Override
            public void onFilterResult(InvoiceDetailFilterResultBean data) {
                viewModel.getDetailFilter().postValue(data);
            }
        });
        filterPopWindow.setDismissListener(new OnPopWindowDismissListener() {
            @Override
            public void onDismiss() {
                resetFilterColors(binding.filterAllText, binding.filterAllImage);
            }
        });
    }

    public final ObservableOnSubscribe<DropDownPopWindow> createInvoiceTypeSource() {
        return new ObservableOnSubscribe<DropDownPopWindow>() {
            @Override
            public void subscribe(ObservableEmitter<DropDownPopWindow> emitter) {

                // The cache check sits inside subscribe, so an existing popup is emitted at once
                // without a request.
                if (invoiceTypePopWindow == null) {
                    InvoiceService.getInvoiceType(false,
                            new BaseRequest.SuccessCallback<List<InvoiceTypeResponse>>() {
                                @Override
                                public void onSuccess(List<InvoiceTypeResponse> data) {
                                    List typeDataSet = new ArrayList();
                                    typeDataSet.addAll(data);

                                    DropDownPopWindow typePopWindow =
                                            createInvoiceTypePopWindow(typeDataSet);
                                    emitter.onNext(typePopWindow);
                                }
                            }, new BaseRequest.ErrorCallback() {
                                @Override
                                public void onResultError(ResponseResultException exception) {
                                    emitter.onError(exception);
                                }

                                @Override
                                public void onError(Exception exception) {
                                    emitter.onError(exception);
                                }
                            });
                } else {
                    emitter.onNext(invoiceTypePopWindow);
                }
            }
        };
    }

    /**
     * Created once with the fetched types; later calls return the cached popup and ignore
     * statusOptions.
     */
    public final DropDownPopWindow createInvoiceTypePopWindow(
            List<DropDownPopWindowItem<String>> statusOptions) {
        if (invoiceTypePopWindow == null) {
            synchronized (InvoiceMainActivity.class) {
                if (invoiceTypePopWindow == null) {
                    invoiceTypePopWindow = new DropDownPopWindow(mContext, statusOptions);
                    bindInvoiceTypePopWindow(invoiceTypePopWindow);
                }
            }
        }
        return invoiceTypePopWindow;
    }

    public final void bindInvoiceTypePopWindow(DropDownPopWindow<String> invoiceTypePopWindow) {
        // Choosing a type shows its text on the type tab and posts its String value as the invoice
        // type code.
        invoiceTypePopWindow.setOnSelectListener(new DropDownSingleSelectListAdapter.OnSelectListener<String>() {
            @Override
            public void onSelect(DropDownPopWindowItem<String> dropDownPopWindowItem) {
                binding.filterTypeText.setText(dropDownPopWindowItem.getShowText());
                viewModel.getInvoiceTypeCode().postValue(dropDownPopWindowItem.getValue());
            }
        });
        invoiceTypePopWindow.setOnDismissListener(new OnPopWindowDismissListener() {
            @Override
            public void onDismiss() {
                resetFilterColors(binding.filterTypeText, binding.filterTypeImage);
            }
        });
    }

    /**
     * Requests the user's default company; a null body becomes a NullPointerException so it ends
     * in the generic error dialog. The source never completes, which is why the subscriber
     * disposes on its first item.
     */
    public final ObservableOnSubscribe<InvoiceCompanyResponseBean> createCompanySource() {
        return new ObservableOnSubscribe<InvoiceCompanyResponseBean>() {

            @Override
            public void subscribe(ObservableEmitter<InvoiceCompanyResponseBean> emitter) {
                InvoiceService.getUserDefaultCompany(false,
                        new BaseRequest.SuccessCallback<InvoiceCompanyResponseBean>() {

                            @Override
                            public void onSuccess(InvoiceCompanyResponseBean data) {
                                if (data != null) {
                                    emitter.onNext(data);
                                } else {
                                    emitter.onError(new NullPointerException());
                                }
                            }
                        }, new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException exception) {
                                emitter.onError(exception);
                            }

                            @Override
                            public void onError(Exception exception) {
                                emitter.onError(exception);
                            }
                        });
            }
        };
    }

    /**
     * Runs on the main thread because observeOn precedes map. It returns the response unchanged
     * and, as a side effect, replaces companyPicker with a new dialog listing the companies;
     * confirming one selects it and reloads the list from page 1.
     */
    public final Function<InvoiceCompanyResponseBean, InvoiceCompanyResponseBean> createCompanyMapper() {
        return new Function<InvoiceCompanyResponseBean, InvoiceCompanyResponseBean>() {
            @Override
            public InvoiceCompanyResponseBean apply(InvoiceCompanyResponseBean t) {
                List<InvoiceCompanyItemResponseBean> companyList = t.getCompanyInfo();
                InvoicePickerDialog mCompanySelector =
                        new InvoicePickerDialog<InvoiceCompanyItemResponseBean>(mContext, companyList);
                mCompanySelector.build();
                mCompanySelector.setTitle(ResourceUtils.getStringById(R.string.invoice_center_list_company_picker_view_title));
                mCompanySelector.setConfirmButton(ResourceUtils.getStringById(R.string.common_confirm),
                        new InvoicePickerDialog.ItemSelectListener<InvoiceCompanyItemResponseBean>() {

                            @Override
                            public void onItemSelected(InvoiceCompanyItemResponseBean item) {
                                selectCompany(item);
                                refreshList();
                            }

                        });
                companyPicker = mCompanySelector;

                return t;
            }
        };
    }

    /**
     * Both delegate to the adapter with the digest carried by an EventBus message.
     */
    public final void updateItem(InvoiceDigestResponseBean content) {
        digestAdapter.updateItem(content);
    }

    public final void updateItemRemark(InvoiceDigestResponseBean content) {
        digestAdapter.updateItemRemark(content);
    }

    public final void scrollToTop(RecyclerView invoiceList) {
        if (invoiceList != null) {
            invoiceList.scrollToPosition(0);
        }
    }

    /**
     * Must run before init, because the search action, refresh listener and filters all use
     * viewModel. The observer is tied to this activity's lifecycle, so filter results are
     * delivered only while it is started.
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(InvoiceFilterViewModel.class);
        viewModel.getFilterResult().observe(this, filterData -> loadInvoiceList(filterData));
    }

    public final void openInvoiceDetail(InvoiceDigest data) {

        // Request type 1: editable detail, 0: read-only detail; info type 1: real invoice
        if (data.getCanEdit()) {
            InvoiceNavigator.openInvoiceDetailById((BaseActivity) mContext,
                    1, data.getId(),
                    1, false, createUpdateEvent(), null,
                    createRemarkEvent());
        } else {
            InvoiceNavigator.openInvoiceDetailById((BaseActivity) mContext,
                    0, data.getId(),
                    1, false, null, null, createRemarkEvent());
        }
    }

    // Event type 2: digest updated
    public final InvoiceDigest2 createUpdateEvent() {
        return new InvoiceDigest2(2);
    }

    // Event type 3: digest remark updated
    public final InvoiceDigest2 createRemarkEvent() {
        return new InvoiceDigest2(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InvoiceMainBinding.inflate(getLayoutInflater());
        setContentLayoutAndRegisterBackListener(binding.getRootView(), binding.titleBar.topBarBack);

        initViewModel();
        registerEventBus();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The InvoiceUserManager singleton is released together with this screen, before EventBus
        // is unregistered.
        InvoiceUserManager.releaseInstance();
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InvoiceDigest2 event) {
        // 1: refresh list, 2: update item, 3: update item remark
        switch (event.getResultType()) {
            // Any other result type is ignored.
            case 1:
                refreshList();
                break;
            case 2:
                updateItem(event.getDigest());
                break;
            case 3:
                updateItemRemark(event.getDigest());
                break;
        }
    }
}
