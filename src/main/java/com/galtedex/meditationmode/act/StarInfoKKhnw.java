/*
 * Declares an empty class in the activity package with no members.
 */
package com.galtedex.meditationmode.act;

public class StarInfoKKhnw {
}
