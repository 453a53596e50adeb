// Adapter: androidx.lifecycle MutableLiveData under its shrunk name b.p.r_2; a subclass of the
// real one.
package b.p;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class r_2<T> extends MutableLiveData<T> {

    // getValue()
    public T a() {
        return getValue();
    }

    // postValue(T): the value arrives on the main thread's next turn.
    public void a(T value) {
        postValue(value);
    }

    // observe(LifecycleOwner, Observer)
    public void a(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
