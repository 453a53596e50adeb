/*
 * Generic item listener for click and long click, passing the view, the item's data and its
 * position.
 */
package com.brateno.unifiedplatform.interfaces.invoice;

import android.view.View;

public interface RecyclerViewOnItemClickListener<T> {
    void onItemClick(View view, T data, int position);

    void onItemLongClick(View view, T data, int position);
}
