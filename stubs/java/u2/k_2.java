// Stand-in for Google Play services' client library class k_2 (completes a task from a Status).
package u2;

import com.google.android.gms.common.api.Status;

public final class k_2 {
    private k_2() {
    }

    /** Sets the result when the status is a success, else fails the task with the status. */
    @SuppressWarnings("unchecked")
    public static <T> void a(Status status, T result, n3.i_2 source) {
        if (status.isSuccess()) {
            source.c(result);
        } else {
            source.b(new t2.b_2(status));
        }
    }
}
