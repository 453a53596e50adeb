// Adapter: OkHttp 3 ResponseBody under its shrunk name m.g0; hands on to okhttp3.ResponseBody.
package m;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

public final class g0 implements Closeable {
    final ResponseBody real;

    g0(ResponseBody real) {
        this.real = real;
    }

    // string(); its callers don't declare the IOException (checked exceptions aren't kept in the
    // shrunk code), so it travels unchecked and i_2 hands it back to OkHttp as an IOException
    public String s() {
        try {
            return real.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
