// Adapter: androidx.core DrawableCompat under its shrunk name b.i.g.l.a_2; hands on to
// androidx.core.graphics.drawable.DrawableCompat.
package b.i.g.l;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class a_2 {

    // wrap(Drawable)
    public static Drawable i(Drawable drawable) {
        return DrawableCompat.wrap(drawable);
    }

    // setTint(Drawable, int)
    public static void b(Drawable drawable, int tint) {
        DrawableCompat.setTint(drawable, tint);
    }
}
