// Stand-in for Android-PickerView's TimePickerView (shrunk; the code only reaches it through the
// builder d.b.a.g.b_2, so the name d.b.a.k.c_2 is this stand-in's choice; not served): one
// NumberPicker per shown field (year, month, day, hour, minute, second), held inside the range;
// submit tells the listener the chosen date. Hidden fields keep the initial date's values.
package d.b.a.k;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Each field is shown on a platform NumberPicker that this class creates in code, unlike the
 * library's TimePickerView, which lays out its own WheelView widgets.
 */
public class c_2 extends a_2 {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] ID_NAMES = {"year", "month", "day", "hour", "min", "second"};

    private final d.b.a.i.g_2 selectListener;
    private final Calendar start;
    private final Calendar end;
    private final int[] values = new int[6];
    private final int[] mins = new int[6];
    private final int[] maxs = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public c_2(Context context, d.b.a.i.g_2 selectListener, boolean[] type, String cancelText,
               String submitText, Calendar date, Calendar start, Calendar end, String[] labels,
               boolean outSideCancelable) {
        super(context, outSideCancelable);
        this.selectListener = selectListener;
        this.start = start;
        this.end = end;
        Calendar init = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = init.get(FIELDS[i]);
        }
        addTopBar(cancelText, submitText);
        LinearLayout row = new LinearLayout(context);
        row.setId(idNamed("timepicker"));
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            final String label = labels != null && labels.length == 6 && labels[i] != null ? labels[i] : "";
            NumberPicker wheel = new NumberPicker(context);
            wheel.setId(idNamed(ID_NAMES[i]));
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(v -> String.format(Locale.getDefault(), field == 0 ? "%d" : "%02d", v) + label);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                readWheels();
                clampAll();
                updateWheels();
            });
            boolean shown = type == null || type.length != 6 || type[i];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        clampAll();
        updateWheels();
    }

    @Override
    protected void returnData(View clickView) {
        readWheels();
        clampAll();
        updateWheels();
        if (selectListener != null) {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            selectListener.a(chosen.getTime(), clickView);
        }
    }

    /** Keeps every field inside its natural bounds and inside [start, end], top field first. */
    private void clampAll() {
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < 6; i++) {
            int min;
            int max;
            if (i == 0) {
                min = start != null ? start.get(Calendar.YEAR) : 1900;
                max = end != null ? end.get(Calendar.YEAR) : 2100;
            } else {
                min = i == 2 ? 1 : 0;
                max = naturalMax(i);
                if (atStart) {
                    min = Math.max(min, start.get(FIELDS[i]));
                }
                if (atEnd) {
                    max = Math.min(max, end.get(FIELDS[i]));
                }
            }
            if (max < min) {
                max = min;
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            mins[i] = min;
            maxs[i] = max;
            atStart = atStart && values[i] == start.get(FIELDS[i]);
            atEnd = atEnd && values[i] == end.get(FIELDS[i]);
        }
    }

    private int naturalMax(int i) {
        switch (i) {
            case 1:
                return 11;
            case 2:
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(values[0], values[1], 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    // The month wheel shows 1..12; the values array holds Calendar's 0..11.
    private void readWheels() {
        for (int i = 0; i < 6; i++) {
            values[i] = wheels[i].getValue() - (i == 1 ? 1 : 0);
        }
    }

    private void updateWheels() {
        for (int i = 0; i < 6; i++) {
            int shift = i == 1 ? 1 : 0;
            wheels[i].setMinValue(mins[i] + shift);
            wheels[i].setMaxValue(maxs[i] + shift);
            wheels[i].setValue(values[i] + shift);
            wheels[i].setWrapSelectorWheel(false);
        }
    }
}
