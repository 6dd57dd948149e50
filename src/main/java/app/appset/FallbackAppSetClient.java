/*
 * Asks AppSetClient first and replaces some failures through a continuation on its task. Status
 * codes 43001, 43002, 43003 and 17 switch to the LocalAppSetClient instance. Codes 43000 and 15
 * become exceptions with fixed messages. Any other outcome passes through unchanged.
 */
package app.appset;

import android.content.Context;

import s2.h_2;

public final class FallbackAppSetClient implements p2.b_2 {
    private final p2.b_2 fallbackClient;
    private final p2.b_2 gmsClient;

    public FallbackAppSetClient(Context context) {
        this.gmsClient = new AppSetClient(context, h_2.f());
        this.fallbackClient = LocalAppSetClient.getInstance(context);
    }

    @Override
    public final n3.h_2<p2.c_2> a() {
        return this.gmsClient.a()
                .h(task -> {
                    // The task is only examined when m() and k() are both false and i() returns a
                    // t2.b_2. Any other exception type, and any unlisted code, returns the
                    // original task.
                    if (!task.m() && !task.k()) {
                        Exception exception = task.i();
                        if (exception instanceof t2.b_2) {
                            int statusCode = ((t2.b_2) exception).b();
                            if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                                if (statusCode == 43000) {
                                    // Code 43000 replaces the task and reaches the final return,
                                    // while code 15 returns at once. Both produce n3.k_2.b of a
                                    // new Exception.
                                    task = n3.k_2.b(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                                } else if (statusCode == 15) {
                                    return n3.k_2.b(new Exception("The operation to get app set ID timed out. Please try again later."));
                                }
                            } else {
                                // These status codes fall back to the local client.
                                task = this.fallbackClient.a();
                            }
                        }
                    }
                    return task;
                });
    }
}
