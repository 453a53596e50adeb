// Stand-in for the ActionSheet widget's item (library of unknown origin; not served): a label, its
// look and what a click does.
package ui.widget.actionsheet;

public class ActionSheetItem {

    final String text;
    final OnActionSheetItemClickListener listener;
    Integer textColor;
    float textSize;

    public ActionSheetItem(String text, OnActionSheetItemClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** In sp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }
}
