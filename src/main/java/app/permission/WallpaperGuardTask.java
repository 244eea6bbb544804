package app.permission;

import app.prefs.AppContext;

import com.umeng.analytics.MobclickAgent;

public final class WallpaperGuardTask implements Runnable
{
    public final PermissionGuide guide;

    public final String text;

    public WallpaperGuardTask(PermissionGuide guide, String text)
    {
        this.guide = guide;
        this.text = text;
    }

    public final void run()
    {
        guide.getClass();
        try
        {
            // Clicks the node matching the given text with a fixed hint. Errors are reported
            // instead of escaping the runnable.
            guide.clickNodeByText(false, "请点击开启壁纸守护", text, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(AppContext.context, e);
        }
    }
}
