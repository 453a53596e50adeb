// Adapter: Compressor (zetbaitsu) under its shrunk name g.a.a.a_2; a subclass of
// id.zelory.compressor.Compressor.
package g.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import id.zelory.compressor.Compressor;

public class a_2 extends Compressor {

    public a_2(Context context) {
        super(context);
    }

    // compressToBitmap(File)
    public Bitmap a(File imageFile) throws IOException {
        return compressToBitmap(imageFile);
    }
}
