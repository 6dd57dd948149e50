/*
 * Holds two public static int ids. They are not final, so any code can reassign them.
 */
package app.screens;

public final class ResourceIds {
    public static int firstResId = 2131296301;
    public static int secondResId = 2131296302;
}
