// Stand-in for Google Play services' client library class c_2 (the App Set ID and its scope).
package p2;

public final class c_2 {
    /** Scope of an id that belongs to one app. */
    public static final int SCOPE_APP = 1;

    private final String id;
    private final int scope;

    public c_2(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public int getScope() {
        return scope;
    }
}
