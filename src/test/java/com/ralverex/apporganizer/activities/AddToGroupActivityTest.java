/*
 * Robolectric tests for the screen that links the apps named in selectedAppIds to groups. setUp
 * pauses tasks, and open() runs them after setup so the group list is loaded before any check. The
 * tests cover the first read seeding seven default groups, rows checked for the ids in
 * selectedGroupIds, Done linking the apps to checked groups and unlinking them from groups the
 * user unchecked, and the Add and Cancel buttons.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.TestApps;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;
import com.ralverex.apporganizer.models.GroupInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddToGroupActivityTest {
    private DBHelper db;

    @Before
    public void setUp() {
        // This must come before the activity starts, so its AsyncTasks wait on the paused executor
        // until TestApps.run().
        TestApps.pauseTasks();
        db = new DBHelper(TestApps.context());
    }

    /**
     * Both extras are comma-separated id strings such as "1,2". A null groupIds leaves that extra
     * off the intent entirely.
     */
    private ActivityController<AddToGroupActivity> open(String appIds, String groupIds) {
        Intent intent = new Intent(TestApps.context(), AddToGroupActivity.class)
                .putExtra("selectedAppIds", appIds);
        if (groupIds != null) {
            intent.putExtra("selectedGroupIds", groupIds);
        }
        ActivityController<AddToGroupActivity> controller =
                Robolectric.buildActivity(AddToGroupActivity.class, intent).setup();
        // Runs the queued load tasks and what they post back, so the list adapter is filled before
        // the controller is returned.
        TestApps.run();
        return controller;
    }

    private static ListView list(AddToGroupActivity activity) {
        return activity.findViewById(R.id.installed_apps_listview);
    }

    /**
     * Returns the row index of a named group so that positions are never assumed. Fails the test
     * with the name as its message when the group is absent.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GroupInfo) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Collects the titles of the apps linked to the named group, in the order getAllGroupApps
     * returns them.
     */
    private List<String> members(String group) {
        List<String> titles = new ArrayList<String>();
        for (GroupInfo g : db.getAllGroup()) {
            if (g.getName().equals(group)) {
                for (AppInfo app : db.getAllGroupApps(g.getId())) {
                    titles.add(app.getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    public void firstReadSeedsDefaultGroupsWithInstalledDefaultAppsAndChecksSelectedGroups() throws Exception {
        // Calculator is both installed and stored. The test expects seeding to put it in Android,
        // leave Multimedia empty and add no app rows of its own.
        TestApps.install("com.android.calculator2", "Calculator", true);
        db.insertApp("Calculator", "Calculator", "com.android.calculator2", "1.0");
        AddToGroupActivity activity = open("1", "2").get();
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((GroupInfo) adapter.getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Android", "Games", "Internet", "Multimedia", "Social", "Tools", "Weather"), names);
        assertEquals(Arrays.asList("Calculator"), members("Android"));
        assertEquals(1, db.getAllApp().size());
        assertEquals(0, members("Multimedia").size());

        int games = position(list, "Games");
        // Games has id 2, which matches the selectedGroupIds extra "2", so its box starts checked.
        assertEquals(2, ((GroupInfo) adapter.getItem(games)).getId());
        CheckBox box = adapter.getView(games, null, list).findViewById(R.id.select);
        assertTrue(box.isChecked());
        // The box is neither clickable nor focusable. Toggling is left to the row's item click, as
        // the next two lines show.
        assertFalse(box.isClickable() || box.isFocusable());
        list.performItemClick(null, games, games);
        assertFalse(((CheckBox) adapter.getView(games, null, list).findViewById(R.id.select)).isChecked());
    }

    @Test
    public void doneLinksCheckedGroupsOnceAndUnlinksFormerGroupsNowUnchecked() {
        // Reads the groups first so the defaults are seeded and the fixed ids 2 (Games) and 4
        // (Tools) exist.
        db.getAllGroup();
        int apple = db.insertApp("Apple", "Apple", "org.example.apple", "1");
        int zebra = db.insertApp("Zebra", "Zebra", "org.example.zebra", "1");
        int games = 2;
        int tools = 4;
        db.insertGroupApp(games, apple);
        db.insertGroupApp(games, zebra);
        db.insertGroupApp(tools, apple);

        // Apple and Zebra are the selected apps. Only Games is preselected, even though Apple is
        // already linked to Tools.
        AddToGroupActivity activity = open(apple + "," + zebra, games + "").get();
        ListView list = list(activity);
        // These two clicks turn Games off and Tools on.
        list.performItemClick(null, position(list, "Games"), 0);
        list.performItemClick(null, position(list, "Tools"), 0);
        activity.findViewById(R.id.done_img).performClick();

        // Zebra joins Tools and Apple stays in it, each listed once. Both leave Games because it
        // was preselected and is now unchecked.
        assertEquals(Arrays.asList("Apple", "Zebra"), members("Tools"));
        assertEquals(0, members("Games").size());
        assertEquals("Apps added to group successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesAndAddOpensAddGroupThenTheListReloads() {
        // The screen must open even without a selectedGroupIds extra.
        ActivityController<AddToGroupActivity> controller = open("1", null);
        AddToGroupActivity activity = controller.get();
        activity.findViewById(R.id.add_button).performClick();
        assertEquals(AddGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The group is inserted straight into the database while the screen is open, as
        // AddGroupActivity would do.
        db.insertGroup("Books", R.drawable.time_sm);
        // Pausing and resuming reloads the list, and run() finishes the reload's tasks. position()
        // fails the test if Books is missing.
        controller.pause().resume();
        TestApps.run();
        position(list(activity), "Books");

        activity.findViewById(R.id.cancel_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
