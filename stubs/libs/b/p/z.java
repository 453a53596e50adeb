// Adapter: androidx.lifecycle ViewModelProvider under its shrunk name b.p.z; a subclass of the
// real one.
package b.p;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public class z extends ViewModelProvider {

    public z(ViewModelStoreOwner owner) {
        super(owner);
    }

    // get(Class)
    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
