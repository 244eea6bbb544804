package com.galtedex.meditationmode.model;

/**
 * The config of one planet, kept by planet id in the "planet_config_new_map" JSON map. The code
 * only removes entries from that map and reads no field of it.
 */
public class PlanetConfigModel {
}
