/*
 * Exposes a fixed array of three integer resource ids for shared use.
 */
package app.privacy;

public final class ThemeStyleIds {

	// Resource ids
	public static final int[] ids = {2130903297, 2130903298, 2130903375};
}
