/*
 * An empty class with no fields or methods, so it holds no state.
 */
package app.listener2;

public class EmptyPlaceholder {
}
