package app.flag;

import app.FlagTarget;

public final class FlagSetter {
    public int mode = DEFAULT_TYPE;

    private final static int DEFAULT_TYPE = 1;

    public final void setFirstIconVisible(FlagTarget target, boolean visible) {
        target.setVisible(2131231234, visible);
    }

    public final void setSecondIconVisible(FlagTarget target, boolean visible) {
        target.setVisible(2131231235, visible);
    }

    public final void setThirdIconVisible(FlagTarget target, boolean visible) {
        target.setVisible(2131231236, visible);
    }
}
