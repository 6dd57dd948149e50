/*
 * Gives its superclass the app-set service action string, and wraps each binder it is handed in a
 * new AppSetServiceClient.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

// Client bound to the app-set service of Google Play services.
public final class AppSetGmsClient extends v2.c_2 {
    /**
     * Package-private, so instances come from code in this package, such as AppSetClientBuilder.
     */
    AppSetGmsClient(Context context) {
        super(context);
    }

    @Override
    protected String getServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new AppSetServiceClient(binder);
    }
}
