package app.guard;

/**
 * Marker interface; listeners cast it to MisaZaController before use.
 */
public interface DingConfig {
}
