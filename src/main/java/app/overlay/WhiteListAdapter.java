/*
 * Adapter for the overlay's whitelist grid, whose items are strings. A null item shows the add
 * icon. An item that InstalledAppCache resolves gets its app icon loaded in the background. Other
 * known quick action names map to fixed drawables.
 */
package app.overlay;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;

import com.galtedex.meditationmode.R;
import app.guard.InstalledAppCache;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WhiteListAdapter extends f_2 {

    /**
     * A single thread loads icons one at a time, in the order rows are bound, keeping package
     * manager work off the main thread.
     */
    public ExecutorService iconExecutor = Executors.newSingleThreadExecutor();

    public WhiteListAdapter(List<String> list, Context context) {
        // The context argument is not used; only the row layout and the list are passed to f_2.
        super(R.layout.overlay_item_white_list, list);
    }

    @Override
    public void e(i helper, Object o) {
        String item = (String) o;
        ImageView imageView = (ImageView) helper.b(R.id.imageView);

        // This null entry is the one WhiteListLoader appends as the add slot.
        if (item == null) {
            imageView.setImageResource(R.drawable.overlay_ic_add_white_list);
        } else {
            ResolveInfo info = InstalledAppCache.getInstance().findResolveInfo(item);
            if (info != null) {
                // The icon arrives later from LoadIconTask; until then the view shows whatever
                // image it already had.
                iconExecutor.execute(new LoadIconTask(info, imageView));
            } else {
                // Names that resolve to no installed app are matched against fixed quick action
                // names. An unknown name sets no image.
                if ("phone".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_phone);
                } else if ("photo".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_photo);
                } else if ("flash_light".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_flash_light);
                } else if ("bluetooth".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_bluetooth);
                } else if ("mobileData".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_action_mobile_data);
                } else if ("display".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_display);
                } else if ("wifi".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_wifi);
                }
                else if ("white_sound".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_white_sound);
                }  else if ("quit".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_desktop_quit);
                } else if("hot".equals(item)){
                    imageView.setImageResource(R.drawable.quick_actions_hot);
                } else if("friend_monitor".equals(item)) {
                    imageView.setImageResource(R.drawable.forlocal_friend_monitor);
                } else if("theme_mode".equals(item)) {
                    imageView.setImageResource(R.drawable.forlocal_clock);
                } else if("theme".equals(item)) {
                    imageView.setImageResource(R.drawable.quick_actions_theme);
                }
            }
        }
    }

}
