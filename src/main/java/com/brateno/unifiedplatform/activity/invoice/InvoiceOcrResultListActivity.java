/*
 * Shows the invoices recognised by OCR from one uploaded file and lets the user open, edit or
 * delete them. On create it reads the intent extras, registers with EventBus and sets up the list.
 * When OCR is requested, it uploads the file, turns the upload id into OCR results with up to
 * three attempts, and hands them to the adapter on the main thread while a waiting dialog is
 * shown. enterType, 1 or 2, decides how back, errors and finishing behave: type 2 requires every
 * result to be confirmed and posts the results over EventBus. Edits made on the detail screen
 * return as InvoiceOcrList events that update list items.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.invoice.InvoiceOcrDigestListAdapter;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;
import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceUpLoadFileResponseBean;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.service.InvoiceService;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceOcrListDigest;

import app.invoice.binding.InvoiceOcrResultListBinding;
import app.invoice.model.InvoiceBase;
import app.invoice.model.InvoiceDigest2;
import app.invoice.model.InvoiceOcrList;
import app.invoice.model.InvoiceOcrResult;
import app.util.DisposableUtils;
import app.util.LogHelper;
import app.util.ResourceUtils;
import app.util.ToastHelper;
import app.invoice2.InvoiceNavigator;
import app.network.BaseRequest;
import app.network.HttpManager;
import app.ui.dialog.AlertTwoButtonDialog;
import app.invoice.filter.popup.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述:  Ocr结果列表
 */
public class InvoiceOcrResultListActivity extends InvoiceBaseActivity {
    /**
     * Intent extra keys read by getMyIntent; the title is read under a literal key instead.
     */
    public static final String INTENT_IS_OCR_EXTRA = "i_is_ocr_extra";
    public static final String INTENT_FILE_EXTRA = "i_file_extra";
    public static final String INTENT_ENTER_TYPE_EXTRA = "i_enter_type_extra";

    /**
     * File to upload; set only when isOcr is true and the extra is an InteractiveFileBean, so
     * otherwise it stays null.
     */
    public InteractiveFileBean invoiceFile;
    public boolean isOcr = false;
    /**
     * 1 or 2 from the intent, default 1; any other value makes handleBack, exitFlow, finishFlow
     * and closeOnError do nothing, since their switches have no default.
     */
    public int enterType = 1;
    public String title;
    /**
     * Set when the user leaves through the waiting dialog; from then on showOcrError returns
     * early, so a failure reported afterwards opens no dialog.
     */
    public boolean submitted = false;
    /**
     * Created in setupList; allConfirmed, collectDigests and the event handlers read it, so they
     * rely on init having run.
     */
    public InvoiceOcrDigestListAdapter adapter;
    public InvoiceOcrResultListBinding binding;

    /**
     * Holds the fetch state for one upload: the id from the upload response, the last result and
     * error written by the service callbacks, and an attempt count that the recursive calls share.
     */
    public class OcrResultFetcher {
        public int uploadId;
        public Exception error;
        public List<InvoiceOcrResultResponseBean> result = null;
        public int retryCount = 0;

        public OcrResultFetcher(InvoiceUpLoadFileResponseBean response) {
            uploadId = response.getId();
        }

