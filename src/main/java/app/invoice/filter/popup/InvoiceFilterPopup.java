/*
 * Builds a PopupWindow of invoice filters: money range, date range, change flag, multi-select
 * states and consumption kind. Each filter is a four-column grid backed by an adapter, fed from
 * the data bean or from fixed option lists. Tapping a date-range option, a state, the change flag
 * or a consumption kind writes into the shared result bean at once. Typed money and date text is
 * copied into result only by confirm, after validation passes. confirm then dismisses the popup
 * and hands result to the result listener. resetFilters clears fields and selections and starts a
 * fresh result whose change state is -1.
 */
package app.invoice.filter.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.invoice.filter.InvoiceFilterBaseAdapter;
import com.brateno.unifiedplatform.adapter.invoice.filter.InvoiceFilterMulitSelectAdapter;
import com.brateno.unifiedplatform.adapter.invoice.filter.InvoiceFilterSingleSelectAdapter;
import com.brateno.unifiedplatform.bean.invoice.InvoiceDetailFilterResultBean;
import com.brateno.unifiedplatform.bean.invoice.InvoiceDynamicFilterDataBean;
import com.brateno.unifiedplatform.interfaces.OnPopWindowDismissListener;
import com.brateno.unifiedplatform.interfaces.invoice.RecyclerViewOnItemClickListener;
import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;
import com.brateno.unifiedplatform.model.invoice.InvoiceMoneyFilterRangeSuggest;

