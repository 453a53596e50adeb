// Adapter: SwipeRecyclerView SwipeMenu under its shrunk name d.p.a.i_2; hands on to
// com.yanzhenjie.recyclerview.SwipeMenu.
package d.p.a;

import com.yanzhenjie.recyclerview.SwipeMenu;

public final class i_2 {
    final SwipeMenu real;

    i_2(SwipeMenu real) {
        this.real = real;
    }

    // addMenuItem(SwipeMenuItem)
    public void a(l_2 item) {
        real.addMenuItem(item);
    }
}
