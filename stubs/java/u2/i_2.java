// Stand-in for Google Play services' client library class i_2 (a call made on a connected client).
package u2;

public interface i_2 {
    /** Calls the connected client; the call completes source (an n3.i_2) when it is answered. */
    void a(Object client, Object source);
}
