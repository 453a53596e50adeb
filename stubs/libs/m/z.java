// Adapter: OkHttp 3 MultipartBody under its shrunk name m.z; hands on to okhttp3.MultipartBody.
package m;

import okhttp3.MultipartBody;

public final class z extends e0.Real {
    // MultipartBody.FORM
    public static final y f = new y(MultipartBody.FORM);

    z(MultipartBody real) {
        super(real);
    }

    // MultipartBody.Builder
    public static final class a_2 {
        final MultipartBody.Builder real = new MultipartBody.Builder();

        public a_2() {
        }

        // setType(MediaType)
        public a_2 a(y type) {
            real.setType(type.real);
            return this;
        }

        // addFormDataPart(name, value)
        public a_2 a(String name, String value) {
            real.addFormDataPart(name, value);
            return this;
        }

        // addFormDataPart(name, filename, body)
        public a_2 a(String name, String filename, e0 body) {
            real.addFormDataPart(name, filename, body.toOkHttp());
            return this;
        }

        // build()
        public z a() {
            return new z(real.build());
        }
    }
}
