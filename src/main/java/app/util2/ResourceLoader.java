/*
 * Turns raw data into a Resource and reports the data type accepted.
 */
package app.util2;

public interface ResourceLoader<Data> {
    Resource load(Object data);

    Class<Data> getDataClass();
}
