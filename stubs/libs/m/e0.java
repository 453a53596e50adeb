// Adapter: OkHttp 3 RequestBody under its shrunk name m.e0; hands on to okhttp3.RequestBody.
// The app subclasses it, so toOkHttp() bridges any subclass to a real RequestBody.
package m;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public abstract class e0 {

    // RequestBody.create(MediaType, String)
    public static e0 a(y contentType, String content) {
        return new Real(RequestBody.create(y.unwrap(contentType), content));
    }

    // RequestBody.create(MediaType, File)
    public static e0 a(y contentType, File file) {
        return new Real(RequestBody.create(y.unwrap(contentType), file));
    }

    // contentType()
    public abstract y b();

    // contentLength()
    public long a() throws IOException {
        return -1L;
    }

    // writeTo(BufferedSink)
    public abstract void a(BufferedSink sink) throws IOException;

    public RequestBody toOkHttp() {
        final e0 body = this;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return y.unwrap(body.b());
            }

            @Override
            public long contentLength() throws IOException {
                return body.a();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.a(sink);
            }
        };
    }

    // A body made by the real library, handed back unchanged to OkHttp.
    static class Real extends e0 {
        final RequestBody real;

        Real(RequestBody real) {
            this.real = real;
        }

        @Override
        public y b() {
            return y.wrap(real.contentType());
        }

        @Override
        public long a() throws IOException {
            return real.contentLength();
        }

        @Override
        public void a(BufferedSink sink) throws IOException {
            real.writeTo(sink);
        }

        @Override
        public RequestBody toOkHttp() {
            return real;
        }
    }
}
