// Adapter: androidx.lifecycle ViewModel under its shrunk name b.p.y; a subclass of the real one.
package b.p;

import androidx.lifecycle.ViewModel;

public abstract class y extends ViewModel {
}
