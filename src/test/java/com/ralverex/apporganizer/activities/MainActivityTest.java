/*
 * Drives the main screen under Robolectric against three fake installed packages and checks the
 * app list, the stored rows and where the buttons lead. setUp installs the packages, and start()
 * builds the activity and then calls TestApps.run() so that each check reads the list only after
 * that call. Row 0 is "App Organizer", row 1 is "apple" and row 2 is "Zebra", and the tests use
 * these positions.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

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
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // The third argument decides listing: the "Hidden" package, installed with false, never
        // shows up in any expected list. "apple" is lowercase so that the order check below proves
        // the sort ignores case.
        TestApps.pauseTasks();
        TestApps.install("org.example.zebra", "Zebra", true);
        TestApps.install("org.example.apple", "apple", true);
        TestApps.install("org.example.hidden", "Hidden", false);
    }

    /**
     * setup() alone is not enough. TestApps.run() must follow it before titles() is read, and a
     * second start() builds a fresh activity over the same stored data.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApps.run();
        return activity;
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.installed_apps_listview);
    }

    /**
     * Reads the titles from the adapter's AppInfo items in adapter order, so a list compare checks
     * both membership and sort order.
     */
    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((AppInfo) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void firstStartListsAndStoresLaunchableAppsThenLaterStartsReadTheStore() throws Exception {
        MainActivity activity = start();
        // The order ignores case. "App Organizer" comes before "apple" because a space sorts
        // before 'l', and "apple" comes before "Zebra" even though 'Z' is uppercase.
        assertEquals(Arrays.asList("App Organizer", "apple", "Zebra"), titles(activity));
        assertEquals(3, new DBHelper(activity).getAllApp().size());
        View row = list(activity).getAdapter().getView(1, null, list(activity));
        assertEquals(R.drawable.star_unselected,
                shadowOf(((ImageView) row.findViewById(R.id.star_icon)).getDrawable()).getCreatedFromResId());
        assertFalse(((CheckBox) row.findViewById(R.id.app_select)).isChecked());

        // Zebra's package is removed, yet the new activity still lists Zebra, so its list comes
        // from the stored rows and not from a fresh package scan.
        shadowOf(activity.getPackageManager()).deletePackage("org.example.zebra");
        assertEquals(Arrays.asList("App Organizer", "apple", "Zebra"), titles(start()));
    }

    @Test
    public void refreshListsAnAppInstalledSinceTheLastScanEvenWithAStyledLabel() throws Exception {
        MainActivity activity = start();
        ListView list = list(activity);
        list.getAdapter().getView(1, null, list).findViewById(R.id.star_icon).performClick();
        SpannableString styled = new SpannableString("Mango");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        // A bold span on the label must still give the plain title "Mango", which sorts between
        // "apple" and "Zebra".
        TestApps.install("org.example.mango", styled, true);
        activity.findViewById(R.id.refresh_button).performClick();
        TestApps.run();
        assertEquals(Arrays.asList("App Organizer", "apple", "Mango", "Zebra"), titles(activity));
        assertTrue(((AppInfo) list(activity).getAdapter().getItem(1)).isStar());
        assertEquals(4, new DBHelper(activity).getAllApp().size());
    }

    @Test
    public void starInARowFlipsAndIsStored() {
        MainActivity activity = start();
        ListView list = list(activity);
        AppInfo apple = (AppInfo) list.getAdapter().getItem(1);
        View star = list.getAdapter().getView(1, null, list).findViewById(R.id.star_icon);
        star.performClick();
        assertTrue(new DBHelper(activity).getApp(apple.getId()).isStar());
        // A second click on the same row view sets the stored flag back, so each click flips it.
        star.performClick();
        assertFalse(new DBHelper(activity).getApp(apple.getId()).isStar());
    }

    @Test
    public void tappedRowsAreSentToAddToGroupAndNoSelectionToasts() {
        MainActivity activity = start();
        View addToGroup = activity.findViewById(R.id.uninstall_img);
        addToGroup.performClick();
        assertEquals("No app is selected. Please select.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView list = list(activity);
        CheckBox box = list.getAdapter().getView(0, null, list).findViewById(R.id.app_select);
        // The checkbox must neither take clicks nor take focus, or the row clicks below would not
        // reach the list.
        assertFalse(box.isClickable() || box.isFocusable());
        // Row 1 is tapped twice and so ends unselected, which leaves rows 0 and 2 selected.
        for (int position : new int[] {0, 2, 1, 1}) {
            list.performItemClick(null, position, position);
        }
        addToGroup.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddToGroupActivity.class.getName(), intent.getComponent().getClassName());
        // The extra joins the ids of the selected rows with commas, with row 0 first and row 2
        // second.
        String expected = ((AppInfo) list.getAdapter().getItem(0)).getId() + ","
                + ((AppInfo) list.getAdapter().getItem(2)).getId();
        assertEquals(expected, intent.getStringExtra("selectedAppIds"));
    }

    @Test
    public void settingsAndGroupsButtonsOpenTheirScreens() {
        MainActivity activity = start();
        activity.findViewById(R.id.settings_img).performClick();
        // getNextStartedActivity() consumes each intent, so the groups check reads only the intent
        // that the second click started.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.groups_img).performClick();
        assertEquals(EditGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
