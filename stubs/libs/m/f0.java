// Adapter: OkHttp 3 Response under its shrunk name m.f0; hands on to okhttp3.Response.
package m;

import okhttp3.Response;

public final class f0 {
    final Response real;
    private g0 body;

    f0(Response real) {
        this.real = real;
    }

    // code()
    public int c() {
        return real.code();
    }

    // isSuccessful()
    public boolean r() {
        return real.isSuccessful();
    }

    // body()
    public g0 a() {
        if (body == null && real.body() != null) {
            body = new g0(real.body());
        }
        return body;
    }
}
