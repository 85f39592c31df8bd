/*
 * Robolectric tests for the per-app options dialog, which takes appId and packageName extras.
 * Groups opens AddToGroupActivity with the app id and its current group ids joined by commas.
 * Launch starts the package's launcher activity, and Uninstall starts ACTION_DELETE for the
 * package URI. Every option closes the dialog, and launching a package with no launcher activity
 * starts nothing.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.TestApps;
import com.ralverex.apporganizer.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOptionsDialogActivityTest {

    /** Taps one option in a fresh dialog for the app; returns the intent it started. */
    private static Intent choose(int appId, int option) {
        // The package name is fixed, so callers must install org.example.apple for Launch to find
        // an activity.
        Intent intent = new Intent(TestApps.context(), AppOptionsDialogActivity.class)
                .putExtra("appId", appId).putExtra("packageName", "org.example.apple");
        AppOptionsDialogActivity dialog =
                Robolectric.buildActivity(AppOptionsDialogActivity.class, intent).setup().get();
        dialog.findViewById(option).performClick();
        assertTrue(dialog.isFinishing());
        // Returns null when the chosen option started no activity.
        return shadowOf(dialog).getNextStartedActivity();
    }

    @Test
    public void groupsLaunchAndUninstallStartTheirScreensAndClose() throws Exception {
        TestApps.install("org.example.apple", "Apple", true);
        DBHelper db = new DBHelper(TestApps.context());
        // Seeds the default groups so that ids 2 and 4 exist to link to.
        db.getAllGroup();
        int apple = db.insertApp("Apple", "Apple", "org.example.apple", "1");
        db.insertGroupApp(2, apple);
        db.insertGroupApp(4, apple);

        Intent groups = choose(apple, R.id.groups_relative);
        assertEquals(AddToGroupActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals(apple + "", groups.getStringExtra("selectedAppIds"));
        // Links to groups 2 and 4 come back as the single string "2,4".
        assertEquals("2,4", groups.getStringExtra("selectedGroupIds"));

        Intent launch = choose(apple, R.id.launch_relative);
        assertEquals("org.example.apple.Main", launch.getComponent().getClassName());

        Intent uninstall = choose(apple, R.id.uninstall_relative);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.apple", uninstall.getDataString());
    }

    @Test
    public void launchOfAnAppWithNoLauncherActivityStartsNothingAndCloses() throws Exception {
        TestApps.install("org.example.apple", "Apple", false);
        // The package was installed without a MAIN/LAUNCHER activity, so nothing starts, yet
        // choose() still checks that the dialog finished.
        assertNull(choose(1, R.id.launch_relative));
    }
}
