// Adapter: androidx.lifecycle MediatorLiveData under its shrunk name b.p.p_2; a subclass of the
// real one.
package b.p;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class p_2<T> extends MediatorLiveData<T> {

    // addSource(LiveData, Observer)
    public <S> void a(LiveData<S> source, Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }

    // getValue()
    public T a() {
        return getValue();
    }

    // setValue(T)
    public void b(T value) {
        setValue(value);
    }

    // observe(LifecycleOwner, Observer)
    public void a(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
