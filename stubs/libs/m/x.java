// Adapter: OkHttp 3 Interceptor under its shrunk name m.x; a0.b_2.a bridges it to
// okhttp3.Interceptor.
package m;

import java.io.IOException;

import okhttp3.Interceptor;

public interface x {
    // intercept(Chain)
    f0 a(a_2 chain) throws IOException;

    // Interceptor.Chain
    final class a_2 {
        final Interceptor.Chain real;

        a_2(Interceptor.Chain real) {
            this.real = real;
        }

        // request()
        public d0 d() {
            return new d0(real.request());
        }

        // proceed(Request)
        public f0 a(d0 request) throws IOException {
            return new f0(real.proceed(request.real));
        }
    }
}
