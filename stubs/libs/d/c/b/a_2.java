// Stand-in for wheelview's IPickerViewData (com.contrarywind.interfaces, shrunk to d.c.b.a_2; not served):
// an item that a picker lists by its text.
package d.c.b;

public interface a_2 {

    String getPickerViewText();
}
