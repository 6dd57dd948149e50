// Stand-in for Google Play services' client library class h_2 (the App Set ID API's features).
package p2;

public final class h_2 {
    /** The features the App Set ID call needs from the service. */
    public static final String[] a = {"app_set_id"};

    private h_2() {
    }
}
