package app.placeholder;

public class EmptyPlaceholder {
}
