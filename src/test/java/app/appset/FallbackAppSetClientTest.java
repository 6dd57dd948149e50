/*
 * Checks under Robolectric where FallbackAppSetClient takes its app set ID from. With no
 * com.google.android.gms package installed, it answers with an ID kept locally. Once that package
 * and a bound binder service are installed, the answer comes from the binder instead. The binder
 * reads the request and a callback binder from each call and replies through the callback. Each
 * test picks the outcome by setting the binder's status, and reads results only after the main
 * looper is idled.
 */
package app.appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FallbackAppSetClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stand-in app-set service: reads the request and the callback, answers through the callback. */
    private static final class AppSetService extends Binder {
        /**
         * Status written into every reply; at its default 0 the reply also carries the service-id
         * answer, any other value sends null in that place.
         */
        int status;
        /**
         * Last request read from a call, kept so a test can inspect what the client sent.
         */
        p2.d_2 request;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Throws unless the caller wrote this interface token first; the reads below must
            // follow the caller's write order: token, request, callback binder.
            data.enforceInterface("com.google.android.gms.appset.internal.IAppSetService");
            request = ParcelHelper.readParcelable(data, p2.d_2.CREATOR);
            IBinder callback = data.readStrongBinder();
            Parcel answer = Parcel.obtain();
            answer.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetIdCallback");
            ParcelHelper.writeParcelable(answer, new Status(status));
            ParcelHelper.writeParcelable(answer, status == 0 ? new p2.f_2("service-id", 1) : null);
            // Sent one-way with no reply parcel, so the call does not wait on the callback and the
            // answer parcel can be recycled right after.
            callback.transact(1, answer, null, FLAG_ONEWAY);
            answer.recycle();
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Installs the package and binds its component to a fresh service binder, returned so the test
     * can set the status and read the request.
     */
    private AppSetService installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.setLongVersionCode(212800000);
        shadowOf(app.getPackageManager()).installPackage(info);
        AppSetService service = new AppSetService();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AppSetService"), service);
        return service;
    }

    /**
     * Idles the main looper so work queued there runs, then hands back the same object unchanged.
     */
    private static <T> n3.h_2<T> settled(n3.h_2<T> task) {
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void withoutPlayServicesGivesTheSameLocalIdEveryTime() {
        FallbackAppSetClient client = new FallbackAppSetClient(app);
        p2.c_2 first = settled(client.a()).j();
        assertNotNull(first.getId());
        assertEquals(p2.c_2.SCOPE_APP, first.getScope());
        // A second call and a brand-new client over the same app must give the same ID, so it
        // outlives one client instance.
        assertEquals(first.getId(), settled(client.a()).j().getId());
        assertEquals(first.getId(), settled(new FallbackAppSetClient(app).a()).j().getId());
    }

    @Test
    public void withPlayServicesGivesTheServiceId() {
        AppSetService service = installPlayServices();
        p2.c_2 info = settled(new FallbackAppSetClient(app).a()).j();
        assertEquals("service-id", info.getId());
        assertEquals(1, info.getScope());
        // The request the client sent has both its first and second fields null.
        assertNull(service.request.first);
        assertNull(service.request.second);
    }

    @Test
    public void serviceFailuresBecomeMessagesOrTheLocalId() {
        AppSetService service = installPlayServices();
        // Statuses 43000 and then 15 each lead to their own message text below rather than an ID.
        service.status = 43000;
        n3.h_2<p2.c_2> task = settled(new FallbackAppSetClient(app).a());
        assertFalse(task.k());
        assertEquals("Failed to get app set ID due to an internal error. Please try again later.",
                task.i().getMessage());
        service.status = 15;
        task = settled(new FallbackAppSetClient(app).a());
        assertEquals("The operation to get app set ID timed out. Please try again later.",
                task.i().getMessage());

        // The locally kept ID must differ from the service's answer, so the loop below can tell a
        // fallback from a service reply.
        String localId = LocalAppSetClient.getInstance(app).a().j().getId();
        assertNotEquals("service-id", localId);
        // Statuses 43001 through 43003 fall back: each call gives that same local ID.
        for (int status = 43001; status <= 43003; status++) {
            service.status = status;
            assertEquals(localId, settled(new FallbackAppSetClient(app).a()).j().getId());
        }
    }
}
