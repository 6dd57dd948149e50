// Stand-in for Google Play services' client library class h_2 (a task: a result that comes later).
package n3;

import java.util.ArrayList;
import java.util.List;

public class h_2<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> listeners = new ArrayList<>();

    h_2() {
    }

    /** Once this task is complete, runs the continuation and takes on the task it returns. */
    public <R> h_2<R> h(a_2<T, h_2<R>> continuation) {
        h_2<R> next = new h_2<>();
        whenComplete(() -> {
            try {
                h_2<R> task = continuation.a(this);
                task.whenComplete(() -> next.complete(task.result, task.exception));
            } catch (Exception e) {
                next.complete(null, e);
            }
        });
        return next;
    }

    /** The failure, or null. */
    public synchronized Exception i() {
        return exception;
    }

    /** The result; throws if the task failed. */
    public synchronized T j() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Whether the task completed with a result. */
    public synchronized boolean k() {
        return complete && exception == null;
    }

    /** Whether the task was canceled; nothing here cancels a task. */
    public boolean m() {
        return false;
    }

    void complete(T result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        toRun.forEach(Runnable::run);
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }
}
