// Adapter: OkHttp 3 Callback under its shrunk name m.j_2; i_2.a bridges it to okhttp3.Callback.
package m;

import java.io.IOException;

public interface j_2 {
    // onFailure(Call, IOException)
    void a(i_2 call, IOException e);

    // onResponse(Call, Response)
    void a(i_2 call, f0 response) throws IOException;
}
