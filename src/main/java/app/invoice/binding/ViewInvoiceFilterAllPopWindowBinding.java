/*
 * Binds the invoice filter pop window layout, whose ConstraintLayout root contains reset and
 * confirm text views, a mask, a scroll view, and groups of views whose ids are prefixed date,
 * money, state, consumptionKind and isChange. inflate builds the tree from the resource and passes
 * it to bind. bind looks up twenty-nine views by id in a fixed order and hands them all to the
 * constructor, which exposes a subset as public final fields. Any missing view stops binding with
 * NullPointerException, so the layout must contain every one of them.
 */
package app.invoice.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brateno.unifiedplatform.R;

public final class ViewInvoiceFilterAllPopWindowBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under confirm_tv, the same id the input and not-personal dialog bindings use for their
   * confirm text view.
   */
  @NonNull
  public final TextView confirm;

  @NonNull
  public final RecyclerView consumptionKindList;

  /**
   * Both the fields and bind's lookups put the end field before the start field, because
   * date_filter_end_edtText sorts before date_filter_start_edtText.
   */
  @NonNull
  public final EditText dateEnd;

  /**
   * This is the RecyclerView under date_filter_recyclerV, separate from the dateStart and dateEnd
   * text fields of the same group.
   */
  @NonNull
  public final RecyclerView dateList;

  @NonNull
  public final EditText dateStart;

  @NonNull
  public final RecyclerView isChangeList;

  /**
   * Found under mask_v, the same id the drop-down pop window binding requires for its mask.
   */
  @NonNull
  public final View mask;

  /**
   * As with the date pair, the money end field is declared and looked up before the start field.
   */
  @NonNull
  public final EditText moneyEnd;

  @NonNull
  public final RecyclerView moneyList;

  @NonNull
  public final EditText moneyStart;

  /**
   * Found under reset_tv. Together with confirm, these are the only TextViews kept; the four title
   * text views are not.
   */
  @NonNull
  public final TextView reset;

  @NonNull
  public final RecyclerView stateList;

  /**
   * Takes one argument per view found in bind, in bind's lookup order. Besides the root, it stores
   * only twelve of them: the five lists, the four start and end fields, the mask, reset and
   * confirm. The others, such as bottomLy, the title text views, the split views, the range
   * layouts and warpScrollV, are not kept after the call.
   */
  public ViewInvoiceFilterAllPopWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLy, @NonNull TextView confirm,
      @NonNull ConstraintLayout consumptionKindConstraintLy,
      @NonNull RecyclerView consumptionKindList, @NonNull View consumptionKindSplitV,
      @NonNull TextView consumptionKindTitleTv,
      @NonNull ConstraintLayout dateConstraintLy, @NonNull EditText dateEnd,
      @NonNull LinearLayout dateRangeLy, @NonNull RecyclerView dateList,
      @NonNull EditText dateStart, @NonNull TextView dateTitleTv,
      @NonNull ConstraintLayout isChangeConstraintLy,
      @NonNull RecyclerView isChangeList, @NonNull TextView isChangeTitleTv, @NonNull View mask,
      @NonNull ConstraintLayout moneyConstraintLy,
      @NonNull EditText moneyEnd, @NonNull LinearLayout moneyRangeLy,
      @NonNull RecyclerView moneyList, @NonNull EditText moneyStart,
      @NonNull TextView moneyTitleTv, @NonNull ConstraintLayout optionConstraintLy,
      @NonNull TextView reset, @NonNull ConstraintLayout stateConstraintLy,
      @NonNull RecyclerView stateList, @NonNull View stateSplitV, @NonNull TextView stateTitleTv,
      @NonNull ScrollView warpScrollV) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.consumptionKindList = consumptionKindList;
    this.dateEnd = dateEnd;
    this.dateList = dateList;
    this.dateStart = dateStart;
    this.isChangeList = isChangeList;
    this.mask = mask;
    this.moneyEnd = moneyEnd;
    this.moneyList = moneyList;
    this.moneyStart = moneyStart;
    this.reset = reset;
    this.stateList = stateList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInvoiceFilterAllPopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attachToParent false skip addView, so this form fails only if inflation or
    // bind fails.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInvoiceFilterAllPopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only lends layout parameters. attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_invoice_filter_all_pop_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInvoiceFilterAllPopWindowBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its name.
    int id;
    String missingId;
    missingId: {
      // Lookups run in the same alphabetical order by resource name as the constructor's
      // parameters, so the reported name is the first absent view in that order. For example, with
      // both mask_v and reset_tv missing, the message is "Missing required view with ID: maskV".
      id = R.id.bottom_ly;
      missingId = "bottomLy";
      LinearLayout bottomLy = (LinearLayout) rootView.findViewById(id);
      if (bottomLy == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      missingId = "confirmTv";
      TextView confirm = (TextView) rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      // Each group is checked as constraint layout, then its other views alphabetically. Only the
      // consumptionKind and state groups have split views, and only the date and money groups have
      // range layouts and start and end fields.
      id = R.id.consumptionKind_filter_constraintLy;
      missingId = "consumptionKindFilterConstraintLy";
      ConstraintLayout consumptionKindConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (consumptionKindConstraintLy == null) {
        break missingId;
      }

      id = R.id.consumptionKind_filter_recyclerV;
      missingId = "consumptionKindFilterRecyclerV";
      RecyclerView consumptionKindList = (RecyclerView) rootView.findViewById(id);
      if (consumptionKindList == null) {
        break missingId;
      }

      id = R.id.consumptionKind_filter_split_v;
      missingId = "consumptionKindFilterSplitV";
      View consumptionKindSplitV = rootView.findViewById(id);
      if (consumptionKindSplitV == null) {
        break missingId;
      }

      id = R.id.consumptionKind_filter_title_tv;
      missingId = "consumptionKindFilterTitleTv";
      TextView consumptionKindTitleTv = (TextView) rootView.findViewById(id);
      if (consumptionKindTitleTv == null) {
        break missingId;
      }

      id = R.id.date_filter_constraintLy;
      missingId = "dateFilterConstraintLy";
      ConstraintLayout dateConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (dateConstraintLy == null) {
        break missingId;
      }

      id = R.id.date_filter_end_edtText;
      missingId = "dateFilterEndEdtText";
      EditText dateEnd = (EditText) rootView.findViewById(id);
      if (dateEnd == null) {
        break missingId;
      }

      id = R.id.date_filter_range_ly;
      missingId = "dateFilterRangeLy";
      LinearLayout dateRangeLy = (LinearLayout) rootView.findViewById(id);
      if (dateRangeLy == null) {
        break missingId;
      }

      id = R.id.date_filter_recyclerV;
      missingId = "dateFilterRecyclerV";
      RecyclerView dateList = (RecyclerView) rootView.findViewById(id);
      if (dateList == null) {
        break missingId;
      }

      id = R.id.date_filter_start_edtText;
      missingId = "dateFilterStartEdtText";
      EditText dateStart = (EditText) rootView.findViewById(id);
      if (dateStart == null) {
        break missingId;
      }

      id = R.id.date_filter_title_tv;
      missingId = "dateFilterTitleTv";
      TextView dateTitleTv = (TextView) rootView.findViewById(id);
      if (dateTitleTv == null) {
        break missingId;
      }

      id = R.id.isChange_filter_constraintLy;
      missingId = "isChangeFilterConstraintLy";
      ConstraintLayout isChangeConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (isChangeConstraintLy == null) {
        break missingId;
      }

      id = R.id.isChange_filter_recyclerV;
      missingId = "isChangeFilterRecyclerV";
      RecyclerView isChangeList = (RecyclerView) rootView.findViewById(id);
      if (isChangeList == null) {
        break missingId;
      }

      id = R.id.isChange_filter_title_tv;
      missingId = "isChangeFilterTitleTv";
      TextView isChangeTitleTv = (TextView) rootView.findViewById(id);
      if (isChangeTitleTv == null) {
        break missingId;
      }

      // Checked after the isChange group and before the money group. Reordering these blocks
      // changes which name is reported for a layout missing several views.
      id = R.id.mask_v;
      missingId = "maskV";
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.money_filter_constraintLy;
      missingId = "moneyFilterConstraintLy";
      ConstraintLayout moneyConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (moneyConstraintLy == null) {
        break missingId;
      }

      id = R.id.money_filter_end_edtText;
      missingId = "moneyFilterEndEdtText";
      EditText moneyEnd = (EditText) rootView.findViewById(id);
      if (moneyEnd == null) {
        break missingId;
      }

      id = R.id.money_filter_range_ly;
      missingId = "moneyFilterRangeLy";
      LinearLayout moneyRangeLy = (LinearLayout) rootView.findViewById(id);
      if (moneyRangeLy == null) {
        break missingId;
      }

      id = R.id.money_filter_recyclerV;
      missingId = "moneyFilterRecyclerV";
      RecyclerView moneyList = (RecyclerView) rootView.findViewById(id);
      if (moneyList == null) {
        break missingId;
      }

      id = R.id.money_filter_start_edtText;
      missingId = "moneyFilterStartEdtText";
      EditText moneyStart = (EditText) rootView.findViewById(id);
      if (moneyStart == null) {
        break missingId;
      }

      id = R.id.money_filter_title_tv;
      missingId = "moneyFilterTitleTv";
      TextView moneyTitleTv = (TextView) rootView.findViewById(id);
      if (moneyTitleTv == null) {
        break missingId;
      }

      id = R.id.option_constraintLy;
      missingId = "optionConstraintLy";
      ConstraintLayout optionConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (optionConstraintLy == null) {
        break missingId;
      }

      id = R.id.reset_tv;
      missingId = "resetTv";
      TextView reset = (TextView) rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.state_filter_constraintLy;
      missingId = "stateFilterConstraintLy";
      ConstraintLayout stateConstraintLy = (ConstraintLayout) rootView.findViewById(id);
      if (stateConstraintLy == null) {
        break missingId;
      }

      id = R.id.state_filter_recyclerV;
      missingId = "stateFilterRecyclerV";
      RecyclerView stateList = (RecyclerView) rootView.findViewById(id);
      if (stateList == null) {
        break missingId;
      }

      id = R.id.state_filter_split_v;
      missingId = "stateFilterSplitV";
      View stateSplitV = rootView.findViewById(id);
      if (stateSplitV == null) {
        break missingId;
      }

      id = R.id.state_filter_title_tv;
      missingId = "stateFilterTitleTv";
      TextView stateTitleTv = (TextView) rootView.findViewById(id);
      if (stateTitleTv == null) {
        break missingId;
      }

      // This is the last lookup, so a missing warpScrollV is reported only when all twenty-eight
      // earlier views were found.
      id = R.id.warp_scrollV;
      missingId = "warpScrollV";
      ScrollView warpScrollV = (ScrollView) rootView.findViewById(id);
      if (warpScrollV == null) {
        break missingId;
      }

      // Every local is non-null here, which satisfies the constructor's @NonNull parameters. The
      // root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ViewInvoiceFilterAllPopWindowBinding((ConstraintLayout) rootView, bottomLy,
          confirm, consumptionKindConstraintLy, consumptionKindList, consumptionKindSplitV,
          consumptionKindTitleTv, dateConstraintLy, dateEnd, dateRangeLy, dateList, dateStart,
          dateTitleTv, isChangeConstraintLy, isChangeList, isChangeTitleTv, mask,
          moneyConstraintLy, moneyEnd, moneyRangeLy, moneyList, moneyStart, moneyTitleTv,
          optionConstraintLy, reset, stateConstraintLy, stateList, stateSplitV, stateTitleTv,
          warpScrollV);
    }
    // The message joins a fixed prefix with the name set just before the failing lookup, for
    // example "Missing required view with ID: warpScrollV".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
