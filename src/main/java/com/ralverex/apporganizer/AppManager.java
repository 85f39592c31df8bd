/*
 * Builds AppInfo models from PackageManager data and keeps the stored app list in step with the
 * installed apps. createAppInfo reads the label, APK size and modification time;
 * getInstalledAppList returns the stored list unless a refresh is asked for or nothing is stored
 * yet. In that case it scans the installed packages, inserts new launchable ones and copies the id
 * and star from rows that already exist. createAppInfoCompletely and loadAppListInfoCompletely
 * pass each model through loadAppInfo with an optional listener.
 */
package com.ralverex.apporganizer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.ralverex.apporganizer.adapters.AppListAdapter;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * AppManager is for managing app
 */
public class AppManager {

    public static Method sGetPackageSizeInfo = null;
    public static Method sGetPackageSizeInfo42 = null;
    public static boolean sMethodReflected = false;
    /**
     * PackageManager cached from the first context passed in and reused by later createAppInfo
     * calls.
     */
    public static PackageManager sPM = null;

    public static AppInfo createAppInfo(Context context, PackageInfo pi) {
        if (null == sPM) {
            sPM = context.getPackageManager();
        }

        String title = pi.applicationInfo.loadLabel(sPM).toString();
        long apkSize = 0;
        long timeStamp= 0;
        // If the APK file is not found at sourceDir, the size and timestamp stay 0.
        File apkFile = new File(pi.applicationInfo.sourceDir);
        if (apkFile.exists()) {
        	apkSize = apkFile.length();
        	timeStamp = apkFile.lastModified();
        }
        
        return new AppInfo(pi, title, apkSize, timeStamp);
    }

    public static AppInfo createAppInfoCompletely(Context context,
            PackageInfo pi, OnAppInfoChangedListener listener) {
        AppInfo appInfo = createAppInfo(context, pi);
        if (null != appInfo) {
            loadAppInfo(context, appInfo, listener);
        }
        return appInfo;
    }

    public static List<AppInfo> getInstalledAppList(Context context,
            DBHelper dbHelper, boolean isRefresh) throws Exception {
        List<AppInfo> appList = null;
        // Example: with isRefresh false and an empty table, the stored list has size 0, so the
        // scan below still runs; with isRefresh true the table is never read here.
        if (!isRefresh) {
            appList = dbHelper.getAllApp();
        }

        if (null == appList || appList.size() <= 0) {
            PackageManager pm = context.getPackageManager();
            appList = new ArrayList<AppInfo>();
            try {
                List<PackageInfo> packageInfos = pm.getInstalledPackages(
                        PackageManager.GET_UNINSTALLED_PACKAGES);

                if (null != packageInfos && packageInfos.size() > 0) {
                    for (PackageInfo pi : packageInfos) {
                        AppInfo appInfo = AppManager.createAppInfo(context, pi);
                        // Apps without a launch intent are left out of both the list and the
                        // database.
                        if (null != appInfo
                                && pm.getLaunchIntentForPackage(appInfo
                                        .getPackageName()) != null) {

                            AppInfo appInfoTemp = dbHelper
                                    .getAppByPackageName(appInfo
                                            .getPackageName());

                            // The -1 is always replaced, by the new row id or by the stored row's
                            // id.
                            int appId = -1;
                            if (null == appInfoTemp) {
                                appId = dbHelper.insertApp(appInfo.getTitle(),
                                        appInfo.getTitleWithVersion(),
                                        appInfo.getPackageName(),
                                        appInfo.getVersionName());
                            } else {
                                appId = appInfoTemp.getId();
                                // Carries the user's star from the stored row over to the freshly
                                // built model.
                                appInfo.setStar(appInfoTemp.getStar());
                            }
                            appInfo.setId(appId);
                            appList.add(appInfo);
                        }
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }

        return appList;
    }

    /**
     * Returns null, after logging, when the package is not installed.
     */
    public static AppInfo getAppInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ERROR", e.getMessage(), e);
        }

        AppInfo appInfo = null;

        if (null != packageInfo) {
            appInfo = createAppInfo(context, packageInfo);
        }
        return appInfo;
    }

    public static void loadAppInfo(Context context, AppInfo appInfo,
                                   OnAppInfoChangedListener listener) {
    }

    public static void loadAppListInfoCompletely(Context context,
            AppListAdapter adapter, OnAppInfoChangedListener listener) {
        // Works over the list the adapter returns and skips null entries.
        List<AppInfo> appList = adapter.copyBindedAppList();
        int count = appList.size();

        for (int i = 0; i < count; i++) {
            AppInfo appInfo = appList.get(i);
            if (appInfo != null) {
                loadAppInfo(context, appInfo, listener);
            }
        }
    }

    public static void uninstallPackage(Context context, String packageName) {
        // Opens the system uninstall screen for the package; this call does not wait for the
        // result, and the stored row is removed later by AddRemoveAppService when the removal
        // broadcast arrives.
        Intent intent = new Intent(Intent.ACTION_DELETE,
                Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Callback handed to loadAppInfo so a caller can be told that an app's data has changed.
     */
    public static interface OnAppInfoChangedListener {
        void onAppInfoChanged();
    }
}
