/*
 * Robolectric tests for AddRemoveAppService. Creating MainActivity starts the service, and so does
 * a boot broadcast. Package broadcasts keep the app table in step: adding a package twice stores
 * one row, and a removal flagged as replacing followed by a re-add keeps the row id and its group
 * link. A plain removal deletes both the row and the link.
 */
package com.ralverex.apporganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralverex.apporganizer.activities.MainActivity;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddRemoveAppServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a broadcast whose data is a package: URI, then idles the main looper so the broadcast
     * is handled before the caller reads the database.
     */
    private void broadcast(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainActivityAndBootStartTheService() {
        // getNextStartedService takes one queued start off the queue, so the boot check below sees
        // only the start that the boot broadcast caused.
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(AddRemoveAppService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AddRemoveAppService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void addedPackageIsStoredOnceUpdateKeepsItAndRemovedPackageLosesRowAndGroupLinks() throws Exception {
        // The service is created and started before any package broadcast is sent.
        Robolectric.buildService(AddRemoveAppService.class).create().startCommand(0, 1);
        TestApps.install("org.example.mango", "Mango", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.mango");
        // The second ADDED broadcast for the same package must not create a second row, as the
        // size check of 1 shows.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.mango");

        DBHelper db = new DBHelper(app);
        assertEquals(1, db.getAllApp().size());
        AppInfo mango = db.getAppByPackageName("org.example.mango");
        assertEquals("Mango", mango.getTitle());
        int groupId = db.insertGroup("Fruit", R.drawable.food1_sm);
        db.insertGroupApp(groupId, mango.getId());
        assertNotNull(db.getGroupApp(groupId, mango.getId()));

        // The helper cannot attach extras, so this removal is sent directly with EXTRA_REPLACING.
        // The next broadcast() call idles the looper for both broadcasts.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.mango"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.mango");
        // The same id after the update shows the row was kept, not deleted and inserted again.
        assertEquals(mango.getId(), db.getAppByPackageName("org.example.mango").getId());
        assertNotNull(db.getGroupApp(groupId, mango.getId()));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.mango");
        assertNull(db.getAppByPackageName("org.example.mango"));
        assertNull(db.getGroupApp(groupId, mango.getId()));
    }
}
