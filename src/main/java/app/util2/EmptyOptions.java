/*
 * Concrete, memberless subclass that gives Options a shared empty instance.
 */
package app.util2;

public final class EmptyOptions extends Options {
}
