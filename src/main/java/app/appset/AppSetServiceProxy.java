/*
 * Client-side binder proxy. newRequestParcel starts a parcel with the interface token, a subclass
 * appends its arguments, and transactAndReadException then sends the parcel and rethrows any
 * exception written into the reply. asBinder exposes the wrapped IBinder.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class AppSetServiceProxy implements IInterface {
    private final IBinder binder;
    private final String interfaceDescriptor;

    protected AppSetServiceProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.interfaceDescriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }

    protected final void transactAndReadException(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // readException throws when the remote side wrote an exception into the reply, so
                // a failed remote call does not return normally.
                reply.readException();
            } finally {
                // Both parcels are recycled in every case, even when transact throws, so a caller
                // must not touch data after this call.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable throwable) {
            // Any throwable, including a checked RemoteException, leaves unchanged through
            // sneakyThrow, so callers see it without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.interfaceDescriptor);
        return data;
    }

    // Rethrows the original throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
