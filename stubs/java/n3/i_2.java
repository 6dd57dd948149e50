// Stand-in for Google Play services' client library class i_2 (the source that completes a task).
package n3;

public class i_2<T> {
    private final h_2<T> task = new h_2<>();

    /** The task this source completes. */
    public h_2<T> a() {
        return task;
    }

    public void b(Exception exception) {
        task.complete(null, exception);
    }

    public void c(T result) {
        task.complete(result, null);
    }
}
