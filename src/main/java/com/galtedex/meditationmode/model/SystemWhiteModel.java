package com.galtedex.meditationmode.model;

/**
 * One system switch allowed during a focus session (camera, phone, wifi ...): its name, the two
 * icons and the preference key that keeps whether it is allowed.
 */
public class SystemWhiteModel {
    public String name;
    public int selectedIcon;
    public int unSelectedIcon;
    public String sharedPreferencesKey;
    public boolean isSelected;
}
