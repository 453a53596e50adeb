/*
 * Wraps the views of the item_navbar_btnlist_select layout. inflate builds the view tree from that
 * resource and hands it to bind. bind looks up an icon, an inner layout, a title and a line view
 * by id and keeps them in final fields. The root must be a LinearLayout, because bind casts it.
 * Callers can either inflate a fresh tree or bind one inflated elsewhere; both paths end in the
 * same lookup and fail the same way when an id is absent.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brateno.unifiedplatform.R;

public final class ItemNavbarBtnlistSelectBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView title;

  @NonNull
  public final View line;

  public ItemNavbarBtnlistSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout layout, @NonNull TextView title, @NonNull View line) {
    this.rootView = rootView;
    this.icon = icon;
    this.layout = layout;
    this.title = title;
    this.line = line;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNavbarBtnlistSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout parameters and does not attach the
    // root. Attaching happens below through addView, so attachToParent true needs a non-null
    // parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_navbar_btnlist_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNavbarBtnlistSelectBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
      id = R.id.item_nbls_icon_imgv;
      missingId = "itemNblsIconImgv";
      ImageView icon = (ImageView) rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_nbls_ly;
      missingId = "itemNblsLy";
      LinearLayout layout = (LinearLayout) rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.item_nbls_title_tv;
      missingId = "itemNblsTitleTv";
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.pop_list_line_v;
      missingId = "popListLineV";
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      // Reaching here means all four lookups found a view. A root that is not a LinearLayout still
      // fails this cast with ClassCastException.
      return new ItemNavbarBtnlistSelectBinding((LinearLayout) rootView, icon, layout, title, line);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
