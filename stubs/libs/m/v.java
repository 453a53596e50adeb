// Adapter: OkHttp 3 Headers under its shrunk name m.v; hands on to okhttp3.Headers.
package m;

import java.util.Map;

import okhttp3.Headers;

public final class v {
    final Headers real;

    v(Headers real) {
        this.real = real;
    }

    // Headers.of(Map)
    public static v a(Map<String, String> headers) {
        return new v(Headers.of(headers));
    }
}
