package com.galtedex.meditationmode.model;

/**
 * One habit: a focus session template. id is the save time in milliseconds (null until saved);
 * duration in milliseconds (0: not set); whiteApps is a comma-separated list of package names.
 * Kept as JSON with Gson.
 */
public class Habit {
    public Long id;
    public String title;
    public String content;
    public long duration;
    public String whiteApps;

    /** One habit is one id: a copy read back from JSON (the editor's) is the same habit. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Habit && java.util.Objects.equals(id, ((Habit) o).id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(id);
    }
}
