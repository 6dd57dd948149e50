// Stand-in for Google Play services' client library class h_2 (the check that Play services is there).
package s2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 f() {
        return INSTANCE;
    }

    /**
     * 0 when Play services is installed at minVersion or later, 1 when it is missing, 2 when it
     * is older.
     */
    public int h(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        return info.getLongVersionCode() >= minVersion ? 0 : 2;
    }
}
