// Adapter: androidx.recyclerview DividerItemDecoration under its shrunk name b.s.d.d_2; a
// subclass of the real one. The app overrides a (getItemOffsets), so getItemOffsets calls a.
package b.s.d;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class d_2 extends DividerItemDecoration {

    public d_2(Context context, int orientation) {
        super(context, orientation);
    }

    // setDrawable(Drawable)
    public void a(Drawable drawable) {
        setDrawable(drawable);
    }

    // getItemOffsets(Rect, View, RecyclerView, State)
    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        a(outRect, view, parent, state);
    }
}
