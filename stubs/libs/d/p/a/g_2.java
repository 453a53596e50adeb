// Adapter: SwipeRecyclerView OnItemMenuClickListener under its shrunk name d.p.a.g_2; implements
// com.yanzhenjie.recyclerview.OnItemMenuClickListener and hands each click on to a.
package d.p.a;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

public abstract class g_2 implements OnItemMenuClickListener {

    // onItemClick(menuBridge, adapterPosition)
    public abstract void a(j_2 menuBridge, int position);

    @Override
    public final void onItemClick(SwipeMenuBridge menuBridge, int position) {
        a(new j_2(menuBridge), position);
    }
}
