/*
 * Robolectric tests for the new-group screen. The icon picker shows selected art for the chosen
 * icon and plain art for the others. Done stores the trimmed name with the small variant of the
 * chosen icon and finishes the screen. A blank name shows a toast and leaves the screen open.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.ralverex.apporganizer.R;
import com.ralverex.apporganizer.TestApps;
import com.ralverex.apporganizer.db.DBHelper;
import com.ralverex.apporganizer.models.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddGroupActivityTest {

    /**
     * Returns the drawable resource an ImageView was created from, read through Robolectric's
     * drawable shadow.
     */
    private static int shown(AddGroupActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds a stored group by exact name, or returns null when no group matches.
     */
    private static GroupInfo stored(String name) {
        for (GroupInfo group : new DBHelper(TestApps.context()).getAllGroup()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void chosenIconShowsSelectedArtAndDoneStoresTrimmedNameWithSmallIcon() {
        AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        // Before any tap, food2 is the preselected icon and shows its _sel art, while time shows
        // plain art.
        assertEquals(R.drawable.food2_sel, shown(activity, R.id.food2_img));
        assertEquals(R.drawable.time, shown(activity, R.id.time_img));

        activity.findViewById(R.id.time_img).performClick();
        assertEquals(R.drawable.time_sel, shown(activity, R.id.time_img));
        assertEquals(R.drawable.food2, shown(activity, R.id.food2_img));

        ((EditText) activity.findViewById(R.id.group_text)).setText("  Books ");
        activity.findViewById(R.id.done_img).performClick();
        assertEquals(R.drawable.time_sm, stored("Books").getIcon());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankNameToastsAndTheScreenStays() {
        AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_text)).setText("   ");
        activity.findViewById(R.id.done_img).performClick();
        assertEquals("Group name is not defined.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Looks for an empty name, which is what a trimmed blank name would become if it had been
        // saved.
        assertNull(stored(""));
    }
}
