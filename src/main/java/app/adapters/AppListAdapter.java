/*
 * Shows one row per string item, resolving items of the form package/rest through the
 * PackageManager to an application label and icon. The checkedItems set is read on every call to e
 * and decides the checkbox state. The checkbox is kept disabled and non-clickable, so its state
 * changes only through that set.
 */
package app.adapters;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.CheckBox;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import app.prefs.AppContext;
import com.galtedex.meditationmode.R;

/**
 * 应用列表
 */
public class AppListAdapter extends f_2 {

    public Set<String> checkedItems = new HashSet<>();
    public PackageManager packageManager = AppContext.context.getPackageManager();

    public AppListAdapter(List<String> data) {
        super(R.layout.item_app_list, data);
    }

    @Override
    public void e(i holder, Object object) {
        String item = (String) object;
        CheckBox cb = (CheckBox) holder.b(R.id.cb);
        cb.setEnabled(false);
        // Only the text before the first slash is looked up as a package. Text with no slash, or
        // with nothing after the slash, splits into fewer than two parts and is passed on
        // unchanged.
        String[] names = item.split("/");
        if (names.length < 2) {
            holder.g(R.id.tv_alarm, item);
        } else {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(names[0], PackageManager.GET_META_DATA);
                holder.g(R.id.tv_alarm, Html.fromHtml(String.format("%s<br/><font color='#999999'><small>%s</small></font>",
                        packageManager.getApplicationLabel(info), item)));
                Drawable icon = packageManager.getApplicationIcon(info);
                holder.e(R.id.user_head_image_view, icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.g(R.id.tv_alarm, item);
            }
        }
        cb.setChecked(checkedItems.contains(item));
        cb.setClickable(false);
    }
}
