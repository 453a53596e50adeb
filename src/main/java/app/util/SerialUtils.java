package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerialUtils {
	
	public static final String TAG = "s0";

	/**
	 * copy nested objects by serialization
	 * @param source source object
	 * @return deep copy 
	 */
	public static <T> T deepCopy(T source) {
        // serialize
        ByteArrayOutputStream outputStream = new
        ByteArrayOutputStream();
        try {
		    // The source and everything it references must be Serializable. Otherwise an
		    // IOException occurs and null is returned.
		    new ObjectOutputStream(outputStream).writeObject(source);
		    // deserialize and copy
		    ByteArrayInputStream inputStream = new
		    ByteArrayInputStream(outputStream.toByteArray());
		    return (T) new ObjectInputStream(inputStream).readObject();

        } catch(IOException | ClassNotFoundException ex) {
            LogHelper.logException(ex, TAG);
        }

        // Null on failure. Callers must check the result for null.
        return null;
    }
}
