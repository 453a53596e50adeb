// Stand-in for RxFingerPrinter's IdentificationInfo (zwh.com.lib, shrunk to r.a.a.b_2; not served):
// one result of a fingerprint check, a success or an a_2 error.
package r.a.a;

public class b_2 {

    private final a_2 exception;

    public b_2(a_2 exception) {
        this.exception = exception;
    }

    /** isSuccessful */
    public boolean b() {
        return exception == null;
    }

    /** getException */
    public a_2 a() {
        return exception;
    }
}
