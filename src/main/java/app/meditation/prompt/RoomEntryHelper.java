/*
 * Opens a room's detail screen and asks for a password first when needed. openRoom chooses by the
 * bean's passwordStatus: "1" opens the detail at once, "-1" shows the password dialog, and any
 * other value sends a check request whose RoomCheckCallback reply does one or the other. The
 * dialog's answers go to a PasswordDeclareListener bound to the same bean, and startDetail hands
 * the bean and password to StarDetailBi.
 */
package app.meditation.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.PasswordCheckListener;
import app.request.ApiClient;
import com.galtedex.meditationmode.act.StarDetailBi;
import com.galtedex.meditationmode.dialog.PasswordDeclareInputDialog;
import com.galtedex.meditationmode.model.RoomModel.ContentBean;
import com.galtedex.meditationmode.R;

/**
 * 房间打开
 */
public class RoomEntryHelper {
    /**
     * The server callbacks and showPasswordDialog return early when this is null, but startDetail
     * uses it without a check.
     */
    public Activity activity;
    public RoomEntryHelper(Activity activity) {
        this.activity = activity;
    }

    public void openRoom(ContentBean bean) {
        if("1".equals(bean.passwordStatus)) {
            startDetail(bean, "");
        } else if("-1".equals(bean.passwordStatus)){
            showPasswordDialog(bean);
        } else {
            // 向服务器查询是否可直接进入该房间
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/checkInDingRom";
            builder.addString("romId", "" + bean.getId());
            ApiClient.showProgress = true;
            builder.build().request(String.class, new RoomCheckCallback(this, activity, bean));
        }
    }

    public void showPasswordDialog(ContentBean bean) {
        Activity activity = this.activity;
        if (activity == null) return;
        PasswordDeclareInputDialog.PasswordDeclareInputDialogBuilder builder = new PasswordDeclareInputDialog.PasswordDeclareInputDialogBuilder(activity);
        builder.listener = new PasswordDeclareListener(this, bean);
        Dialog dialog = null;
        try {
            PasswordDeclareInputDialog create = new PasswordDeclareInputDialog(builder.context, R.style.CustomDialogStyle);
            // contentView is a static field of the dialog class, so it always holds the view of
            // the dialog built most recently, and the lookups below read that view.
            PasswordDeclareInputDialog.contentView = View.inflate(builder.context.getApplicationContext(),
                    R.layout.dialog_room_entry, null);
            EditText input = (EditText) PasswordDeclareInputDialog.contentView.findViewById(R.id.input);
            PasswordDeclareInputDialog.contentView.findViewById(R.id.v_room_entry_helper).setVisibility(View.VISIBLE);
            // 对话框宽度为屏幕宽度的 72%
            int width = (int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.72F);
            create.addContentView(PasswordDeclareInputDialog.contentView,
                    new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Taps on the check button go to a PasswordCheckListener that gets the builder (which
            // carries the PasswordDeclareListener), the dialog and the input field.
            PasswordCheckListener checkListener = new PasswordCheckListener(builder, create, input);
            ((TextView) PasswordDeclareInputDialog.contentView.findViewById(R.id.tv_password_check)).setOnClickListener(checkListener);
            dialog = create;
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }
    /**
     * Receives the dialog's yes and no answers for one bean; PasswordCheckCallback reads its
     * helper and bean to update the status and open the detail.
     */
    public static class PasswordDeclareListener implements PasswordDeclareInputDialog.OnDeclareListener {
        final RoomEntryHelper helper;
        public final ContentBean bean;
        PasswordDeclareListener(RoomEntryHelper helper, ContentBean bean) {
            this.helper = helper;
            this.bean = bean;
        }

        public void onNo(PasswordDeclareInputDialog dialog) {
            dialog.cancel();
        }

        public void onYes(PasswordDeclareInputDialog dialog, String password) {
            dialog.cancel();
        }

    }

    /**
     * The bean is sent as the model extra and the password as the password extra; callers pass an
     * empty string when no password applies.
     */
    public void startDetail(ContentBean bean, String password) {
        Intent intent = new Intent(activity, StarDetailBi.class);
        intent.putExtra("model", bean);
        intent.putExtra("password", password);
        activity.startActivity(intent);
    }
}
