package app.appset;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

// Callback through which the app-set service answers a request.
public interface AppSetIdCallback extends IInterface {
    void onAppSetIdResult(Status status, p2.f_2 result);
}
