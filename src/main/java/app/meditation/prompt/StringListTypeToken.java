package app.meditation.prompt;

import java.util.List;

public class StringListTypeToken extends c.j.b.b0.a<List<String>> {
    public StringListTypeToken(MonitorAccessibilityService service) {
    }
}
