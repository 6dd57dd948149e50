// Stand-in for Google Play services' client library class k_2 (makes completed tasks).
package n3;

public final class k_2 {
    private k_2() {
    }

    public static <T> h_2<T> b(Exception exception) {
        h_2<T> task = new h_2<>();
        task.complete(null, exception);
        return task;
    }

    public static <T> h_2<T> c(T result) {
        h_2<T> task = new h_2<>();
        task.complete(result, null);
        return task;
    }
}
