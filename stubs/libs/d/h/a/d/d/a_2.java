// Stand-in for Play services' GoogleApiAvailability (shrunk to d.h.a.d.d.a_2; not served): there is
// no Play services host, so it answers 1 (SERVICE_MISSING) and the app skips FCM, unless a run calls
// setAvailable(true), which makes it answer 0 (SUCCESS).
package d.h.a.d.d;

import android.content.Context;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private static volatile boolean available;

    /** Run hook: whether Play services count as available. */
    public static void setAvailable(boolean value) {
        available = value;
    }

    /** getInstance */
    public static a_2 b() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable: 0 = available, 1 = missing. */
    public int a(Context context) {
        return available ? 0 : 1;
    }
}
