/*
 * Robolectric tests for the grid that a group's home-screen shortcut opens from a groupId extra.
 * setUp installs a launchable Apple, stores Apple and a starred Zebra, and links both to Tools.
 * The tests cover the title, the starred-first order, launching by tap, the options dialog on long
 * press, and closing. They also cover the group star toggle, which limits the grid to starred apps
 * or shows a toast when there are none, and a missing or unknown group id, which leaves the grid
 * without an adapter.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.TestApps;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupShortcutGridActivityTest {
    private static final int TOOLS = 4;
    private DBHelper db;
    private int apple;
    private int zebra;

    @Before
    public void setUp() throws Exception {
        TestApps.pauseTasks();
        // Only Apple is installed and launchable. Zebra exists only in the database.
        TestApps.install("org.example.apple", "Apple", true);
        db = new DBHelper(TestApps.context());
        db.getAllGroup();
        apple = db.insertApp("Apple", "Apple", "org.example.apple", "1");
        zebra = db.insertApp("Zebra", "Zebra", "org.example.zebra", "1");
        db.updateApp(zebra, "Zebra", "Zebra", "org.example.zebra", "1", 1);
        db.insertGroupApp(TOOLS, apple);
        db.insertGroupApp(TOOLS, zebra);
    }

    /** Opens the grid as the home-screen shortcut does; a null groupId sends no extra. */
    private static GroupShortcutGridActivity open(Integer groupId) {
        // The intent's only data is the groupId extra.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (groupId != null) {
            intent.putExtra("groupId", groupId);
        }
        GroupShortcutGridActivity activity =
                Robolectric.buildActivity(GroupShortcutGridActivity.class, intent).setup().get();
        TestApps.run();
        return activity;
    }

    /**
     * Returns the grid titles in display order, or an empty list when the grid has no adapter.
     */
    private static List<String> shown(GroupShortcutGridActivity activity) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = ((GridView) activity.findViewById(R.id.shortcut_grid)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((AppInfo) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void showsTheGroupStarredFirstTapLaunchesLongPressOpensOptionsCloseFinishes() {
        GroupShortcutGridActivity activity = open(TOOLS);
        assertEquals("Tools", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Zebra", "Apple"), shown(activity));

        GridView grid = activity.findViewById(R.id.shortcut_grid);
        // Index 1 is Apple, which comes after the starred Zebra.
        View appleIcon = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(appleIcon, 1, 0);
        assertEquals("org.example.apple.Main",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The long-click listener must return true, which consumes the press.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, appleIcon, 1, 0));
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppOptionsDialogActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(apple, options.getIntExtra("appId", 0));
        assertEquals("org.example.apple", options.getStringExtra("packageName"));

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starSavesTheGroupStarAndShowsOnlyStarredAppsOrToastsWhenThereAreNone() {
        GroupShortcutGridActivity activity = open(TOOLS);
        // The star toggle is saved on the group. After its tasks run, the grid shows only starred
        // apps.
        activity.findViewById(R.id.starCheck).performClick();
        TestApps.run();
        assertTrue(db.getGroup(TOOLS).isStar());
        assertEquals(Arrays.asList("Zebra"), shown(activity));

        // Unstarring Zebra leaves Tools with no starred app. A fresh grid for the still-starred
        // group shows nothing and gives a toast explaining how to show all apps.
        db.updateApp(zebra, "Zebra", "Zebra", "org.example.zebra", "1", 0);
        assertEquals(0, shown(open(TOOLS)).size());
        assertEquals("No starred apps in current label. Click on star in title bar to show all apps of the group.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noOrAnUnknownGroupIdShowsNoApps() {
        // Without the extra, no adapter is set on the grid.
        assertNull(((GridView) open(null).findViewById(R.id.shortcut_grid)).getAdapter());
        GroupShortcutGridActivity unknown = open(99);
        assertNull(((GridView) unknown.findViewById(R.id.shortcut_grid)).getAdapter());
        // An unknown id also leaves the title empty.
        assertEquals("", ((TextView) unknown.findViewById(R.id.title)).getText().toString());
    }
}
