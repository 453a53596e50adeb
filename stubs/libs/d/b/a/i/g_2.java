// Stand-in for Android-PickerView's OnTimeSelectListener (shrunk to d.b.a.i.g_2; not served): told
// the chosen date when the time picker's submit button is pressed.
package d.b.a.i;

import android.view.View;

import java.util.Date;

public interface g_2 {

    void a(Date date, View v);
}
