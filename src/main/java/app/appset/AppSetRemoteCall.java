/*
 * Runs the remote call for AppSetClient. It casts its two arguments, sends an empty p2.d_2 request
 * to the AppSetServiceClient that D() returns, and hands the completion source to a new
 * AppSetTaskCallback.
 */
package app.appset;

public final class AppSetRemoteCall implements u2.i_2 {
    public final AppSetClient client;

    public AppSetRemoteCall(AppSetClient client) {
        this.client = client;
    }

    @Override
    public final void a(Object clientObject, Object sourceObject) {
        AppSetGmsClient gmsClient = (AppSetGmsClient) clientObject;
        n3.i_2 completionSource = (n3.i_2) sourceObject;
        p2.d_2 request = new p2.d_2(null, null);
        ((AppSetServiceClient) gmsClient.D()).requestAppSetId(request, new AppSetTaskCallback(this.client, completionSource));
    }
}
