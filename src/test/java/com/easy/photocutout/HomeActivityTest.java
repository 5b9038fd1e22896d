/*
 * Robolectric tests of the home screen: its drawer list, the album and camera buttons gated by
 * runtime permissions that lead to the cutout screen with the picked Uri, the rating dialog and
 * the counter it keeps in SharedPreferences, the settings drawer rows and the list adapter's row
 * recycling. Each test starts with a fully set-up activity held through its controller. The
 * permission and camera flows are driven by calling onRequestPermissionsResult and feeding results
 * back through the shadow, reading the intents the screen started in order.
 */
package com.easy.photocutout;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.photocutout.adapter.Instantiator;
import com.easy.photocutout.dialog.CommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** FileProvider keeps its roots in a static cache, while each test has storage of its own. */
    @Before
    public void forgetFileProviderRoots() {
        // Reads the private static field "sCache" by reflection and empties it, so the next Uri
        // request rebuilds roots for this test's directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() {
        // The controller is kept so the camera test can recreate the activity mid-flow.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    @Test
    public void opensWithTheDrawerListLaidOut() {
        ListView list = activity.findViewById(R.id.listViewID);
        // The drawer list shows four rows once laid out; the label of the last one is checked
        // against its expected text.
        assertEquals(4, list.getChildCount());
        assertEquals("使用教程", ((TextView) list.getChildAt(3).findViewById(R.id.left_tx)).getText().toString());
    }

    @Test
    public void selectImageAsksForStorageThenPicksFromTheAlbum() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.findViewById(R.id.select_image).performClick();
        // Storage permissions are asked for with request code 1, the camera with 2.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // A denial of both permissions only shows the album toast and starts nothing.
        activity.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.you_have_denied_permission_to_open_the_album), ShadowToast.getTextOfLatestToast());

        // Permissions are granted on the application shadow as well as reported granted, so checks
        // made against the context also pass.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The permission request itself shows up as an intent started for a result, so the helper
        // skips past it to the album pick.
        Intent pick = nextStartedForResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returns RESULT_OK with the picked Uri as data, which the screen must pass on to the
        // cutout screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertCutoutScreenWith(picked);
    }

    @Test
    public void takePhotoAsksForTheCameraThenOpensItWithAnOutputUri() {
        String[] perms = {Manifest.permission.CAMERA};
        activity.findViewById(R.id.take_camera).performClick();
        // The camera button asks with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.you_have_denied_permission_to_open_the_camera), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(2, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = nextStartedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri comes from the app's own FileProvider authority.
        assertEquals("com.easy.photocutout.fileprovider", output.getAuthority());

        // the home screen may be recreated while the camera is in front
        activity = controller.recreate().get();
        shadow = shadowOf(activity);
        // The result carries no data, so the cutout screen's Uri must come from what was stored
        // with the camera request and outlive the recreation.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertCutoutScreenWith(output);
    }

    /** The next intent started for a result, past the permission requests. */
    private Intent nextStartedForResult() {
        Intent intent;
        // Takes intents started for a result in order until one is not a permission request.
        do {
            intent = shadow.getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private void assertCutoutScreenWith(Uri uri) {
        // The screen started next must be the cutout screen, with the Uri under the "path" extra.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GrabCutImageMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getParcelableExtra("path"));
    }

    @Test
    public void praiseDialogFeedbackRateNoMoreAndClose() {
        clickInPraiseDialog(R.id.comment_feedback);
        // Feedback starts an ACTION_SENDTO intent, and rating opens the store page for this
        // package and closes the dialog.
        assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
        clickInPraiseDialog(R.id.comment_go_comment);
        assertEquals("market://details?id=com.easy.photocutout", shadow.getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Preferences are emptied so the no-more flag starts out false before that button is
        // pressed.
        activity.getSharedPreferences("commentDialog", Context.MODE_PRIVATE).edit().clear().commit();
        clickInPraiseDialog(R.id.comment_no_hint);
        // The no-more button stores "noOpenAgain" as true and closes the dialog.
        assertTrue(activity.getSharedPreferences("commentDialog", Context.MODE_PRIVATE).getBoolean("noOpenAgain", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        clickInPraiseDialog(R.id.comment_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Close only dismisses; it starts nothing.
        assertEquals(null, shadow.getNextStartedActivity());
    }

    private void clickInPraiseDialog(int id) {
        // Each press of the praise button must show a CommentDialog again, which then receives the
        // click on the given view.
        activity.findViewById(R.id.praiseButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void settingsDrawerRowsCloseFeedbackRateAndHelp() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The settings button opens the left drawer, which only finishes sliding once settled.
        activity.findViewById(R.id.setButton).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        ListView list = activity.findViewById(R.id.listViewID);
        // Position and id are passed the same; rows 1, 2 and 3 start feedback, a view intent and
        // the help screen, and row 0 closes the drawer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Intent.ACTION_SENDTO, shadow.getNextStartedActivity().getAction());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent help = shadow.getNextStartedActivity();
        assertEquals(HelpMainActivity.class.getName(), help.getComponent().getClassName());
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // The captured help intent is launched for real to check its own back button.
        HelpMainActivity helpActivity = Robolectric.buildActivity(HelpMainActivity.class, help).setup().get();
        helpActivity.findViewById(R.id.help_fanhuiID).performClick();
        assertTrue(helpActivity.isFinishing());
    }

    /** Robolectric draws no frames by itself; the drawer slides while its parent draws it. */
    private void settle(DrawerLayout drawer) {
        // Idling before and after one full draw lets queued work run on both sides of that frame.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.getRootView().draw(new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void commentDialogShowCountsUntilNoMoreIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        CommentDialog dialog = new CommentDialog.Builder(activity).create();
        // shown on the calls that find a count of 3 to 5
        for (int count = 0; count < 7; count++) {
            // Each show reads the stored count; of the seven calls, only the fourth to sixth,
            // finding counts 3, 4 and 5, leave the dialog showing.
            dialog.show();
            assertEquals(count >= 3 && count <= 5, dialog.isShowing());
            dialog.dismiss();
        }
        SharedPreferences prefs = context.getSharedPreferences("commentDialog", Context.MODE_PRIVATE);
        // Every show adds one, whatever it decides, so seven calls leave 7.
        assertEquals(7, prefs.getInt("startNum", 0));

        // With the count set to 3, a value that would show, no-more is pressed; the later dialog
        // then stays hidden and the count stays 3, so showing and counting both stop.
        prefs.edit().putInt("startNum", 3).commit();
        dialog.findViewById(R.id.comment_no_hint).performClick();
        CommentDialog later = new CommentDialog.Builder(activity).create();
        later.show();
        assertFalse(later.isShowing());
        assertEquals(3, prefs.getInt("startNum", 0));
        // showDirectly ignores the stored flag and count.
        later.showDirectly();
        assertTrue(later.isShowing());
    }

    @Test
    public void multiTypeAdapterPicksTheRowTypeAndRebindsRecycledRows() {
        MainListAdapter adapter = new MainListAdapter(activity);
        adapter.addItems(Instantiator.createMenuItems());
        // Two row types: the header at position 0 and the menu rows.
        assertEquals(2, adapter.getViewTypeCount());
        View header = adapter.getView(0, null, null);
        assertNotNull(header.findViewById(R.id.blackButtonImage));

        View row = adapter.getView(1, null, null);
        TextView center = row.findViewById(R.id.center_tx);
        assertEquals("意见反馈", center.getText().toString());
        Object binder = row.getTag();
        // Passing the row back as the recycled view returns that same view and tag, rebound with
        // position 2's text.
        assertSame(row, adapter.getView(2, row, null));
        assertSame(binder, row.getTag());
        assertEquals("给APP评分", center.getText().toString());
        // A freshly inflated row gets a new tag object of its own.
        assertNotSame(binder, adapter.getView(3, null, null).getTag());
    }
}
