// Stand-in for Google Play services' client library class a_2 (a task's continuation).
package n3;

public interface a_2<T, R> {
    R a(h_2<T> task) throws Exception;
}
