// Stand-in for Google Play services' client library class b_2 (an API call's failure with its Status).
package t2;

import com.google.android.gms.common.api.Status;

public class b_2 extends Exception {
    private final Status status;

    public b_2(Status status) {
        super(status.getStatusCode() + ": API call failed");
        this.status = status;
    }

    /** The status code. */
    public int b() {
        return status.getStatusCode();
    }
}
