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
}
