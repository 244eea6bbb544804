/*
 * Holder for data of one type with an explicit release step.
 */
package app.util2;

public interface Resource<Data> {

    Data get() throws java.io.IOException;

    void recycle();
}
