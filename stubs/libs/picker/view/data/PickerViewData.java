// Stand-in for the picker item interface the beans implement (not served; the app's own name for
// wheelview's IPickerViewData). It extends d.c.b.a_2 so the beans fit InvoicePickerDialog<T extends d.c.b.a_2>.
package picker.view.data;

public interface PickerViewData extends d.c.b.a_2 {
}
