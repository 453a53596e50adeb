/*
 * Binds the drop-down single-select pop window layout: a RecyclerView list and a mask view under a
 * ConstraintLayout root. The one-argument inflate passes no parent and no attachment. The
 * three-argument form inflates from the resource. Both end in bind, which looks the two views up
 * by id in order and throws if either is missing.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;

public final class ViewDropDownSingleSelectPopWindowBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View mask;

  public ViewDropDownSingleSelectPopWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView list, @NonNull View mask) {
    this.rootView = rootView;
    this.list = list;
    this.mask = mask;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDropDownSingleSelectPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the addView branch below is skipped, so this
    // form cannot throw there.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDropDownSingleSelectPopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_drop_down_single_select_pop_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDropDownSingleSelectPopWindowBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
      id = R.id.drop_down_list_recyclerV;
      missingId = "dropDownListRecyclerV";
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.mask_v;
      missingId = "maskV";
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      // If the list is absent, the message names dropDownListRecyclerV and the mask is never
      // looked up.
      return new ViewDropDownSingleSelectPopWindowBinding((ConstraintLayout) rootView, list, mask);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
