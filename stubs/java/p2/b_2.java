// Stand-in for Google Play services' client library class b_2 (the App Set ID client interface).
package p2;

public interface b_2 {
    /** Gets the App Set ID. */
    n3.h_2<c_2> a();
}
