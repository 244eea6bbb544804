package app.meditation.prompt;

import java.util.List;

public class StringListThirdToken extends c.j.b.b0.a<List<String>> {
    public StringListThirdToken(MonitorAccessibilityService service) {
    }
}
