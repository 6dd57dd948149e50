/*
 * Holds a Context and an h_2 instance and answers a() with one of two results, chosen by the value
 * h returns for the context and 212800000. The static API object is built once from CLIENT_BUILDER
 * and CLIENT_KEY and passed to the base constructor. Each request built in a() carries a new
 * AppSetRemoteCall that points back to this client.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import s2.h_2;

public final class AppSetClient extends t2.e_2<t2.a_2.d_2.c_2> implements p2.b_2 {
    private static final t2.a_2.g_2<AppSetGmsClient> CLIENT_KEY = new t2.a_2.g_2<>();
    private static final t2.a_2.a_3<AppSetGmsClient, t2.a_2.d_2.c_2> CLIENT_BUILDER = new AppSetClientBuilder();
    private static final t2.a_2<t2.a_2.d_2.c_2> API = new t2.a_2<>("AppSet.API", CLIENT_BUILDER, CLIENT_KEY);

    private final h_2 apiAvailability;
    private final Context context;

    AppSetClient(Context context, h_2 apiAvailability) {
        super(context, API, t2.a_2.d_2.a, t2.e_2.a_2.c);
        this.context = context;
        this.apiAvailability = apiAvailability;
    }

    @Override
    public final n3.h_2<p2.c_2> a() {
        // When h returns 0, a request built with an AppSetRemoteCall, flag false and value 27601
        // goes through e. Otherwise n3.k_2.b wraps a t2.b_2 holding Status(17), which is one of
        // the codes FallbackAppSetClient switches to its local client on.
        return this.apiAvailability.h(this.context, 212800000) == 0 ? this.e(com.google.android.gms.common.api.internal.c_2.a().d(p2.h_2.a).b(new AppSetRemoteCall(this)).c(false).e(27601).a()) : n3.k_2.b(new t2.b_2(new Status(17)));
    }
}
