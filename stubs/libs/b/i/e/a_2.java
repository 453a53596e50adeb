// Adapter: androidx.core ActivityCompat under its shrunk name b.i.e.a_2; hands on to
// androidx.core.app.ActivityCompat.
package b.i.e;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a_2 {

    // finishAfterTransition(Activity)
    public static void b(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
    }
}
