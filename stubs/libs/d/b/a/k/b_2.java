// Stand-in for Android-PickerView's OptionsPickerView (shrunk to d.b.a.k.b_2; not served): one
// wheel (a NumberPicker) listing the items' texts; returnData tells the listener the chosen index.
// With a custom layout, the wheel is the NumberPicker (e.g. com.contrarywind.view.WheelView) with
// id "options1", looked up by name inside "optionspicker"; one is added in code when missing.
package d.b.a.k;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class b_2<T> extends a_2 {

    private final d.b.a.i.e_2 selectListener;
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();
    private int option1;

    public b_2(Context context, d.b.a.i.e_2 selectListener, int layoutRes, d.b.a.i.a_2 customListener,
               boolean outSideCancelable, int textSizeSp) {
        super(context, outSideCancelable);
        this.selectListener = selectListener;
        if (layoutRes != 0) {
            LayoutInflater.from(context).inflate(layoutRes, contentContainer, true);
            if (customListener != null) {
                customListener.a(contentContainer);
            }
        } else {
            addTopBar(null, null);
        }
        View holder = findNamed("optionspicker");
        ViewGroup wheelParent = holder instanceof ViewGroup ? (ViewGroup) holder : contentContainer;
        View found = findNamed("options1");
        if (found instanceof NumberPicker) {
            wheel = (NumberPicker) found;
        } else {
            wheel = new NumberPicker(context);
            wheelParent.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Only one level of items is used: the other wheels are hidden, as the library does.
        for (String name : new String[]{"options2", "options3"}) {
            View other = findNamed(name);
            if (other != null) {
                other.setVisibility(View.GONE);
            }
        }
        if (textSizeSp > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        fillWheel();
    }

    /** setPicker */
    public void a(List<T> options1Items) {
        items = options1Items != null ? options1Items : new ArrayList<>();
        fillWheel();
    }

    /** setSelectOptions */
    public void b(int option1) {
        this.option1 = option1;
        if (option1 >= wheel.getMinValue() && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    /** returnData: tells the select listener the wheel's current index. */
    public void r() {
        returnData(null);
    }

    @Override
    protected void returnData(View clickView) {
        if (selectListener != null) {
            selectListener.a(wheel.getValue(), 0, 0, clickView);
        }
    }

    private void fillWheel() {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof d.c.b.a_2 ? ((d.c.b.a_2) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(option1, texts.length - 1)));
    }

    private View findNamed(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? contentContainer.findViewById(id) : null;
    }
}
