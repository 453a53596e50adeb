// Adapter: jsoup Connection under its shrunk name o.d.a_2; hands on to org.jsoup.Connection.
package o.d;

import java.io.IOException;

import o.d.i.h_2;
import org.jsoup.Connection;

public final class a_2 {
    final Connection real;

    a_2(Connection real) {
        this.real = real;
    }

    // timeout(int millis)
    public a_2 a(int millis) {
        real.timeout(millis);
        return this;
    }

    // userAgent(String)
    public a_2 a(String userAgent) {
        real.userAgent(userAgent);
        return this;
    }

    // referrer(String)
    public a_2 c(String referrer) {
        real.referrer(referrer);
        return this;
    }

    // get(): the fetched and parsed Document
    public h_2 get() throws IOException {
        return h_2.wrap(real.get());
    }
}
