// Adapter: okio 1 Buffer under its shrunk name n.c_2; holds an okio.Buffer.
package n;

import okio.Buffer;

public final class c_2 {
    final Buffer real;

    c_2(Buffer real) {
        this.real = real;
    }
}
