// Stand-in for Google Play services' client library class a_2 (an API: its name, client builder and key).
package t2;

import android.content.Context;

public final class a_2<O extends a_2.d_2> {
    public final String name;
    public final a_3<?, O> clientBuilder;
    public final g_2<?> clientKey;

    public <C extends v2.c_2> a_2(String name, a_3<C, O> clientBuilder, g_2<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /** Makes the client of an API. */
    public abstract static class a_3<C extends v2.c_2, O extends d_2> {
        public abstract C buildClient(Context context, O options);
    }

    /** Names the client of an API. */
    public static final class g_2<C extends v2.c_2> {
    }

    /** Options given to an API. */
    public interface d_2 {
        /** The value of an API that takes no options. */
        c_2 a = new c_2();

        /** The type of an API that takes no options. */
        final class c_2 implements d_2 {
            private c_2() {
            }
        }
    }
}
