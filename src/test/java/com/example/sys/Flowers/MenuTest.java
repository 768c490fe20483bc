/*
 * Opens each entry of the activity's overflow popup as a user would and checks the result: the
 * about and help dialogs, view intents for store listings, or the launch of an installed app. pick
 * reuses MainActivityTest.start, taps the menu view, finds the popup's ListView in the newest
 * window and clicks an item by position. The position numbers in the tests therefore follow the
 * menu's item order. Started intents are read from the activity shadow's queue.
 */
package com.example.sys.Flowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Taps the action-bar item, then the popup's item at position, as a user does. */
    static MainActivity pick(int position) {
        MainActivity activity = MainActivityTest.start();
        activity.findViewById(R.id.dotmenu).performClick();
        // The popup opens as its own window after the menu click, so the last window view is taken
        // as its root.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = findList(windows.get(windows.size() - 1));
        // A null view with id equal to position is enough to fire the list's item click listener.
        list.performItemClick(null, position, position);
        return activity;
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView in the tree, or null if it has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String startedUri(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // queue; if nothing was started it returns null and getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void aboutShowsItsDialogThatATouchOutsideKeeps() {
        pick(0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about text is the first child placed in android.R.id.content, and it must equal
        // R.string.about_text.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getContext().getString(R.string.about_text), text.getText().toString());
        assertFalse(shadowOf(about).isCancelableOnTouchOutside());
    }

    @Test
    public void helpShowsTheHelpDialogAgain() {
        pick(1);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertNotNull(help.findViewById(R.id.firstscreen));
    }

    @Test
    public void moreAppsStartsAnInstalledAppOrOpensTheStore() {
        // Registering a launcher activity for this package makes the package manager report the
        // app as installed, so the trees button starts it directly instead of opening the store.
        ComponentName trees = new ComponentName("com.bitbells.treesnames", "com.bitbells.treesnames.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(trees);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(trees, launcher);

        MainActivity activity = pick(2);
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.treess).performClick();
        assertEquals(trees, shadowOf(activity).getNextStartedActivity().getComponent());
        // No birds app is registered, so this button falls back to a store URI.
        more.findViewById(R.id.buttonbirds).performClick();
        assertEquals("market://details?id=com.bitbells.birdsnames", startedUri(activity));
    }

    @Test
    public void rateUsOpensTheStoreListing() {
        MainActivity activity = pick(3);
        assertEquals("market://details?id=com.bitbells.FlowerNames", startedUri(activity));
    }

    @Test
    public void moreappsScreenOpensTreesInTheStoreWhenNotInstalled() {
        // Moreapps is launched directly here, with no trees app registered, so the same button
        // opens the store listing instead.
        Moreapps activity = Robolectric.setupActivity(Moreapps.class);
        activity.findViewById(R.id.treess).performClick();
        assertEquals("market://details?id=com.bitbells.treesnames", startedUri(activity));
    }
}
