/*
 * Robolectric tests for the group editor list. setUp seeds the default groups, stores Apple and
 * Zebra, links both to Tools (id 4), and opens the screen with its load tasks run. The tests
 * expand a row to load its apps, then star and remove apps and open app options by long press.
 * They also drive the per-group menu, opened by the edit icon or a long press, through rename,
 * delete, select apps and add to home. Dialogs are read through Robolectric's latest-dialog
 * shadows, so each step acts on the dialog the step before it opened.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditGroupActivityTest {
    /**
     * These ids of the seeded groups Games and Tools are valid only after getAllGroup() has run in
     * setUp.
     */
    private static final int GAMES = 2;
    private static final int TOOLS = 4;
    private DBHelper db;
    private int apple;
    private int zebra;
    private EditGroupActivity activity;
    private ListView groups;

    @Before
    public void setUp() {
        TestApps.pauseTasks();
        db = new DBHelper(TestApps.context());
        db.getAllGroup();
        apple = db.insertApp("Apple", "Apple", "org.example.apple", "1");
        zebra = db.insertApp("Zebra", "Zebra", "org.example.zebra", "1");
        // Zebra is linked before Apple, yet the expanded list and members() put Apple first, so
        // the listing does not follow link order.
        db.insertGroupApp(TOOLS, zebra);
        db.insertGroupApp(TOOLS, apple);
        activity = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
        TestApps.run();
        groups = activity.findViewById(R.id.installed_apps_listview);
    }

    /**
     * Builds a fresh view for the group's row rather than using the one on screen. Returns null
     * when no adapter item has that id.
     */
    private View row(int groupId) {
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (((GroupInfo) groups.getAdapter().getItem(i)).getId() == groupId) {
                return groups.getAdapter().getView(i, null, groups);
            }
        }
        return null;
    }

    private static int shown(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the row's edit icon and returns the dialog it opened, which is the per-group menu.
     */
    private Dialog menu(int groupId) {
        row(groupId).findViewById(R.id.edit_icon).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private List<String> members(int groupId) {
        List<String> titles = new ArrayList<String>();
        for (AppInfo app : db.getAllGroupApps(groupId)) {
            titles.add(app.getTitle());
        }
        return titles;
    }

    /**
     * Presses the positive button of the newest alert dialog, then idles the main looper so the
     * work it posted finishes.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapExpandsAndLoadsTheGroupsAppsTapAgainCollapsesAndDoneCloses() {
        View tools = row(TOOLS);
        // Tapping the master layout toggles the details panel, and run() finishes the task that
        // loads the group's apps.
        tools.findViewById(R.id.master_layout).performClick();
        TestApps.run();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.details_relative).getVisibility());
        assertEquals(R.drawable.arrow_down, shown(tools, R.id.expand_icon));
        // The nested list has the same id as the outer list, so it is looked up under
        // details_relative.
        ListView apps = tools.findViewById(R.id.details_relative).findViewById(R.id.installed_apps_listview);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Apple", ((AppInfo) apps.getAdapter().getItem(0)).getTitle());

        tools.findViewById(R.id.master_layout).performClick();
        TestApps.run();
        assertEquals(View.GONE, tools.findViewById(R.id.details_relative).getVisibility());
        assertEquals(R.drawable.arrow_left, shown(tools, R.id.expand_icon));

        activity.findViewById(R.id.done_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inAnExpandedGroupStarPersistsRemoveAsksThenUnlinksAndLongPressOpensAppOptions() {
        View tools = row(TOOLS);
        tools.findViewById(R.id.master_layout).performClick();
        TestApps.run();
        ListView apps = tools.findViewById(R.id.details_relative).findViewById(R.id.installed_apps_listview);
        // Row 0 is Apple.
        View appleRow = apps.getAdapter().getView(0, null, apps);

        // The star tap is saved at once: the app reads back as starred and the icon switches to
        // star_selected.
        appleRow.findViewById(R.id.star_icon).performClick();
        assertTrue(db.getApp(apple).isStar());
        assertEquals(R.drawable.star_selected, shown(appleRow, R.id.star_icon));

        // Calls the long-click listener directly and expects AppOptionsDialogActivity with Apple's
        // id and package name.
        apps.getOnItemLongClickListener().onItemLongClick(apps, appleRow, 0, 0);
        Intent options = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppOptionsDialogActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(apple, options.getIntExtra("appId", 0));
        assertEquals("org.example.apple", options.getStringExtra("packageName"));

        // The remove tap only opens a confirmation, so membership is unchanged until confirm().
        // After that, the nested adapter drops to one row.
        appleRow.findViewById(R.id.remove_icon).performClick();
        assertEquals(Arrays.asList("Apple", "Zebra"), members(TOOLS));
        confirm();
        assertEquals(Arrays.asList("Zebra"), members(TOOLS));
        assertEquals(1, apps.getAdapter().getCount());
    }

    @Test
    public void renameShowsTheNameAndOkStoresItAndTheRowShowsIt() {
        // The rename dialog starts with the current name, and OK saves the new one. A freshly
        // built row then shows it.
        menu(TOOLS).findViewById(R.id.rename_relative).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.group_name_text);
        assertEquals("Tools", name.getText().toString());
        name.setText("Utilities");
        confirm();
        assertEquals("Utilities", db.getGroup(TOOLS).getName());
        assertEquals("Utilities", ((TextView) row(TOOLS).findViewById(R.id.app_title)).getText().toString());
    }

    @Test
    public void deleteRemovesAnEmptyGroupAfterConfirmAndKeepsAGroupWithApps() {
        // Tools still holds two apps, so delete is refused with a toast and the group keeps its
        // name.
        menu(TOOLS).findViewById(R.id.delete_relative).performClick();
        assertEquals("Only empty group can be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("Tools", db.getGroup(TOOLS).getName());

        // A long press on the row opens the same menu. Games has no apps, so after confirmation it
        // is deleted and its row is gone.
        row(GAMES).findViewById(R.id.master_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_relative).performClick();
        confirm();
        assertNull(db.getGroup(GAMES));
        assertNull(row(GAMES));
    }

    @Test
    public void selectAppsChecksMembersAndOkReplacesTheMembershipAndReopens() {
        // Idling lets the select dialog appear with both of Tools' members checked. Unchecking
        // item 1 and confirming leaves only Apple.
        menu(TOOLS).findViewById(R.id.select_apps_relative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = select.getListView();
        assertTrue(choices.isItemChecked(0) && choices.isItemChecked(1));
        shadowOf(select).clickOnItem(1);
        confirm();
        assertEquals(Arrays.asList("Apple"), members(TOOLS));
        // After saving, the screen finishes and starts a new EditGroupActivity.
        assertTrue(activity.isFinishing());
        assertEquals(EditGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addToHomeBroadcastsTheShortcutForTheGroup() {
        // The shortcut broadcast carries the group's name and the tools drawable as its icon
        // resource. Its intent opens GroupShortcutGridActivity with the groupId extra.
        menu(TOOLS).findViewById(R.id.add_to_home_relative).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Tools", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(activity.getResources().getResourceName(R.drawable.tools), icon.resourceName);
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GroupShortcutGridActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(TOOLS, opens.getIntExtra("groupId", 0));
    }
}
