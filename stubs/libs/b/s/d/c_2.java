// Adapter: androidx.recyclerview DefaultItemAnimator under its shrunk name b.s.d.c_2; a subclass
// of the real one.
package b.s.d;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class c_2 extends DefaultItemAnimator {
}
