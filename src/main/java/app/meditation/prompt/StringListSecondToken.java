package app.meditation.prompt;

import java.util.List;

public class StringListSecondToken extends c.j.b.b0.a<List<String>> {
    public StringListSecondToken(MonitorAccessibilityService service) {
    }
}
