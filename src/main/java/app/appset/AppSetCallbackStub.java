package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

// Binder stub for AppSet callbacks that forwards returned status and result data.
public abstract class AppSetCallbackStub extends AppSetCallbackBinder implements AppSetIdCallback {
    public AppSetCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }


    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // FIRST_CALL_TRANSACTION carries a Status followed by the result, and the read order must match the
        // sender's write order. Other codes return false as unhandled.
        if (code == IBinder.FIRST_CALL_TRANSACTION) {
            this.onAppSetIdResult(ParcelHelper.readParcelable(data, Status.CREATOR), ParcelHelper.readParcelable(data, p2.f_2.CREATOR));
            return true;
        }
        return false;
    }
}
