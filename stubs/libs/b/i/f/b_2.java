// Adapter: androidx.core ContextCompat under its shrunk name b.i.f.b_2; hands on to
// androidx.core.content.ContextCompat.
package b.i.f;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class b_2 {

    // checkSelfPermission(Context, String)
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    // getDrawable(Context, int)
    public static Drawable c(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
