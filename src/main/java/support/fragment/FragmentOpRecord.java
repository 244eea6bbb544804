package support.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A batch of fragment operations, committed together.
 */
public class FragmentOpRecord {
    public static final int OP_ADD = 1;
    public static final int OP_REPLACE = 2;
    public static final int OP_REMOVE = 3;

    public final FragmentTransaction transaction;

    public FragmentOpRecord(FragmentHostManager hostManager) {
        transaction = hostManager.fragmentManager.beginTransaction();
    }

    public void addOp(int containerId, Fragment fragment, String tag, int op) {
        if (op == OP_ADD) {
            transaction.add(containerId, fragment, tag);
        } else if (op == OP_REPLACE) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.remove(fragment);
        }
    }

    public void commitOps() {
        transaction.commitAllowingStateLoss();
    }
}
