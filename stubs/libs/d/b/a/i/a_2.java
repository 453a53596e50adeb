// Stand-in for Android-PickerView's CustomListener (shrunk to d.b.a.i.a_2; not served): handed the
// custom layout after the picker inflates it.
package d.b.a.i;

import android.view.View;

public interface a_2 {

    void a(View v);
}
