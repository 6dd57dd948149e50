package app.appset;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * App Set ID client for when Play services cannot give one: an app-scoped id made on first use
 * and kept in SharedPreferences.
 */
public final class LocalAppSetClient implements p2.b_2 {
    private final SharedPreferences preferences;

    private LocalAppSetClient(Context context) {
        this.preferences = context.getSharedPreferences("app_set_id", Context.MODE_PRIVATE);
    }

    // The id lives in the app's SharedPreferences, so every instance gives the same one.
    public static LocalAppSetClient getInstance(Context context) {
        return new LocalAppSetClient(context.getApplicationContext());
    }

    @Override
    public final n3.h_2<p2.c_2> a() {
        String id;
        synchronized (LocalAppSetClient.class) {
            id = this.preferences.getString("app_set_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                this.preferences.edit().putString("app_set_id", id).apply();
            }
        }
        return n3.k_2.c(new p2.c_2(id, p2.c_2.SCOPE_APP));
    }
}
