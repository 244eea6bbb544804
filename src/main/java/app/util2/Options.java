/*
 * Abstract base whose EMPTY constant is a shared EmptyOptions instance.
 */
package app.util2;

public abstract class Options {
    public static final Options EMPTY = new EmptyOptions();
}
