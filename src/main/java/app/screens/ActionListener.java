package app.screens;

/**
 * One call with no arguments and no result; any state it needs lives in the implementer.
 */
public interface ActionListener {
   public void onAction();
}
