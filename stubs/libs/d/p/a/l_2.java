// Adapter: SwipeRecyclerView SwipeMenuItem under its shrunk name d.p.a.l_2; a subclass of
// com.yanzhenjie.recyclerview.SwipeMenuItem.
package d.p.a;

import android.content.Context;

import com.yanzhenjie.recyclerview.SwipeMenuItem;

public class l_2 extends SwipeMenuItem {

    public l_2(Context context) {
        super(context);
    }

    // setBackgroundColorResource(int)
    public l_2 a(int colorRes) {
        setBackgroundColorResource(colorRes);
        return this;
    }

    // setText(String)
    public l_2 a(String title) {
        setText(title);
        return this;
    }

    // setHeight(int)
    public l_2 b(int height) {
        setHeight(height);
        return this;
    }

    // setTextColor(int)
    public l_2 c(int color) {
        setTextColor(color);
        return this;
    }

    // setTextSize(int), in sp
    public l_2 d(int size) {
        setTextSize(size);
        return this;
    }

    // setWidth(int)
    public l_2 e(int width) {
        setWidth(width);
        return this;
    }
}
