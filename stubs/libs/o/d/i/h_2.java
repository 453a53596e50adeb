// Adapter: jsoup Element under its shrunk name o.d.i.h_2; hands on to org.jsoup.nodes.Element.
package o.d.i;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;

public final class h_2 {
    final Element real;

    h_2(Element real) {
        this.real = real;
    }

    public static h_2 wrap(Element real) {
        return real == null ? null : new h_2(real);
    }

    // getElementsContainingOwnText(String)
    public List<h_2> g(String searchText) {
        return wrapAll(real.getElementsContainingOwnText(searchText));
    }

    // siblingElements()
    public List<h_2> F() {
        return wrapAll(real.siblingElements());
    }

    // text()
    public String I() {
        return real.text();
    }

    static List<h_2> wrapAll(List<Element> elements) {
        List<h_2> wrapped = new ArrayList<>(elements.size());
        for (Element element : elements) {
            wrapped.add(new h_2(element));
        }
        return wrapped;
    }
}
