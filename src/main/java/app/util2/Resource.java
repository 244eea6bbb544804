package app.util2;

public interface Resource<Data> {

    Data get();

    void recycle();
}
