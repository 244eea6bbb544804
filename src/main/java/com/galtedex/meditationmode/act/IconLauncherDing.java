package com.galtedex.meditationmode.act;

/**
 * The same screen as MainActDing under another class name, adding nothing.
 */
public class IconLauncherDing extends MainActDing {}
