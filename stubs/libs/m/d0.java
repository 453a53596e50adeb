// Adapter: OkHttp 3 Request under its shrunk name m.d0; hands on to okhttp3.Request.
package m;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class d0 {
    final Request real;

    d0(Request real) {
        this.real = real;
    }

    // tag()
    public Object g() {
        return real.tag();
    }

    // url()
    public HttpUrl h() {
        return real.url();
    }

    // method()
    public String e() {
        return real.method();
    }

    // newBuilder()
    public a_2 f() {
        return new a_2(real.newBuilder());
    }

    // Request.Builder
    public static final class a_2 {
        final Request.Builder real;

        public a_2() {
            this(new Request.Builder());
        }

        a_2(Request.Builder real) {
            this.real = real;
        }

        // url(String)
        public a_2 b(String url) {
            real.url(url);
            return this;
        }

        // get()
        public a_2 b() {
            real.get();
            return this;
        }

        // tag(Object)
        public a_2 a(Object tag) {
            real.tag(tag);
            return this;
        }

        // post(RequestBody)
        public a_2 a(e0 body) {
            real.post(body.toOkHttp());
            return this;
        }

        // addHeader(name, value)
        public a_2 a(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        // headers(Headers)
        public a_2 a(v headers) {
            real.headers(headers.real);
            return this;
        }

        // build()
        public d0 a() {
            return new d0(real.build());
        }
    }
}
