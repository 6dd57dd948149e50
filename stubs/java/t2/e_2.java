// Stand-in for Google Play services' client library class e_2 (the base of an API's client object).
package t2;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.c_2;

/** Runs calls on the API's client, which it makes and connects on first use. */
public abstract class e_2<O extends t2.a_2.d_2> {
    private final Context context;
    private final t2.a_2<O> api;
    private final O options;
    private v2.c_2 client;

    protected e_2(Context context, t2.a_2<O> api, O options, e_2.a_2 settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
    }

    /** Runs the call once the client is connected; the task gets what the call sets. */
    protected <T> n3.h_2<T> e(c_2 call) {
        if (client == null) {
            client = api.clientBuilder.buildClient(context, options);
        }
        n3.i_2<T> source = new n3.i_2<>();
        v2.c_2 connected = client;
        boolean binding = connected.connect(() -> {
            try {
                call.remoteCall.a(connected, source);
            } catch (Exception e) {
                source.b(e);
            }
        });
        if (!binding) {
            // Status 17: the API is not available on this device.
            source.b(new b_2(new Status(17)));
        }
        return source.a();
    }

    /** Settings of an API's client object. */
    public static final class a_2 {
        /** The default settings. */
        public static final a_2 c = new a_2();

        private a_2() {
        }
    }
}
