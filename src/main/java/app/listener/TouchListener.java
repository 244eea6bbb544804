package app.listener;

public interface TouchListener {
}
