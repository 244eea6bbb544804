package app.flag;

import c.f.a.a.a.i;

public final class FlagSetter {
    public int mode = DEFAULT_TYPE;

    private final static int DEFAULT_TYPE = 1;

    public final void setFirstIconVisible(i target, boolean visible) {
        target.i(2131231234, visible);
    }

    public final void setSecondIconVisible(i target, boolean visible) {
        target.i(2131231235, visible);
    }

    public final void setThirdIconVisible(i target, boolean visible) {
        target.i(2131231236, visible);
    }
}
