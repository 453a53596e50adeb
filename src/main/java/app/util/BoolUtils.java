/*
 * Maps a boolean to 1 for true and 0 for false.
 */
package app.util;

public class BoolUtils {
    public static int toInt(boolean b){
        return b ? 1 : 0;
    }
}
