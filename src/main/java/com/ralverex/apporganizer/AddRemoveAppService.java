/*
 * Keeps the app database in step with packages being installed and removed. onStartCommand
 * registers a broadcast receiver for package add and remove events, and the receiver only posts
 * the package name in a Bundle to mHandler, which does the database work when the message is
 * handled. On add, a launchable package with no stored row is inserted; on remove, the app's group
 * links are deleted and then its row. dbHelper is created on the first message that needs it, and
 * receiverRegistered pairs the registration in onStartCommand with the unregistration in
 * onDestroy.
 */
package com.ralverex.apporganizer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

public class AddRemoveAppService extends Service {

	/**
	 * Message codes that tell the handler whether a package was added or removed; the two only
	 * need to differ from each other.
	 */
	private static final int PACKAGE_ADDED_MSG_ID = 1098571;
	private static final int PACKAGE_REMOVED_MSG_ID = 1092582;

	private DBHelper dbHelper;

	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PACKAGE_ADDED_MSG_ID: {
				String packageName = msg.getData().getString("PackageName");
				try {

					PackageManager pm = getPackageManager();

					PackageInfo packageInfo = pm.getPackageInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);

					AppInfo appInfo = AppManager.createAppInfoCompletely(
							getApplicationContext(), packageInfo, null);

					// Only packages with a launch intent are stored, so packages that have no
					// launcher entry never reach the database.
					if (appInfo != null && pm.getLaunchIntentForPackage(packageName) != null) {
						if (dbHelper == null) {
							dbHelper = new DBHelper(getApplicationContext());
						}

						AppInfo appInfoTemp = dbHelper
								.getAppByPackageName(packageName);

						// Inserts only when no row exists for the package, so a repeated add
						// broadcast for the same package does not create a duplicate row.
						if (appInfoTemp == null) {
							dbHelper.insertApp(appInfo.getTitle(),
									appInfo.getTitleWithVersion(),
									appInfo.getPackageName(),
									appInfo.getVersionName());

						}
					}
				} catch (Throwable t) {
					// Errors are logged and dropped, so one failed message does not stop later
					// messages from being handled.
					Log.e("ERROR", t.getMessage(), t);
				}
			}
				break;
			case PACKAGE_REMOVED_MSG_ID: {
				String packageName = msg.getData().getString("PackageName");
				try {
					if (packageName != null) {
						if (dbHelper == null) {
							dbHelper = new DBHelper(getApplicationContext());
						}
						AppInfo appInfo = dbHelper
								.getAppByPackageName(packageName);
						if (appInfo != null) {
							// Group links go first, so no group entry is left pointing at the app
							// id that is deleted next.
							dbHelper.deleteGroupAppsByAppId(appInfo.getId());
							dbHelper.deleteApp(appInfo.getId());
						}
					}
				} catch (Throwable t) {
					Log.e("ERROR", t.getMessage(), t);
				}
			}
				break;

			default:
				break;
			}
		}
	};

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				// The data URI has the form "package:<name>", so the scheme-specific part is the
				// package name.
				String packageName = intent.getData()
						.getEncodedSchemeSpecificPart();

				Message msg = mHandler.obtainMessage(PACKAGE_ADDED_MSG_ID);
				Bundle bundle = new Bundle();
				bundle.putString("PackageName", packageName);
				msg.setData(bundle);
				msg.sendToTarget();

			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

				// Reached only when the removal is not part of a replace, so an app update keeps
				// its stored row and group links.
				String packageName = intent.getData()
						.getEncodedSchemeSpecificPart();
				Message msg = mHandler.obtainMessage(PACKAGE_REMOVED_MSG_ID);
				Bundle bundle = new Bundle();
				bundle.putString("PackageName", packageName);
				msg.setData(bundle);
				msg.sendToTarget();
			}

		}
	};

	/**
	 * Guards against registering the receiver twice when onStartCommand runs more than once, and
	 * against unregistering it when it was never registered.
	 */
	private boolean receiverRegistered;

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (!receiverRegistered) {

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addDataScheme("package");

			registerReceiver(receiver, intentFilter);

			receiverRegistered = true;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

}