        // Requests the OCR result up to three times; after that the last error is replaced by a failure message
        public List<InvoiceOcrResultResponseBean> fetchWithRetry() throws Exception {
            if (retryCount < 3) {
                retryCount++;
                InvoiceService.getInvoiceOcrResultList(
                        uploadId,
                        false,
                        new BaseRequest.SuccessCallback<List<InvoiceOcrResultResponseBean>>() {
                            @Override
                            public void onSuccess(List<InvoiceOcrResultResponseBean> response) {
                                result = response;
                            }
                        },
                        new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException e) {
                                error = e;
                            }

                            @Override
                            public void onError(Exception e) {
                                error = e;
                            }
                        });
                // A null result means no success was recorded. A fatal code throws at once;
                // otherwise the method recurses, and because result and error are shared fields,
                // the nested call's outcome decides this one. Example: three attempts without a
                // result take retryCount to 3, the fourth call builds the failure-message error
                // and throws it, and it propagates out through every level.
                if (result == null) {
                    rethrowIfFatal(error);
                    fetchWithRetry();
                }
            } else {
                error = new ResponseResultException(ResourceUtils.getStringById(R.string.tip_invoice_center_ocr_failure_and_tip_use_other_way), "error");
            }
            // Reached with a result from this or a nested attempt, or after the retry limit; with
            // no result the stored error is thrown.
            if (result == null) {
                throw error;
            }
            return result;
        }

        // These error codes end the retries at once
        public final void rethrowIfFatal(Exception error) throws Exception {
            // Only service result errors carry a code; any other exception never stops the retries
            // here.
            if (error instanceof ResponseResultException) {
                String code = ((ResponseResultException) error).getError_code();
                if (code.equals("100001")
                        || code.equals("100002")) {
                    throw error;
                }
            }
        }
    }

    /******************************* ---START--- 生命周期相关方法 ---START--- ****************************************/
    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the same entry-type handling as the title bar.
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InvoiceOcrResultListBinding.inflate(getLayoutInflater());
        setContentLayoutAndRegisterBackListener(binding.getRootView(), binding.titleBar.topBarBack);
        // Extras must be read before init, because the title, setupList and loadData depend on
        // title, enterType and isOcr.
        getMyIntent();
        registerEventBus();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Result type 1 replaces the edited item and type 2 updates only its remark; other types are
     * ignored. Runs on the main thread because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InvoiceOcrList event) {
        int type = event.getResultType();
        switch (type) {
            case 1:
                updateItem(event.getOcrDigest());
                break;
            case 2:
                updateRemark(event.getOcrDigest());
                break;
        }
    }

    /**
     * Type 1 always leaves after posting its signal; type 2 leaves only when allConfirmed holds,
     * posting the non-repeated results first, and otherwise shows the unconfirmed tip and stays.
     */
    public final void handleBack() {
        switch (enterType) {
            case 1:
                postTypeOneSignal();
                // Calls the superclass directly, since this class's onBackPressed would re-enter
                // handleBack.
                super.onBackPressed();
                break;
            case 2:
                if (allConfirmed()) {
                    postSelectedResults();
                    super.onBackPressed();
                } else {
                    showUnconfirmedTip();
                }
                break;
        }
    }

    /**
     * Checks only non-repeated InvoiceOcrResultResponseBean items and returns false at the first
     * with invoice state 1; a null or empty list, or items of another type, count as confirmed.
     * Example: states 2, 1, 2 stop at the second item with false.
     */
    public final boolean allConfirmed() {
        boolean allConfirmed = true;
        List<InvoiceOcrListDigest> digestList = adapter.getAllData();
        if (digestList != null && digestList.size() > 0) {
            for (InvoiceOcrListDigest digest : digestList) {
                if (!digest.getIsRepeat()) {
                    if (!(digest instanceof InvoiceOcrResultResponseBean)) {
                        continue;
                    }
                    InvoiceOcrResultResponseBean res = (InvoiceOcrResultResponseBean) digest;
                    if (res.getInvoiceState() == 1) {
                        allConfirmed = false;
                        break;
                    }
                }
            }
        }
        return allConfirmed;
    }

    /**
     * Posts an InvoiceOcrResult of type 1 carrying every non-repeated result, in list order.
     */
    public final void postSelectedResults() {
        InvoiceOcrResult event = new InvoiceOcrResult(1);
        event.setOcrResults(collectDigests());
        EventBus.getDefault().post(event);
    }

    public final void postTypeOneSignal() {
        EventBus.getDefault().post(new InvoiceDigest2(1));
    }

    /******************************* ---END--- 生命周期相关方法 ---END--- ****************************************/

    /******************************* ---START--- Ocr状态相关方法 ---START--- ****************************************/

    public final void loadOcrResults() {
        fetchOcrResults();
    }

    /**
     * Used by type 2 when leaving: finishes and posts an InvoiceOcrResult of type 2, unlike the
     * type 1 result posted on a confirmed back.
     */
    public final void closeAndNotify() {
        finishActivity();
        EventBus.getDefault().post(new InvoiceOcrResult(2));
    }

    /**
     * Factories for the events handed to the detail screen through startOcrEdit; the integer is
     * the type the event carries.
     */
    public final InvoiceDigest2 newWaitingDialog(){
        return new InvoiceDigest2(3);
    }
    public final InvoiceOcrList newTypeOneEvent() {
        return new InvoiceOcrList(1);
    }
    public final InvoiceOcrList  newTypeTwoEvent() {
        return new InvoiceOcrList(2);
    }
    public final InvoiceDigest2 newTypeOneDialog() {
        return new InvoiceDigest2(1);
    }

    public final boolean isSingleItem(List<InvoiceOcrListDigest> resultList) {
        return resultList.size() == 1;
    }

    /**
     * True when OCR returned exactly one invoice and the entry type is 1; onResultsLoaded then
     * skips the list.
     */
    public final boolean isSingleItemOnTypeOne(List<InvoiceOcrListDigest> resultList) {
        return isSingleItem(resultList) && enterType == 1;
    }

    /**
     * Shown by handleBack for type 2 while any result still has invoice state 1; the confirm
     * button has no listener of its own.
     */
    public final void showUnconfirmedTip() {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setResultIcon(1);
        dialog.setMessage(getString(R.string.tip_invoice_center_ocr_has_unconfirmed_invoice));
        dialog.setButton(getString(R.string.confirm), null);
        dialog.show();
    }

    /**
     * Returned to fetchOcrResults, which dismisses it in doFinally when the chain ends.
     */
    public final LoadingDialog showWaitingDialog() {
        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setResultIcon(3);
        dialog.setMessage(ResourceUtils.getStringById(R.string.tip_invoice_center_ocr_wating_ocr_result));
        dialog.setButton(ResourceUtils.getStringById(R.string.tip_invoice_center_ocr_back_to_invoice_center_index), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: submitted is set before all HTTP requests are cancelled, so
                // showOcrError ignores any error reported afterwards; then the flow is left
                // according to the entry type.
                submitted = true;
                HttpManager.getInstance().cancelAll();
                finishFlow();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * An empty message falls back to the default failure text; fetchOcrResults passes an empty
     * string for anything but a ResponseResultException, so only service errors show their own
     * message.
     */
    public final void showOcrError(String message) {
        if (submitted) {
            return;
        }

        LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.build();
        dialog.setMessage(TextUtils.isEmpty(message) ? ResourceUtils.getStringById(R.string.tip_invoice_center_ocr_failre_default) : message);
        dialog.setResultIcon(0);
        dialog.setButton(ResourceUtils.getStringById(R.string.common_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFlow();
            }
        });
        dialog.show();
    }

    /**
     * Type 1 opens the invoice main screen; type 2 finishes and posts the type 2 result.
     */
    public final void exitFlow() {
        switch (enterType) {
            case 1:
                InvoiceNavigator.openInvoiceMain((BaseActivity) mContext, true);
                break;
            case 2:
                closeAndNotify();
                break;
        }
    }

    public final void finishFlow() {
        switch (this.enterType) {
            case 1:
                finishActivity();
                break;
            case 2:
                closeAndNotify();
                break;
        }
    }

    /**
     * Called from getMyIntent when reading extras throws; enterType can still be the default 1
     * then, so the activity simply finishes.
     */
    public final void closeOnError() {
        switch (this.enterType) {
            case 1:
                finishActivity();
                break;
            case 2:
                closeAndNotify();
                break;
        }
    }

    /******************************* ---END--- Ocr状态相关方法 ---END--- ****************************************/

    /******************************* ---START--- 网络请求相关方法 ---START--- ****************************************/
    public final void fetchOcrResults() {
        // subscribeOn puts the upload call on an io thread; the mapper runs on the thread the
        // upload callback emits from, and observeOn moves the results to the main thread.
        // doFinally dismisses the waiting dialog on error or disposal alike.
        LoadingDialog dialog = showWaitingDialog();
        Observable.create(createUploadSource())
                .subscribeOn(Schedulers.io())
                .map(createResultMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dialog.dismiss())
                .subscribe(new Observer<List<InvoiceOcrResultResponseBean>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        this.disposable = disposable;
                    }

                    @Override
                    public void onNext(List<InvoiceOcrResultResponseBean> resultList) {
                        // Copied into a list of the digest supertype that the adapter and
                        // onResultsLoaded take.
                        List<InvoiceOcrListDigest> digestList = new ArrayList<>();
                        digestList.addAll(resultList);
                        onResultsLoaded(digestList);
                        // The upload source only calls onNext and never completes, so disposing
                        // here ends the chain and triggers doFinally.
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, TAG);
                        String error_msg = "";
                        if (e instanceof ResponseResultException) {
                            error_msg = e.getMessage();
                        }
                        showOcrError(error_msg);
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Turns the callback-based upload of the single invoiceFile into the chain: success emits the
     * upload response once, and either error callback ends the chain with that error.
     */
    public final ObservableOnSubscribe<InvoiceUpLoadFileResponseBean> createUploadSource() {
        return new ObservableOnSubscribe<InvoiceUpLoadFileResponseBean>() {
            @Override
            public void subscribe(final ObservableEmitter<InvoiceUpLoadFileResponseBean> emitter) throws Exception {
                List<InteractiveFileBean> fileBeans = new ArrayList<>();
                fileBeans.add(invoiceFile);
                InvoiceService.upLoadFile(fileBeans,
                        new BaseRequest.SuccessCallback<InvoiceUpLoadFileResponseBean>() {
                            @Override
                            public void onSuccess(InvoiceUpLoadFileResponseBean response) {
                                emitter.onNext(response);
                            }
                        }, new BaseRequest.ErrorCallback() {
                            @Override
                            public void onResultError(ResponseResultException exception) {
                                emitter.onError(exception);
                            }

                            @Override
                            public void onError(Exception e) {
                                emitter.onError(e);
                            }
                        });
            }
        };
    }

    /**
     * Each upload response gets a new OcrResultFetcher, so the attempt count starts at zero per
     * upload; an exception thrown from apply reaches the observer as onError.
     */
    public final Function<InvoiceUpLoadFileResponseBean, List<InvoiceOcrResultResponseBean>> createResultMapper() {
        return new Function<InvoiceUpLoadFileResponseBean, List<InvoiceOcrResultResponseBean>>() {
            @Override
            public List<InvoiceOcrResultResponseBean> apply(InvoiceUpLoadFileResponseBean response) throws Exception {
                OcrResultFetcher fetcher = new OcrResultFetcher(response);
                return fetcher.fetchWithRetry();
            }
        };
    }

    /**
     * Shows the load dialog on subscribe and dismisses it when the chain ends; the item at index
     * is removed only when the source emits true, while false or an error shows the same failure
     * toast.
     */
    public final void deleteInvoice(String uuid, int index) {
        Observable.create(new DeleteInvoiceSource(this, uuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoadDialog())
                .doFinally(this::dismissDialog)
                .subscribe(new Observer<Boolean>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean succeeded) {
                        // Disposed first because DeleteInvoiceSource never completes; this also
                        // ends the chain so doFinally runs.
                        DisposableUtils.dispose(disposable);
                        if (succeeded) {
                            adapter.deleteItem(index);
                        } else {
                            ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_list_delete_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DisposableUtils.dispose(disposable);
                        ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_list_delete_failure));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /******************************* ---END--- 网络请求相关方法 ---END--- *******************************************/

    /******************************* ---START--- 公共方法（初始化控件、界面之类的） ---START--- ****************************************/
    public final void init() {
        // A null title is shown as an empty string.
        setTextIfNotEmpty(binding.titleBar.topBarTitle, title == null ? "" : title);
        setupList();
        loadData();
    }

    public final void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The flag is true only for entry type 2; the list starts without data until
        // onResultsLoaded fills it.
        adapter = new InvoiceOcrDigestListAdapter(mContext, null, this.enterType == 2);
        bindItemClickListener(adapter);
        bindDeleteListener(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.invoice_decoration);
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        binding.recyclerView.addItemDecoration(decoration);
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
    }

    public final void bindItemClickListener(final InvoiceOcrDigestListAdapter adapter) {
        adapter.setOnItemClickListener(createItemClickListener());
    }

    public final RecyclerViewOnItemClickListener<InvoiceOcrListDigest> createItemClickListener() {
        return new RecyclerViewOnItemClickListener<InvoiceOcrListDigest>() {
            @Override
            public void onItemClick(View view, InvoiceOcrListDigest invoiceOcrListDigest, int position) {
                // Editable items open the detail screen as an existing invoice, with the type 1
                // and type 2 list events as status events; other items only toast their repetition
                // text when it is not empty.
                if (invoiceOcrListDigest.getCanEdit()) {
                    startOcrEdit(invoiceOcrListDigest.getId(), false,newTypeOneEvent(),null,newTypeTwoEvent());
                } else {
                    String message = invoiceOcrListDigest.getRepetitionDesc();
                    if (!TextUtils.isEmpty(message)) {
                        ToastHelper.showShortToast(message);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, InvoiceOcrListDigest invoiceOcrListDigest, int position) {

            }
        };
    }

    public final void bindDeleteListener(final InvoiceOcrDigestListAdapter adapter) {
        adapter.setDeleteInvoiceOnClickListener(createDeleteListener());
    }

    public final InvoiceOcrDigestListAdapter.DeleteInvoiceOnClickListener createDeleteListener() {
        // Every delete tap asks for confirmation first, passing the item's id and adapter position
        // on.
        return (item, index) -> confirmDelete(item.getId(), index);
    }

    /**
     * Keeps non-repeated items that are InvoiceOcrResultResponseBean, in list order; returns an
     * empty list for a null or empty adapter list.
     */
    public final List<InvoiceOcrResultResponseBean> collectDigests() {
        List<InvoiceOcrListDigest> digestList = adapter.getAllData();
        List<InvoiceOcrResultResponseBean> selectedResults = new ArrayList<>();
        if (digestList != null && digestList.size() > 0) {
            for (InvoiceOcrListDigest digest : digestList) {
                if (!digest.getIsRepeat()) {
                    if (digest instanceof InvoiceOcrResultResponseBean) {
                        selectedResults.add((InvoiceOcrResultResponseBean) digest);
                    }
                }
            }
        }
        return selectedResults;
    }

    public final void updateRemark(InvoiceOcrListDigest invoice) {
        adapter.updateItemRemark(invoice);
    }

    public final void updateItem(InvoiceOcrListDigest invoice) {
        adapter.updateItem(invoice);
    }

    /**
     * Opens the detail screen with a fixed mode of 1 and this entry type; the three events are
     * passed through unchanged.
     */
    public final void startOcrEdit(String id, boolean isNewInvoice, InvoiceBase rightStatus,InvoiceBase leftStatus,InvoiceBase failedStatus) {
        InvoiceNavigator.openInvoiceDetailById(
                (BaseActivity) mContext,
                1,
                id,
                this.enterType,
                isNewInvoice,
                rightStatus,
                leftStatus,
                failedStatus);
    }

    /**
     * With one result on entry type 1, the list is skipped and that invoice opens as new, using
     * the same type 1 dialog event for both status slots and the waiting event for failure;
     * otherwise all results go to the adapter.
     */
    public final void onResultsLoaded(List<InvoiceOcrListDigest> resultList) {
        if (isSingleItemOnTypeOne(resultList)) {
            InvoiceDigest2 dialog = newTypeOneDialog();
            startOcrEdit(resultList.get(0).getId(), true, dialog, dialog, newWaitingDialog());
        } else {
            adapter.setData(resultList);
        }
    }

    /**
     * Called when the intent does not ask for OCR; the list stays empty.
     */
    public final void onNoData() {

    }

    /**
     * The delete runs only from the positive button; the cancel button has no listener.
     */
    public final void confirmDelete(String uuid, int index) {
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(getString(R.string.tip_invoice_center_ocr_is_confirm_delete));
        dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInvoice(uuid, index);
            }
        });
        dialog.setNegativeButton(getString(R.string.common_cancel), null);
        dialog.show();
    }

    /**
     * The file extra is read only when isOcr is set; any exception while reading is logged and
     * ends the activity through closeOnError.
     */
    public final void getMyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                this.isOcr = intent.getBooleanExtra(INTENT_IS_OCR_EXTRA, false);
                this.title = intent.getStringExtra("i_title");
                if (isOcr) {
                    Serializable serializable = intent.getSerializableExtra(INTENT_FILE_EXTRA);
                    if (serializable instanceof InteractiveFileBean) {
                        this.invoiceFile = (InteractiveFileBean) serializable;
                    }
                }
                // Read last, so if an earlier read throws, enterType keeps its default of 1.
                this.enterType = intent.getIntExtra(INTENT_ENTER_TYPE_EXTRA, 1);
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                closeOnError();
            }
        }
    }

    /**
     * Without OCR nothing is fetched, so no waiting dialog is shown.
     */
    public final void loadData() {
        if (isOcr) {
            loadOcrResults();
        } else {
            onNoData();
        }
    }
    /******************************* ---END--- 公共方法（初始化控件、界面之类的） ---END--- ****************************************/
}
