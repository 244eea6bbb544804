/*
 * Lists PermissionItem rows in a ListView through ViewHolderBaseAdapter. Each row gets two string
 * resources, an icon chosen by matching iconRes against known permission string ids, and a
 * checkbox whose visibility depends on whether checked is null. The adapter itself is the click
 * listener for every row. Each row's tag holds its item, so onClick can pass the tap on to that
 * item's listener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.permission.PermissionItem;

import com.galtedex.meditationmode.R;

public class OptionAdapter extends ViewHolderBaseAdapter<PermissionItem> implements View.OnClickListener {
    public OptionAdapter(Context context) {
        super(context, R.layout.permission_option_item);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        // A null item, including every position when items is null, leaves the recycled row
        // unchanged.
        PermissionItem item = getItem(position);
        if (item == null) {
            return;
        }
        View view = holder.findView(R.id.list_item);
        TextView title = holder.findView(R.id.title);
        TextView desc = holder.findView(R.id.summary);
        CheckBox check = holder.findView(R.id.check);
        ImageView icon = holder.findView(R.id.icon);
        // iconRes supplies the title text and is also the key for choosing the icon below;
        // titleRes fills the summary.
        title.setText(item.iconRes);
        desc.setText(item.titleRes);
        // The overlay permission and perm_desc_notification both map to permission_toast, and
        // storage and write-settings share permission_disk. An iconRes that matches none of these
        // keeps the image already in the view.
        if (item.iconRes == R.string.title_overlay_permission) {
            icon.setImageResource(R.drawable.permission_toast);
        } else if (item.iconRes == R.string.title_window_permission) {
            icon.setImageResource(R.drawable.permission_phone);

        } else if (item.iconRes == R.string.title_storage_permission || item.iconRes == R.string.title_writesetting_permission) {
            icon.setImageResource(R.drawable.permission_disk);

        } else if (item.iconRes == R.string.title_token_permission) {
            icon.setImageResource(R.drawable.permission_key);

        } else if (item.iconRes == R.string.title_alarm_permission) {
            icon.setImageResource(R.drawable.permission_clock);

        } else if (item.iconRes == R.string.title_notify_permission) {
            icon.setImageResource(R.drawable.permission_message);

        } else if (item.iconRes == R.string.title_cpu_permission) {
            icon.setImageResource(R.drawable.permission_cpu);

        } else if (item.iconRes == R.string.title_ignore_battery_permission) {
            icon.setImageResource(R.drawable.permission_notification);

        } else if (item.iconRes == R.string.perm_desc_phone) {
            icon.setImageResource(R.drawable.permission_call);

        } else if (item.iconRes == R.string.perm_desc_notification) {
            icon.setImageResource(R.drawable.permission_toast);

        }


        // checked is a boxed Boolean. Null hides the checkbox; otherwise the value is unboxed into
        // setChecked.
        if (item.checked == null) {
            check.setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);
            check.setChecked(item.checked);
        }
        // The tag is rewritten on every bind, so a recycled row always points at the item it
        // currently shows.
        view.setTag(item);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PermissionItem item = (PermissionItem) v.getTag();
        // The item's listener is called with a null view, so it cannot rely on its argument. Items
        // without a listener ignore taps.
        if (item.listener != null) {
            item.listener.onClick(null);
        }
    }
}
