package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Binder callback stub that checks the interface token and hands transactions to dispatchTransaction.
public class AppSetCallbackBinder extends Binder implements IInterface {
    protected AppSetCallbackBinder(String interfaceDescriptor) {
        // Registering this object means queryLocalInterface for the descriptor returns it
        // in-process.
        this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are binder system transactions and go to the base class. User codes
        // must carry the interface token, or enforceInterface throws.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return this.dispatchTransaction(code, data, reply, flags);
    }

    /**
     * The base version always throws, so subclasses must override it to handle their codes.
     */
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw new NullPointerException();
    }
}
