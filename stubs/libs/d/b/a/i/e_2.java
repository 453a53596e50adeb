// Stand-in for Android-PickerView's OnOptionsSelectListener (shrunk to d.b.a.i.e_2; not served):
// told the chosen index of each wheel when the options picker returns its data.
package d.b.a.i;

import android.view.View;

public interface e_2 {

    void a(int options1, int options2, int options3, View v);
}
