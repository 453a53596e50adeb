/*
 * Shows a list of T items in a picker with a custom header and buttons, and reports the picked
 * item through ItemSelectListener. The constructor only stores the context and list. build()
 * creates the picker and wires its layout. The setters then adjust title, buttons and
 * preselection, and showPicker displays it. Picker and views stay null until build(), so calls
 * must come in that order. The selected item reaches the caller only through the selection
 * callback, which looks it up in the same items list by position.
 */
package app.invoice.filter.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateno.unifiedplatform.R;

import java.util.List;

/**
 * Wraps a picker built in initPicker. titleView, closeView, cancelView and confirmView are
 * assigned only inside the layout callback there, so setters that use them need build() first.
 */
public class InvoicePickerDialog<T extends d.c.b.a_2> {

    private TextView titleView;

    private ImageView closeView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Assigned at the end of initPicker. showPicker and closePicker check it for null, but
     * selectItem calls it directly, so selectItem also needs build() first.
     */
    private d.b.a.k.b_2<T> pickerView;

    private List<T> items;
    private Context context;

    private PickerCloseListener closeListener;
    private PickerCancelListener cancelListener;
    private ItemSelectListener<T> itemSelectListener;

    public InvoicePickerDialog(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public InvoicePickerDialog<T> build() {
        initPicker();
        return this;
    }

    private void initPicker() {
        // Only the first option index is used, as a position in items; e.g. options1 = 2 reports
        // items.get(2), and option2/options3 are ignored.
        d.b.a.g.a_2 dialog = new d.b.a.g.a_2(context, (options1, option2, options3, v) -> {
            if (itemSelectListener != null) itemSelectListener.onItemSelected(items.get(options1));
        });

        dialog.a(R.layout.view_invoice_picker_view_dialog, v -> {
            titleView = v.findViewById(R.id.picker_title_tv);
            closeView = v.findViewById(R.id.picker_close_imgV);
            cancelView = v.findViewById(R.id.cancel_tv);
            confirmView = v.findViewById(R.id.confirm_tv);

            // Close and cancel both notify their listener before closing, so the listener runs
            // while the picker is still up.
            closeView.setOnClickListener(view -> {
                if (closeListener != null) closeListener.onClose();
                closePicker();
            });

            cancelView.setOnClickListener(view -> {
                if (cancelListener != null) cancelListener.onCancel();
                closePicker();
            });

            // Confirm does not call itemSelectListener itself; it calls r() on the picker and then
            // closes it, and the listener is invoked only from the constructor callback above.
            confirmView.setOnClickListener(view -> {
                pickerView.r();
                closePicker();
            });
        });

        dialog.a(true);
        dialog.a(2.5f);
        dialog.a(16);
        dialog.b(false);

        // pickerView is assigned after the layout callback is registered; the button handlers read
        // it only at click time, by which point it is set.
        pickerView = dialog.a();
        pickerView.a(items);
    }

    private void closePicker() {
        try {
            // Any exception while closing is swallowed, so a failed close is silent to callers.
            if (pickerView != null) pickerView.b();
        } catch (Exception ignored) {}
    }

    public InvoicePickerDialog<T> setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Only the first item whose getPickerViewText equals option is preselected; later duplicates
     * are ignored, and no match leaves the picker's current position unchanged.
     */
    public InvoicePickerDialog<T> selectItem(String option) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getPickerViewText().equals(option)) {
                    pickerView.b(i);
                    break;
                }
            }
        }

        return this;
    }

    public InvoicePickerDialog<T> showPicker() {
        try {
            if (pickerView != null) pickerView.o();
        } catch (Exception ignored) {}
        return this;
    }

    /**
     * An empty or null confirmText hides the button, but the listener is still replaced, even with
     * null.
     */
    public InvoicePickerDialog<T> setConfirmButton(String confirmText, ItemSelectListener<T> listener) {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
        } else {
            confirmView.setVisibility(View.GONE);
        }

        setItemSelectListener(listener);

        return this;
    }

    /**
     * Same pattern as setConfirmButton: empty text hides cancel, and the cancel listener is
     * replaced either way.
     */
    public InvoicePickerDialog<T> setCancelButton(String cancelText, PickerCancelListener listener) {
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        setCancelListener(listener);

        return this;
    }

    private InvoicePickerDialog<T> setItemSelectListener(ItemSelectListener<T> listener) {
        this.itemSelectListener = listener;
        return this;
    }

    private InvoicePickerDialog<T> setCancelListener(PickerCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(T item);
    }

    public interface PickerCancelListener {
        void onCancel();
    }

    public interface PickerCloseListener {
        void onClose();
    }
}
