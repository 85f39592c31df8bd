/*
 * Clicks the settings screen's share, more-apps and back controls and checks the intent each one
 * starts. Share wraps a plain-text ACTION_SEND that carries the store link in a chooser. More-apps
 * starts a market search. With activity checking on, more-apps has no handler to resolve to, and
 * the click must neither throw nor close the screen. Back finishes the activity.
 */
package com.ralverex.apporganizer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralverex.apporganizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void shareOffersTheStoreLinkMoreAppsAsksTheStoreAndBackCloses() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settingShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralverex.apporganizer",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.settingSeeMore).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:\"Example Publisher\"", market.getDataString());

        // With checks on, the market intent cannot resolve. Passing here means the screen handles
        // that case: nothing is started and it stays open.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.settingSeeMore).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.backImg).performClick();
        assertTrue(activity.isFinishing());
    }
}
