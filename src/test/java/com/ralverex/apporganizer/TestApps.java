package com.ralverex.apporganizer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Installs apps in Robolectric's package manager and runs the screens' AsyncTasks to the end.
 */
public final class TestApps {
    private static PausedExecutorService executor;

    private TestApps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package; with launchable, it also gets a MAIN/LAUNCHER activity. */
    public static void install(String packageName, CharSequence title, boolean launchable) throws Exception {
        PackageManager pm = context().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.nonLocalizedLabel = title;
        pi.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(pm).installPackage(pi);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
            filter.addCategory("android.intent.category.LAUNCHER");
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    /** Makes AsyncTasks wait until run() runs them. */
    public static void pauseTasks() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the waiting AsyncTasks and what they post to the main thread. */
    public static void run() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
