// Stand-in for Google Play services' client library class c_2 (a client bound to a Play services service).
package v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class c_2 {
    private final Context context;
    private final List<Runnable> pending = new ArrayList<>();
    private IInterface service;
    private boolean binding;

    protected c_2(Context context) {
        this.context = context;
    }

    /** The intent action of the Play services service to bind to. */
    protected abstract String getServiceAction();

    /** The interface to call the bound service through. */
    protected abstract IInterface createServiceInterface(IBinder binder);

    /** The connected service's interface. */
    public IInterface D() {
        return service;
    }

    /**
     * Runs onConnected once the service is connected, binding to it first if needed. False when
     * the service cannot be bound.
     */
    public boolean connect(Runnable onConnected) {
        if (service != null) {
            onConnected.run();
            return true;
        }
        if (!binding) {
            Intent intent = new Intent(getServiceAction()).setPackage("com.google.android.gms");
            binding = context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    service = createServiceInterface(binder);
                    List<Runnable> calls = new ArrayList<>(pending);
                    pending.clear();
                    calls.forEach(Runnable::run);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    service = null;
                }
            }, Context.BIND_AUTO_CREATE);
            if (!binding) {
                return false;
            }
        }
        pending.add(onConnected);
        return true;
    }
}
