// Adapter: OkHttp 3 ResponseBody under its shrunk name m.g0; hands on to okhttp3.ResponseBody.
package m;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public final class g0 implements Closeable {
    final ResponseBody real;

    g0(ResponseBody real) {
        this.real = real;
    }

    // string()
    public String s() throws IOException {
        return real.string();
    }

    // byteStream()
    public InputStream a() {
        return real.byteStream();
    }

    // contentLength()
    public long f() {
        return real.contentLength();
    }

    @Override
    public void close() {
        real.close();
    }
}
