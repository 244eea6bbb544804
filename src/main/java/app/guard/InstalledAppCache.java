/*
 * Holds the launcher activities (ACTION_MAIN with CATEGORY_LAUNCHER) returned by the
 * PackageManager and answers package-name lookups against them. The list is queried once, when an
 * instance is built. queryLauncherApps only returns a new list and does not store it.
 * findResolveInfo and getAppLabel both scan the list in order and stop at the first activity whose
 * package matches.
 */
package app.guard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.prefs.AppContext;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppCache {
    public static InstalledAppCache instance;
    public List<ResolveInfo> launcherApps;

    public InstalledAppCache(){
        // Stays null if the query threw. Lookups then return null, and getLauncherApps substitutes
        // an empty list.
        launcherApps = queryLauncherApps();
    }

    public static synchronized InstalledAppCache getInstance(){
        if(instance == null){
            instance = new InstalledAppCache();
        }

        return instance;
    }

    /**
     * Returns null for a missing or empty list, an empty name, or no match. When a package has
     * several launcher activities, the first one listed wins.
     */
    public ResolveInfo findResolveInfo(String packageName){
        ResolveInfo match = null;
        if(launcherApps!=null && launcherApps.size()>0){
            if(!TextUtils.isEmpty(packageName)){
                try{
                    for(int i=0;i<launcherApps.size();i++){
                        if(launcherApps.get(i).activityInfo != null && packageName.equals(launcherApps.get(i).activityInfo.packageName)) {
                            match = launcherApps.get(i);
                            break;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        return match;
    }

    public List<ResolveInfo> getLauncherApps(){
        if(launcherApps == null)
            launcherApps = new ArrayList<>();

        return launcherApps;
    }

    public  List<ResolveInfo> queryLauncherApps(){
        List<ResolveInfo> resolves = null;
        try {
            PackageManager pm = AppContext.context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolves = pm.queryIntentActivities(intent,0);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return resolves;
    }

    /**
     * Returns null when the list is missing or empty or the name is empty. Returns an empty string
     * when nothing matches or the match has no applicationInfo.
     */
    public String getAppLabel(String packageName){
        String appLabel = null;
        if(launcherApps!=null && launcherApps.size()>0){
            if(!TextUtils.isEmpty(packageName)){
                try{
                    for(int i=0;i<launcherApps.size();i++){
                        if(launcherApps.get(i).activityInfo != null && packageName.equals(launcherApps.get(i).activityInfo.packageName)) {
                            appLabel = launcherApps.get(i).activityInfo.applicationInfo != null ? launcherApps.get(i).activityInfo.applicationInfo.loadLabel(AppContext.context.getPackageManager()).toString() : "";
                            break;
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                if(appLabel==null){
                    appLabel = "";
                }
            }
        }

        return appLabel;
    }
}
