// Adapter: SwipeRecyclerView SwipeMenuBridge under its shrunk name d.p.a.j_2; hands on to
// com.yanzhenjie.recyclerview.SwipeMenuBridge.
package d.p.a;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;

public final class j_2 {
    final SwipeMenuBridge real;

    j_2(SwipeMenuBridge real) {
        this.real = real;
    }

    // closeMenu()
    public void a() {
        real.closeMenu();
    }

    // getDirection(): -1 for the right menu, 1 for the left one
    public int b() {
        return real.getDirection();
    }

    // getPosition(): the item's position within the menu
    public int c() {
        return real.getPosition();
    }
}
