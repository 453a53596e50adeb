// Adapter: okio 1 ForwardingSink under its shrunk name n.g_2; the app subclasses it and
// overrides a (write). It owns an okio.ForwardingSink whose write calls a.
package n;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;

public class g_2 {
    final Forwarder sink;

    public g_2(d_2 delegate) {
        sink = new Forwarder(delegate.real);
    }

    // write(Buffer, long): hands the bytes on to the delegate.
    public void a(c_2 source, long byteCount) throws IOException {
        sink.writeToDelegate(source.real, byteCount);
    }

    final class Forwarder extends ForwardingSink {
        Forwarder(okio.Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            g_2.this.a(new c_2(source), byteCount);
        }

        void writeToDelegate(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
        }
    }
}
