/*
 * Writes an AppSet request and a callback binder into a parcel after the interface token and sends
 * it. The result comes back through the callback, while the reply parcel is only checked for an
 * exception.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

// Binder proxy that sends AppSet requests to the Google service backend.
public final class AppSetServiceClient extends AppSetServiceProxy {

    AppSetServiceClient(IBinder binder) {
        super(binder, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void requestAppSetId(p2.d_2 request, AppSetIdCallback callback) {
        Parcel data = this.newRequestParcel();
        // The request is written before the callback, and the receiving side must read them in
        // that order.
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, callback);
        this.transactAndReadException(IBinder.FIRST_CALL_TRANSACTION, data);
    }
}
