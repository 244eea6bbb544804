/*
 * Stand-in for MPAndroidChart's Description (not served). The app only switches it off, and the
 * stand-in chart draws no description text.
 */
package com.github.mikephil.charting.components;

public class Description {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
