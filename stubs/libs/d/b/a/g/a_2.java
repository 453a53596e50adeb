// Stand-in for Android-PickerView's OptionsPickerBuilder (shrunk to d.b.a.g.a_2; not served): holds
// the settings and builds the options picker d.b.a.k.b_2.
package d.b.a.g;

import android.content.Context;

public class a_2 {

    private final Context context;
    private final d.b.a.i.e_2 selectListener;
    private int layoutRes;
    private d.b.a.i.a_2 customListener;
    private int textSize;
    private boolean outSideCancelable = true;

    public a_2(Context context, d.b.a.i.e_2 selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /** setLayoutRes: the custom layout and the listener handed it after inflating. */
    public a_2 a(int layoutRes, d.b.a.i.a_2 customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** isDialog: the stand-in always shows a dialog. */
    public a_2 a(boolean isDialog) {
        return this;
    }

    /** setLineSpacingMultiplier: accepted; a NumberPicker has no line spacing. */
    public a_2 a(float lineSpacingMultiplier) {
        return this;
    }

    /** setContentTextSize, in sp. */
    public a_2 a(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** setOutSideCancelable */
    public a_2 b(boolean outSideCancelable) {
        this.outSideCancelable = outSideCancelable;
        return this;
    }

    /** build */
    public <T> d.b.a.k.b_2<T> a() {
        return new d.b.a.k.b_2<>(context, selectListener, layoutRes, customListener, outSideCancelable, textSize);
    }
}
