// Adapter: EventBus under its shrunk name o.c.a.c_2; hands on to
// org.greenrobot.eventbus.EventBus.getDefault().
package o.c.a;

import org.greenrobot.eventbus.EventBus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    private c_2() {
    }

    // getDefault()
    public static c_2 d() {
        return DEFAULT;
    }

    // post(Object)
    public void a(Object event) {
        EventBus.getDefault().post(event);
    }
}
