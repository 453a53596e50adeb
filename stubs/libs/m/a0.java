// Adapter: OkHttp 3 OkHttpClient under its shrunk name m.a0; hands on to okhttp3.OkHttpClient.
package m;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class a0 {
    final OkHttpClient real;

    a0(OkHttpClient real) {
        this.real = real;
    }

    // newCall(Request)
    public i_2 a(d0 request) {
        return new i_2(real.newCall(request.real));
    }

    // dispatcher()
    public q_2 h() {
        return new q_2(real.dispatcher());
    }

    // OkHttpClient.Builder
    public static final class b_2 {
        final OkHttpClient.Builder real = new OkHttpClient.Builder();

        public b_2() {
        }

        // connectTimeout(long, TimeUnit)
        public b_2 a(long timeout, TimeUnit unit) {
            real.connectTimeout(timeout, unit);
            return this;
        }

        // readTimeout(long, TimeUnit)
        public b_2 b(long timeout, TimeUnit unit) {
            real.readTimeout(timeout, unit);
            return this;
        }

        // writeTimeout(long, TimeUnit)
        public b_2 c(long timeout, TimeUnit unit) {
            real.writeTimeout(timeout, unit);
            return this;
        }

        // addInterceptor(Interceptor)
        public b_2 a(final x interceptor) {
            real.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return interceptor.a(new x.a_2(chain)).real;
                }
            });
            return this;
        }

        // build()
        public a0 a() {
            return new a0(real.build());
        }
    }
}
