package app.meditation.prompt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ScrollView;

import app.prefs.AppContext;
import app.privacy.ShareHelper;
import app.session.UserSession;

import com.galtedex.meditationmode.act.InviteBi;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Draws the whole invite card in the scroll view once its QR code has loaded, keeps it as the
 * user's share image, then saves it to the album (save true) or shares it.
 */
public final class SaveScrollViewRunnable implements Runnable {
    public final ScrollView scrollView;
    public final boolean save;
    public final InviteBi activity;

    public SaveScrollViewRunnable(ScrollView scrollView, boolean save, InviteBi activity) {
        this.scrollView = scrollView;
        this.save = save;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The child holds the full card, including the part scrolled out of view.
            int height = scrollView.getChildAt(0).getHeight();
            Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
            scrollView.draw(new Canvas(bitmap));
            // The same file InviteBi looks for first next time.
            String path = AppContext.context.getFilesDir() + "/desktopDir/share_" + UserSession.getInstance().user.getId() + ".png";
            ShareHelper.saveBitmapAsPng(bitmap, new File(path));
            if (save) {
                ShareHelper.saveBitmapToGallery(bitmap);
            } else {
                ShareHelper.shareImage(activity, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
        activity.dismissProgressDialog();
    }
}
