// Adapter: OkHttp 3 MediaType under its shrunk name m.y; hands on to okhttp3.MediaType.
package m;

import okhttp3.MediaType;

public final class y {
    final MediaType real;

    y(MediaType real) {
        this.real = real;
    }

    // MediaType.parse: null when the text is not a media type.
    public static y b(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed == null ? null : new y(parsed);
    }

    static y wrap(MediaType real) {
        return real == null ? null : new y(real);
    }

    static MediaType unwrap(y type) {
        return type == null ? null : type.real;
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
