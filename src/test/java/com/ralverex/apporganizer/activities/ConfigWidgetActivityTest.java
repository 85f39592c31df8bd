/*
 * Robolectric test for the widget configuration screen. An APPWIDGET_CONFIGURE intent for this
 * package must resolve to ConfigWidgetActivity, and the screen lists seven groups. Tapping a group
 * broadcasts a launcher INSTALL_SHORTCUT whose inner intent carries that group's id. The activity
 * then finishes with RESULT_CANCELED.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ListView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.TestApps;
import com.ralverex.apporganizer.models.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigWidgetActivityTest {

    @Test
    public void listsGroupsAndATapAddsThatGroupsShortcutAndFinishesCanceled() {
        // Tasks are paused before the activity starts, so the group load waits for TestApps.run().
        TestApps.pauseTasks();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setPackage(TestApps.context().getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        // Checks that the configure action resolves to this activity through the package manager,
        // not only that the class can be built.
        assertEquals(ConfigWidgetActivity.class.getName(), TestApps.context().getPackageManager()
                .resolveActivity(configure, 0).activityInfo.name);
        ConfigWidgetActivity activity =
                Robolectric.buildActivity(ConfigWidgetActivity.class, configure).setup().get();
        TestApps.run();

        ListView list = activity.findViewById(R.id.installed_apps_listview);
        assertEquals(7, list.getAdapter().getCount());
        // Position 5 is Tools in the name-ordered list Android, Games, Internet, Multimedia,
        // Social, Tools, Weather.
        GroupInfo tools = (GroupInfo) list.getAdapter().getItem(5);
        assertEquals("Tools", tools.getName());
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The shortcut is taken to be the most recent broadcast.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Tools", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(tools.getId(), opens.getIntExtra("groupId", 0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
