/*
 * Merges several filter inputs (search key, invoice type, sort flag, page index and a detail
 * filter) into one InvoiceListFilterResultBean published by combinedFilter. getFilterResult lazily
 * creates the mediator and registers each source, and it must be called before currentFilter or
 * any bind method, because they use combinedFilter. Every source except pageIndex changes the
 * shared bean in place and then posts page 1. The pageIndex source writes the page and pushes the
 * bean out. Changing any criterion therefore returns the list to its first page.
 */
package app.invoice.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brateno.unifiedplatform.bean.invoice.InvoiceDetailFilterResultBean;
import com.brateno.unifiedplatform.bean.invoice.InvoiceListFilterResultBean;

public class InvoiceFilterViewModel extends ViewModel {

    public MutableLiveData<String> searchKey = new MutableLiveData<>();
    public MutableLiveData<Integer> pageIndex = new MutableLiveData<>();

    public MutableLiveData<String> invoiceTypeCode = new MutableLiveData<>();

    /**
     * Stays null until getFilterResult runs for the first time.
     */
    public MediatorLiveData<InvoiceListFilterResultBean> combinedFilter;

    public MutableLiveData<Integer> sortFlag = new MutableLiveData<>();

    public MediatorLiveData<InvoiceListFilterResultBean> getFilterResult() {
        if (null == combinedFilter) {
            // The sources are registered only when the mediator is first built, so repeated calls
            // return the same instance without adding duplicates.
            combinedFilter = new MediatorLiveData<>();
            //搜索key
            bindSearchKey();
            //InvoiceTypeCode
            bindInvoiceType();
            //排序类型
            bindSortFlag();
            //分页标识
            bindPageIndex();
            //查询维度
            bindDetailFilter();
        }
        return this.combinedFilter;
    }

    /**
     * With no value yet, one default bean is kept here and returned until combinedFilter holds one.
     */
    public final InvoiceListFilterResultBean currentFilter() {
        // The value is null until pageIndex first fires. After that, every binding changes the
        // very bean that combinedFilter already holds, and observers only see those changes on the
        // next setValue.
        InvoiceListFilterResultBean currentBean = combinedFilter.getValue();
        if (null != currentBean) {
            return currentBean;
        }
        if (null == pendingFilter) {
            pendingFilter = defaultFilter();
        }
        return pendingFilter;
    }

    private InvoiceListFilterResultBean pendingFilter;

    public MutableLiveData<InvoiceDetailFilterResultBean> getDetailFilter() {
        return this.detailFilter;
    }

    public MutableLiveData<Integer> getSortFlag() {
        return this.sortFlag;
    }

    public MutableLiveData<String> getInvoiceTypeCode() {
        return this.invoiceTypeCode;
    }

    public MutableLiveData<Integer> getPageIndex() {
        return this.pageIndex;
    }

    public MutableLiveData<String> getSearchKey() {
        return this.searchKey;
    }

    /**
     * The argument is only checked for null. The bean has already been changed in place, so only
     * the page reset is sent. postValue delivers on the main thread later, and posts made before
     * that delivery collapse into one.
     */
    public final void postFilter(InvoiceListFilterResultBean filterResult) {
        if (filterResult != null) {
            pageIndex.postValue(1);
        }
    }

    /**
     * An amount of -1 means no bound, the same value bindDetailFilter uses for an empty amount
     * string. The page size is 10 and the page is 1.
     */
    public final InvoiceListFilterResultBean defaultFilter() {
        InvoiceListFilterResultBean defaultFilterBean = new InvoiceListFilterResultBean();
        defaultFilterBean.setPageSize(10);//每页记录数
        defaultFilterBean.setSearchKey("");//搜索字段
        defaultFilterBean.setConsumptionKind("");//消费类型
        defaultFilterBean.setPageIndex(1);//页码
        defaultFilterBean.setAmountStart(-1);//金额起始
        defaultFilterBean.setAmountEnd(-1);//金额截止
        defaultFilterBean.setInvoiceDateStart("");//发票日期起始
        defaultFilterBean.setInvoiceDateEnd("");//发票日期截止
        defaultFilterBean.setIsEdit(-1);//是否可编辑
        defaultFilterBean.setInvoiceStatus(String.valueOf(0));//查询的发票状态
        defaultFilterBean.setSortFlag(1);
        return defaultFilterBean;
    }

