// Stand-in for Android-PickerView's TimePickerBuilder (shrunk to d.b.a.g.b_2; not served): holds
// the settings and builds the time picker d.b.a.k.c_2.
package d.b.a.g;

import android.content.Context;

import java.util.Calendar;

public class b_2 {

    private final Context context;
    private final d.b.a.i.g_2 selectListener;
    private boolean[] type = {true, true, true, false, false, false};
    private String cancelText;
    private String submitText;
    private Calendar date;
    private Calendar start;
    private Calendar end;
    private String[] labels;

    public b_2(Context context, d.b.a.i.g_2 selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /** setType: whether year, month, day, hour, minute, second are shown. */
    public b_2 a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** setCancelText */
    public b_2 a(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** setSubmitText */
    public b_2 b(String submitText) {
        this.submitText = submitText;
        return this;
    }

    /** setDate */
    public b_2 a(Calendar date) {
        this.date = date != null ? (Calendar) date.clone() : null;
        return this;
    }

    /** setRangDate: either bound may be null. */
    public b_2 a(Calendar start, Calendar end) {
        this.start = start != null ? (Calendar) start.clone() : null;
        this.end = end != null ? (Calendar) end.clone() : null;
        return this;
    }

    /** setLabel: the unit text after each field's value. */
    public b_2 a(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** isDialog: the stand-in always shows a dialog. */
    public b_2 a(boolean isDialog) {
        return this;
    }

    /** build */
    public d.b.a.k.c_2 a() {
        return new d.b.a.k.c_2(context, selectListener, type, cancelText, submitText, date, start, end,
                labels, true);
    }
}
