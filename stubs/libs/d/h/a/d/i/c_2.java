// Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks, shrunk to
// d.h.a.d.i.c_2; not served): told when a task completes.
package d.h.a.d.i;

public interface c_2<T> {

    /** onComplete */
    void a(h_2<T> task);
}
