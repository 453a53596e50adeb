/*
 * Shows a single-select list in a PopupWindow that drops down from an anchor view and fills the
 * screen below it. The constructor runs init(), which creates the popup and view binding, wires
 * the mask tap to dismiss, and sets up the RecyclerView with the adapter over the caller's item
 * list. Picking an item closes the popup and then reports the item to selectListener. Every close,
 * however triggered, reaches dismissListener. Both listeners are read when the event fires, so
 * they can be set after construction.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.DropDownSingleSelectListAdapter;
import com.brateno.unifiedplatform.interfaces.OnPopWindowDismissListener;
import com.brateno.unifiedplatform.model.DropDownPopWindowItem;

import app.invoice.binding.ViewDropDownSingleSelectPopWindowBinding;
import app.util.DensityUtils;

import java.util.List;

public class DropDownPopWindow<T> {

    public Context context;
    public PopupWindow popupWindow;

    public List<DropDownPopWindowItem<T>> items;
    public DropDownSingleSelectListAdapter adapter;

    public DropDownSingleSelectListAdapter.OnSelectListener<T> selectListener;
    public OnPopWindowDismissListener dismissListener;
    public ViewDropDownSingleSelectPopWindowBinding viewBinding;

    public DropDownPopWindow(Context context, List<DropDownPopWindowItem<T>> items) {
        this.context = context;
        this.items = items;
        init();
    }

    public final void initPopWindow() {
        viewBinding = ViewDropDownSingleSelectPopWindowBinding
                .inflate(LayoutInflater.from(context));

        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup takes focus. Outside touches are not used for dismissal; the mask view inside
        // the content handles closing instead.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(viewBinding.getRoot());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        viewBinding.list.setLayoutManager(layoutManager);
        // The adapter receives the same list reference the constructor stored.
        adapter = new DropDownSingleSelectListAdapter(context, items);

        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.invoice_detail_list_decoration);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);

        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }

        viewBinding.list.addItemDecoration(dividerItemDecoration);
        viewBinding.list.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnSelectListener(new DropDownSingleSelectListAdapter.OnSelectListener<T>() {
            @Override
            public void onSelect(DropDownPopWindowItem<T> item) {
                // The popup is closed before the callback runs, so the listener sees it already
                // dismissed.
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(item);
                }
            }
        });
        viewBinding.list.setAdapter(adapter);
    }


    public final void bindCancelButton() {
        // Tapping the mask area of the content closes the popup through the same guarded
        // dismiss().
        viewBinding.mask.setOnClickListener(view -> {
            dismiss();
        });
    }

    public final void init() {
        // initPopWindow must run first because it creates viewBinding, which the other two steps
        // use.
        initPopWindow();
        bindCancelButton();
        initRecyclerView();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setSelectItem(DropDownPopWindowItem<T> item, boolean needNotify) {
        // Delegates to the adapter; needNotify is passed through unchanged.
        adapter.setSelectItem(item, needNotify);
    }

    public void show(View parentView) {
        // A second show while visible is a no-op, and the height is not recomputed.
        if (popupWindow.isShowing()) {
            return;
        }

        int[] myView = new int[2];
        parentView.getLocationOnScreen(myView);
        int screenHight = DensityUtils.getScreenHeight(context);
        int offset = DensityUtils.dp2px(context, 3.0F);
        // The popup starts 3dp below the anchor's bottom edge and its height runs to the screen
        // bottom. For example, an anchor at y=200, 120px tall, at density 3 gives offsetY 329; on
        // a 2340px screen the height is 2011.
        int offsetY = myView[1] + parentView.getHeight() + offset;
        popupWindow.setHeight(screenHight - offsetY);

        try {

            // Below API 24 the popup is placed by the anchor itself; from 24 on it goes at the
            // computed screen coordinates. Any exception while showing is swallowed.
            if (Build.VERSION.SDK_INT < 24) {
                popupWindow.showAsDropDown(parentView);
            } else {
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, myView[0], offsetY);
            }
        } catch (Exception ignored) {

        }
    }

    public void setOnSelectListener(DropDownSingleSelectListAdapter.OnSelectListener<T> listener) {
        this.selectListener = listener;
    }

    public void setOnDismissListener(OnPopWindowDismissListener listener) {
        this.dismissListener = listener;
    }
}
