/*
 * Callback contract for resume, pause and dispose events, plus a readiness check.
 */
package app.screens;

public interface LifecycleListener {
	public void onResume();
	public boolean isReady();
    public void onPause();
	public void onDispose();
}
