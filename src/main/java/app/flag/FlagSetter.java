package app.flag;

import c.f.a.a.a.i;
import com.galtedex.meditationmode.R;

public final class FlagSetter {
    public int mode = DEFAULT_TYPE;

    private final static int DEFAULT_TYPE = 1;

    public final void setFirstIconVisible(i target, boolean visible) {
        target.i(R.id.v_flag_setter, visible);
    }

    public final void setSecondIconVisible(i target, boolean visible) {
        target.i(R.id.v_flag_setter_2, visible);
    }

    public final void setThirdIconVisible(i target, boolean visible) {
        target.i(R.id.v_flag_setter_3, visible);
    }
}
