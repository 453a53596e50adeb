// Adapter: SwipeRecyclerView SwipeMenuCreator under its shrunk name d.p.a.k_2; implements
// com.yanzhenjie.recyclerview.SwipeMenuCreator and hands each call on to a.
package d.p.a;

import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;

public abstract class k_2 implements SwipeMenuCreator {

    // onCreateMenu(leftMenu, rightMenu, position)
    public abstract void a(i_2 leftMenu, i_2 rightMenu, int position);

    @Override
    public final void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        a(new i_2(leftMenu), new i_2(rightMenu), position);
    }
}
