/*
 * Receives the service's reply. It passes the status, plus a p2.c_2 built from d() and c() of the
 * result, or null when no result arrived, to u2.k_2.a together with the stored completion source.
 */
package app.appset;

import com.google.android.gms.common.api.Status;

final class AppSetTaskCallback extends AppSetCallbackStub {
    final n3.i_2 completionSource;

    AppSetTaskCallback(AppSetClient client, n3.i_2 completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void onAppSetIdResult(Status status, p2.f_2 result) {
        u2.k_2.a(status, result != null ? new p2.c_2(result.d(), result.c()) : null, this.completionSource);
    }
}