import app.invoice.binding.ViewInvoiceFilterAllPopWindowBinding;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.EditTextUtils;
import app.util.ResourceUtils;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InvoiceFilterPopup {

    public interface OnFilterResultListener {
        void onFilterResult(InvoiceDetailFilterResultBean result);
    }

    public Context context;
    public PopupWindow popupWindow;
    public ViewInvoiceFilterAllPopWindowBinding binding;
    public InvoiceDynamicFilterDataBean data;
    public OnFilterResultListener resultListener;
    public OnPopWindowDismissListener dismissListener;
    public InvoiceFilterMulitSelectAdapter<Integer, InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> stateAdapter;
    public InvoiceFilterSingleSelectAdapter<Integer, InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> dateRangeAdapter;
    public InvoiceFilterSingleSelectAdapter<Integer, InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> changedAdapter;
    public InvoiceFilterSingleSelectAdapter<InvoiceMoneyFilterRangeSuggest, InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> moneyRangeAdapter;
    public InvoiceFilterSingleSelectAdapter<Integer, InvoiceFilterBaseAdapter.InvoiceFilterViewHolder> consumptionKindAdapter;

    /**
     * Holds filter values across user actions until confirm delivers it. resetFilters replaces the
     * object, so a bean handed to a listener earlier keeps its old values.
     */
    public InvoiceDetailFilterResultBean result = new InvoiceDetailFilterResultBean();

    /**
     * All views and adapters are built here, so data must already hold the money, state and
     * consumption-kind lists.
     */
    public InvoiceFilterPopup(Context context, InvoiceDynamicFilterDataBean data) {
        this.context = context;
        this.data = data;
        initViews();
    }

    public void setResultListener(OnFilterResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setDismissListener(OnPopWindowDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * initPopup must run first, because it creates binding, which every later step reads. Within
     * each group the adapter is created before its click listener is set. initCoreFilters'
     * resetChangeState also needs changedAdapter to exist.
     */
    public final void initViews() {

        initPopup();

        initClickListeners();

        initMoneyFilter();

        initDateFilter();

        initCoreFilters();

        initStateFilters();

        initLists();
    }

    public final void initLists() {
        initConsumptionKindFilter();
        setConsumptionKindClickListener();
    }

    public final void initMoneyFilter() {
        initMoneyRangeFilter();
        setMoneyRangeClickListener();
    }

    public final void initDateFilter() {
        // TYPE_NULL stops the keyboard from editing the date fields, so dates arrive only through
        // the picker opened by their click listeners or through date-range options.
        binding.dateStart.setInputType(InputType.TYPE_NULL);
        binding.dateEnd.setInputType(InputType.TYPE_NULL);

        initDateRangeFilter();
        setDateRangeClickListener();
    }

    public final void initCoreFilters() {
        initChangedFilter();
        setChangedClickListener();
        resetChangeState();
    }

    public final void initStateFilters() {
        initStateFilter();
        setStateClickListener();
    }

    /**
     * The window is focusable and transparent but ignores outside touches. It closes through the
     * mask view, through confirm, or through dismissPopup. Every dismissal is forwarded to
     * dismissListener if one is set.
     */
    public final void initPopup() {
        binding = ViewInvoiceFilterAllPopWindowBinding.inflate(LayoutInflater.from(context));
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null)
                    dismissListener.onDismiss();
            }
        });
    }

    public final void initClickListeners() {
        binding.mask.setOnClickListener(v -> dismissPopup());

        binding.confirm.setOnClickListener(ignored -> confirm());

        binding.reset.setOnClickListener(v -> resetFilters());

        // The field's current text is parsed as yyyy-MM-dd and passed as the picker's starting
        // date.
        binding.dateStart.setOnClickListener(v -> showDatePicker(binding.dateStart, DateUtils.parseDate(EditTextUtils.getText(binding.dateStart), "yyyy-MM-dd")));

        binding.dateEnd.setOnClickListener(v -> showDatePicker(binding.dateEnd, DateUtils.parseDate(EditTextUtils.getText(binding.dateEnd), "yyyy-MM-dd")));
    }

    public final void setConsumptionKindClickListener() {
        consumptionKindAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<InvoiceFilterItem<Integer>>() {
            @Override
            public void onItemClick(View view, InvoiceFilterItem<Integer> item, int position) {
                selectConsumptionKind(item);
            }

            @Override
            public void onItemLongClick(View view, InvoiceFilterItem<Integer> item, int position) {

            }
        });
    }

    public final void initConsumptionKindFilter() {
        setupRecyclerView(binding.consumptionKindList);
        consumptionKindAdapter = new InvoiceFilterSingleSelectAdapter<>(context,
                data.getConsumptionKindList());
        binding.consumptionKindList.setAdapter(consumptionKindAdapter);
    }

    public final void setStateClickListener() {
        // This listener receives the list of items rather than a single item, and saveStates
        // rebuilds the whole state string from that list on every tap.
        stateAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<List<InvoiceFilterItem<Integer>>>() {
            @Override
            public void onItemClick(View view, List<InvoiceFilterItem<Integer>> data, int position) {
                saveStates(data);
            }

            @Override
            public void onItemLongClick(View view, List<InvoiceFilterItem<Integer>> data, int position) {

            }
        });
    }

    public final void setDateRangeClickListener() {
        dateRangeAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<InvoiceFilterItem<Integer>>() {
            @Override
            public void onItemClick(View view, InvoiceFilterItem<Integer> item, int position) {
                // Option ids 0 to 3 come from buildDateRangeOptions and choose which preset range
                // selectDateRange writes.
                Integer dateRange = item.getData();
                selectDateRange(dateRange);
            }

            @Override
            public void onItemLongClick(View view, InvoiceFilterItem<Integer> item, int position) {

            }
        });
    }

    public final void setMoneyRangeClickListener() {
        moneyRangeAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest>>() {
            @Override
            public void onItemClick(View view, InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest> item, int position) {
                // A suggestion only fills the two money fields. The result bean gets those values
                // later, in confirm.
                InvoiceMoneyFilterRangeSuggest range = item.getData();
                fillMoneyRange(range);
            }

            @Override
            public void onItemLongClick(View view, InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest> item, int position) {

            }
        });
    }

    public final void setChangedClickListener() {
        changedAdapter.setOnItemClickListener(new RecyclerViewOnItemClickListener<InvoiceFilterItem<Integer>>() {
            @Override
            public void onItemClick(View view, InvoiceFilterItem<Integer> item, int position) {
                // Unlike money and dates, the change flag goes straight into result on each tap.
                updateChangeState(item.getData());
            }

            @Override
            public void onItemLongClick(View view, InvoiceFilterItem<Integer> item, int position) {

            }
        });
    }

    public final void initStateFilter() {
        setupRecyclerView(binding.stateList);
        stateAdapter = new InvoiceFilterMulitSelectAdapter<>(context,
                data.getStateFilterList());
        binding.stateList.setAdapter(stateAdapter);
    }

    public final void initMoneyRangeFilter() {
        setupRecyclerView(binding.moneyList);
        moneyRangeAdapter = new InvoiceFilterSingleSelectAdapter<>(context,
                data.getMoneyFilterList());
        moneyRangeAdapter.setIsShowSelectStyle(false);
        binding.moneyList.setAdapter(moneyRangeAdapter);
    }

    public final void initDateRangeFilter() {
        setupRecyclerView(binding.dateList);
        dateRangeAdapter = new InvoiceFilterSingleSelectAdapter<>(context,
                buildDateRangeOptions());
        dateRangeAdapter.setIsShowSelectStyle(false);
        binding.dateList.setAdapter(dateRangeAdapter);
    }

    public final void initChangedFilter() {
        setupRecyclerView(binding.isChangeList);
        changedAdapter = new InvoiceFilterSingleSelectAdapter<>(context,
                buildChangedOptions());
        binding.isChangeList.setAdapter(changedAdapter);
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Leaves an open popup untouched, even if the anchor has moved. The height fills the screen
     * below the anchor plus a 3 dp gap. For example, with the anchor top at y=200 px, height 120
     * px and density 3, h = 200 + 120 + 9 = 329, and on a 2340 px screen the height is 2011. Below
     * Android N it drops down from the anchor; from N on it is placed at the anchor's x and y=h.
     * Show errors are swallowed.
     */
    public void showPopup(View parent) {

        if (popupWindow.isShowing()) {
            return;
        }
        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);
        int screenHeight = DensityUtils.getScreenHeight(context);
        int mask = DensityUtils.dpToPx(context, 3.0F);
        int h = pos[1] + parent.getHeight() + mask;
        popupWindow.setHeight(screenHeight - h);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(parent);
            } else {
                // in bottom
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, pos[0], h);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Sets every filter list to a four-column grid. The constant 1 in the decoration is
     * DividerItemDecoration.VERTICAL, and the drawable is applied only if the resource resolves.
     */
    public final void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.invoice_filter_list_decoration);
        DividerItemDecoration decoration = new DividerItemDecoration(context, 1) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Uses the adapter position, so for example items 0, 4 and 8 get no gap, while
                // item 5 (5 % 4 = 1) gets 6 dp.
                int position = parent.getChildAdapterPosition(view);
                // Every item except the first of each row of four gets a left gap.
                if (position % 4 != 0) {
                    outRect.left = DensityUtils.dpToPx(context, 6.0F);
                }
            }
        };
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * The ids 0 to 3 must match the cases in selectDateRange; any other id would do nothing.
     */
    public final List<InvoiceFilterItem<Integer>> buildDateRangeOptions() {
        List<InvoiceFilterItem<Integer>> optionsList = new ArrayList<>();
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_current_month), 0));
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_last_month), 1));
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_nearly_three_month), 2));
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_last_one_year_month), 3));
        return optionsList;
    }

    /**
     * Pairs a display string with an int id so it can fill the single-select adapters; getData
     * boxes the int.
     */
    public class FilterOption implements InvoiceFilterItem<Integer> {

        public String showText;
        public int data;

        public FilterOption(String showText, int data) {
            this.showText = showText;
            this.data = data;
        }

        @Override
        public String getShowText() {
            return showText;
        }

        @Override
        public Integer getData() {
            return data;
        }
    }

    /**
     * Clears both money fields and both date fields, and resets the selection of the money, date,
     * state and consumption-kind adapters. result is replaced before resetChangeState runs, so the
     * -1 lands in the new bean; in the reverse order the discarded bean would get it and the new
     * one would keep its default.
     */
    public final void resetFilters() {
        binding.moneyStart.setText("");
        binding.moneyEnd.setText("");
        binding.dateStart.setText("");
        binding.dateEnd.setText("");
        moneyRangeAdapter.resetSelect();
        dateRangeAdapter.resetSelect();
        stateAdapter.resetSelect();
        consumptionKindAdapter.resetSelect();
        result = new InvoiceDetailFilterResultBean();
        resetChangeState();
    }

    /**
     * The -1 entry is the one resetChangeState selects and stores by default.
     */
    public final List<InvoiceFilterItem<Integer>> buildChangedOptions() {
        List<InvoiceFilterItem<Integer>> optionsList = new ArrayList<>();
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_is_changed_all), -1));
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_is_changed_yes), 1));
        optionsList.add(new FilterOption(ResourceUtils.getStringById(R.string.invoice_center_list_filter_is_changed_no), 0));
        return optionsList;
    }

    /**
     * Keeps the adapter's visible selection and the value in result in step, both at -1.
     */
    public final void resetChangeState() {
        changedAdapter.setSelectItemByData(-1);
        saveChangeState(-1);
    }

    public final void updateChangeState(int state) {
        saveChangeState(state);
    }

    /**
     * When validation fails, the popup stays open and result is left as it was. Otherwise the
     * typed money and date text overwrites whatever taps had stored, before the listener gets
     * result.
     */
    public final void confirm() {
        if (!isInputValid()) {
            return;
        }

        saveInputToResult();
        dismissPopup();

        if (resultListener != null)
            resultListener.onFilterResult(result);
    }

    public final boolean isInputValid() {
        boolean passed = true;

        // The checks short-circuit, so when the amounts fail the dates are not checked and only
        // one toast appears.
        return passed && isAmountRangeValid() && isDateRangeValid();
    }

    /**
     * Ids outside 0 to 3 are ignored and leave the fields unchanged.
     */
    public final void selectDateRange(int dateRangeId) {
        switch (dateRangeId) {
            case 0:
                selectThisMonth();
                break;
            case 1:
                selectLastMonth();
                break;
            case 2:
                selectLastThreeMonths();
                break;
            case 3:
                selectLastYear();
                break;
        }
    }

    /**
     * Runs only when both dates are filled; an empty field passes. The comparison uses >=, so the
     * same day in both fields is rejected.
     */
    public final boolean isDateRangeValid() {
        boolean valid = true;
        // Start date must be before end date.
        String startDate = EditTextUtils.getText(binding.dateStart);
        String endDate = EditTextUtils.getText(binding.dateEnd);
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            String format = "yyyy-MM-dd";
            Date start = DateUtils.parseDate(startDate, format);
            Date end = DateUtils.parseDate(endDate, format);
            if (start.getTime() >= end.getTime()) {
                valid = false;
                ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_filter_date_check));
            }
        }

        return valid;
    }

    /**
     * Runs only when both amounts are filled, and compares them as ints. 100 to 100 is rejected
     * because the start must be strictly below the end; 100 to 200 passes.
     */
    public final boolean isAmountRangeValid() {
        boolean valid = true;
        // Check money validation.
        String fromStr = EditTextUtils.getText(binding.moneyStart);
        String toStr = EditTextUtils.getText(binding.moneyEnd);
        if (!TextUtils.isEmpty(fromStr) && !TextUtils.isEmpty(toStr)) {
            int from = Integer.parseInt(fromStr);
            int to = Integer.parseInt(toStr);
            if (from >= to) {
                valid = false;
                ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_invoice_center_filter_amount_check));
            }
        }

        return valid;
    }


    /**
     * Empty fields are stored as whatever EditTextUtils returns for them, which clears any range a
     * tap stored earlier.
     */
    public final void saveInputToResult() {
        // Money
        saveMoneyRange(EditTextUtils.getText(binding.moneyStart), EditTextUtils.getText(binding.moneyEnd));

        // Date
        saveDateRange(EditTextUtils.getText(binding.dateStart), EditTextUtils.getText(binding.dateEnd));
    }

    /**
     * The chosen day is written into the field as yyyy-MM-dd; result picks it up only on confirm.
     */
    public final void showDatePicker(final EditText editText, Date defaultDate) {
        DialogHelper.showRangePicker(context, defaultDate, null, null, calendar -> editText.setText(DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd")));
    }

    /**
     * Money suggestions only change the two fields; the money range reaches result only through
     * confirm's saveMoneyRange.
     */
    public final void fillMoneyRange(InvoiceMoneyFilterRangeSuggest range) {
        String start = range.getStartMoney();
        String end = range.getEndMoney();
        binding.moneyStart.setText("");
        binding.moneyEnd.setText("");
        binding.moneyStart.setText(start);
        binding.moneyEnd.setText(end);
    }

    /**
     * Both ends come from the current month, so in a 30-day month the start is day 01 and the end
     * is day 30.
     */
    public final void selectThisMonth() {
        Calendar calendar = Calendar.getInstance();

        // This month's first day
        int firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        String start = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        // This month's last day
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        String end = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        setDateRange(start, end);
    }

    /**
     * If today's day does not exist in the previous month, Calendar adjusts it. That does not
     * matter, because the day is then reset to the month's first and last days.
     */
    public final void selectLastMonth() {
        Calendar calendar = Calendar.getInstance();

        // Last month
        calendar.add(Calendar.MONTH, -1);
        int firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        String start = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        String end = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        setDateRange(start, end);
    }

    /**
     * The end is taken first, as the last day of the current month. Stepping back two months from
     * there gives a start on day 1 of the month two before, so the range spans three months
     * including the current one.
     */
    public final void selectLastThreeMonths() {
        Calendar calendar = Calendar.getInstance();

        // This month.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        String end = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        // The third last month.
        calendar.add(Calendar.MONTH, -2);
        int firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        String start = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");


        setDateRange(start, end);
    }

    /**
     * Going back 11 months from the current month's last day makes the range span 12 months,
     * ending with the current month.
     */
    public final void selectLastYear() {
        Calendar calendar = Calendar.getInstance();

        // This month.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);
        String end = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        // The 12th month.
        calendar.add(Calendar.MONTH, -11);
        int firstDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstDay);
        String start = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");

        setDateRange(start, end);
    }

    /**
     * Writes result immediately and also fills the fields. confirm later re-saves the same text,
     * so the two stay consistent.
     */
    public final void setDateRange(String start, String end) {
        saveDateRange(start, end);
        binding.dateStart.setText(start);
        binding.dateEnd.setText(end);
    }

    public final void saveDateRange(String start, String end) {
        saveStartDate(start);
        saveEndDate(end);
    }

    public final void saveStartMoney(String start) {
        result.setStartMoney(start);
    }

    public final void saveEndMoney(String end) {
        result.setEndMoney(end);
    }

    public final void saveStartDate(String start) {
        result.setStartDate(start);
    }

    public final void saveEndDate(String end) {
        result.setEndDate(end);
    }

    public final void saveMoneyRange(String start, String end) {
        saveStartMoney(start);
        saveEndMoney(end);
    }

    public final void saveConsumptionKind(String show) {
        result.setConsumptionKind(show);
    }

    public final void selectConsumptionKind(InvoiceFilterItem<Integer> item) {
        saveConsumptionKind(item.getShowText());
    }

    public final void saveState(String s) {
        result.setState(s);
    }

    /**
     * Joins the item ids with commas and removes the trailing comma. Items with ids 2 and 5 give
     * "2,5"; an empty list skips the removal and stores "".
     */
    public final void saveStates(List<InvoiceFilterItem<Integer>> items) {
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            Integer state = items.get(i).getData();
            states.append(state);
            states.append(",");
        }

        if (states.length() > 0) {
            states.deleteCharAt(states.length() - 1);
        }

        saveState(states.toString());
    }


    public final void saveChangeState(int changeState) {
        result.setIsChangeState(changeState);
    }
}
