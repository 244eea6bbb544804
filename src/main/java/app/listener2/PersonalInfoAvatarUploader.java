/*
 * Uploads a new avatar for the personal info screen. The image at temp.png in external storage is
 * decoded, passed to ShareHelper.compressBitmap with 65536, written back as PNG and uploaded
 * through HttpClient. The URL read from the reply's "json" field is then sent to /modifyUser. On
 * success, the user object takes the new URL and is saved to the session. Every ending, success or
 * failure, closes the activity's progress dialog.
 */
package app.listener2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import app.privacy.ShareHelper;
import app.prefs.AppContext;
import app.prefs.HttpClient;
import app.request.ApiClient;
import app.session.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.galtedex.meditationmode.act.PersonalInfoBi;

import java.io.File;

import org.json.JSONObject;

/** 个人信息页上传头像的任务 */
public class PersonalInfoAvatarUploader implements Runnable {

    public final PersonalInfoBi activity;

    public PersonalInfoAvatarUploader(PersonalInfoBi activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + "temp.png";
            // decodeFile gives null for a missing or undecodable file. Only a non-null result from
            // compressBitmap goes on to the upload.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            bitmap = ShareHelper.compressBitmap(bitmap, 64 * 1024, true);
            if (bitmap != null) {
                // The re-encoded bitmap overwrites temp.png, so the upload reads that file rather
                // than the original.
                ShareHelper.saveBitmapAsPng(bitmap, new File(imgPath));
                String response = HttpClient.getInstance().uploadFile(imgPath);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    // A missing "json" field does not throw here; the modify request is still
                    // sent.
                    final String avatarUrl = json.optString("json");
                    ApiClient.RequestBuilder request = new ApiClient.RequestBuilder();
                    request.url = "/modifyUser";
                    request.addString("headimgurl", avatarUrl);
                    request.build().request(String.class, new ApiClient.ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The URL is set before saveUser, so the saved user carries it.
                            // avatarUrl is final so this callback can capture it.
                            activity.user.setHeadimgurl(avatarUrl);
                            try {
                                UserSession.getInstance().saveUser(activity.user);
                                // The popup appears over whichever activity is current when the
                                // reply arrives, not necessarily this one.
                                ShareHelper.showPopupDefault(AppContext.context.getCurrentActivity());
                                MobclickAgent.onEvent(AppContext.context, "modify_userheader");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sits outside the inner try, so the dialog closes even if saving or
                            // the popup throws.
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onError(int code, String error) {
                            activity.dismissProgressDialog();
                        }
                    });
                } else {
                    activity.dismissProgressDialog();
                }
            } else {
                activity.dismissProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.dismissProgressDialog();
        }
    }
}