    public final void bindSortFlag() {
        combinedFilter.addSource(sortFlag, flag -> {
            InvoiceListFilterResultBean currentBean = currentFilter();
            currentBean.setSortFlag(flag);
            postFilter(currentBean);
        });
    }

    public final void bindDetailFilter() {
        combinedFilter.addSource(detailFilter, detailFilterResultBean -> {
            InvoiceListFilterResultBean currentBean = currentFilter();
            // Amounts must be whole-number strings. An empty or null string gives -1. "100" gives
            // 100, while "12.5" makes Integer.parseInt throw NumberFormatException.
            int amountStart = -1;
            String amountStartStr = detailFilterResultBean.getStartMoney();
            if (!TextUtils.isEmpty(amountStartStr)) {
                amountStart = Integer.parseInt(amountStartStr);
            }
            int amountEnd = -1;
            String amountEndStr = detailFilterResultBean.getEndMoney();
            if (!TextUtils.isEmpty(amountEndStr)) {
                amountEnd = Integer.parseInt(amountEndStr);
            }
            String datePeriodBegin = detailFilterResultBean.getStartDate();
            String datePeriodEnd = detailFilterResultBean.getEndDate();
            int isEdit = detailFilterResultBean.getIsChangeState();
            // Unlike the dates and the consumption kind, the state is copied as given, without
            // turning empty or null into "".
            String invoiceStatus = detailFilterResultBean.getState();
            String comsumptionKind = detailFilterResultBean.getConsumptionKind();

            currentBean.setAmountStart(amountStart);
            currentBean.setAmountEnd(amountEnd);
            currentBean.setInvoiceDateStart(TextUtils.isEmpty(datePeriodBegin) ? "" : datePeriodBegin);
            currentBean.setInvoiceDateEnd(TextUtils.isEmpty(datePeriodEnd) ? "" : datePeriodEnd);
            currentBean.setIsEdit(isEdit);
            currentBean.setInvoiceStatus(invoiceStatus);
            currentBean.setConsumptionKind(TextUtils.isEmpty(comsumptionKind) ? "" : comsumptionKind);
            postFilter(currentBean);
        });
    }

    /**
     * Only this binding writes the page and hands the bean to combinedFilter.setValue. The other bindings
     * reach it through postFilter.
     */
    public final void bindPageIndex() {
        // Setting pageIndex directly, for example to 2 for the next page, sends out the current
        // criteria with only the page changed and no reset.
        combinedFilter.addSource(pageIndex, index -> {
            InvoiceListFilterResultBean currentBean = currentFilter();
            currentBean.setPageIndex(index);
            combinedFilter.setValue(currentBean);
        });
    }

    public final void bindInvoiceType() {
        combinedFilter.addSource(invoiceTypeCode, invoiceType -> {
            InvoiceListFilterResultBean currentBean = currentFilter();
            currentBean.setInvoiceTypeCode(invoiceType);
            postFilter(currentBean);
        });
    }

    public final void bindSearchKey() {
        combinedFilter.addSource(searchKey, key -> {
            InvoiceListFilterResultBean currentBean = currentFilter();
            currentBean.setSearchKey(key);
            postFilter(currentBean);
        });
    }

    /**
     * Field initializers run before the constructor body, so this is non-null before
     * getFilterResult can register it.
     */
    public MutableLiveData<InvoiceDetailFilterResultBean> detailFilter = new MutableLiveData<>();
}
