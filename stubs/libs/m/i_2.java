// Adapter: OkHttp 3 Call under its shrunk name m.i_2; hands on to okhttp3.Call.
package m;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class i_2 {
    final Call real;

    i_2(Call real) {
        this.real = real;
    }

    public f0 execute() throws IOException {
        return new f0(real.execute());
    }

    // enqueue(Callback)
    public void a(final j_2 callback) {
        final i_2 call = this;
        real.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.a(call, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try {
                    callback.a(call, new f0(response));
                } catch (java.io.UncheckedIOException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
