// Adapter: jsoup Jsoup under its shrunk name o.d.c_2; hands on to org.jsoup.Jsoup.
package o.d;

import org.jsoup.Jsoup;

public final class c_2 {
    private c_2() {
    }

    // Jsoup.connect(String)
    public static a_2 a(String url) {
        return new a_2(Jsoup.connect(url));
    }
}
