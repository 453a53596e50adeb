// Stand-in for the ActionSheet widget's item click listener (library of unknown origin; not served).
package ui.widget.actionsheet;

public interface OnActionSheetItemClickListener {

    void onClick(ActionSheetItem item);
}
