package com.galtedex.meditationmode.act;

/**
 * The same screen as APPMainBi under another class name, adding nothing.
 */
public class IconLauncher extends APPMainBi {}
