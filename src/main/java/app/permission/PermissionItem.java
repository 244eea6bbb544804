/*
 * Plain row model: icon and title resource ids, tap handler and checked state.
 */
package app.permission;

import android.view.View;

public class PermissionItem {
    public int iconRes;
    public int titleRes;
    public View.OnClickListener listener;
    public Boolean checked;
}
