// Stand-in for RxFingerPrinter's FPerException (zwh.com.lib, shrunk to r.a.a.a_2; not served): why a
// fingerprint check did not succeed, as a code.
package r.a.a;

public class a_2 extends RuntimeException {

    public static final int SYSTEM_API_ERROR = 1;
    public static final int PERMISSION_DENIED_ERROR = 2;
    public static final int HARDWARE_MISSING_ERROR = 3;
    public static final int KEYGUARD_NOT_SECURE_ERROR = 4;
    public static final int NO_FINGERPRINT_ENROLLED_ERROR = 5;
    public static final int FAILED_TOO_MANY_ERROR = 6;
    public static final int RECOGNIZE_FAILED_ERROR = 7;

    private final int code;

    public a_2(int code) {
        super("fingerprint error " + code);
        this.code = code;
    }

    /** getCode */
    public int a() {
        return code;
    }
}
