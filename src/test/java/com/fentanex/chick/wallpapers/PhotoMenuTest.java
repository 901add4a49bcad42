/*
 * Robolectric tests of a thumbnail's long-press dialog. The choose helper long-presses a position
 * and clicks the item of the wanted group, and then each test inspects started intents, permission
 * requests, dialogs or files in the public Pictures folder. Share must hand out a content URI
 * whose stream yields the asset's bytes. Set as wallpaper must ask for WRITE_EXTERNAL_STORAGE,
 * copy the photo into a Chick Wallpapers folder and offer it through ACTION_ATTACH_DATA.
 */
package com.fentanex.chick.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** The long-press menu of a thumbnail, and what its items do. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    private Gallery58973 gallery;

    @Before
    public void openGallery() {
        gallery = Robolectric.buildActivity(Gallery58973.class).setup().get();
    }

    @Test
    public void longPressShowsTheMenuWithThePositionAsItemId() {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Position 2 comes back as the item id of both entries, so the menu carries which photo
        // was pressed.
        recycler.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) shadowOf(menu).getAdapter().getItem(0);
        MenuItem share = (MenuItem) shadowOf(menu).getAdapter().getItem(1);
        // Title, group id and item id are joined so that one assert checks all three. The
        // wallpaper item is group 1 and share is group 3.
        assertEquals("Set as wallpaper 1 2", wallpaper.getTitle() + " " + wallpaper.getGroupId() + " " + wallpaper.getItemId());
        assertEquals("Share 3 2", share.getTitle() + " " + share.getGroupId() + " " + share.getItemId());
    }

    @Test
    public void shareSendsAStreamThatGivesThePhotosBytes() throws Exception {
        // Group 3 is share, and position 1 is chick_2.jpg.
        choose(1, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver checks the URI from end to end, whichever provider
        // serves it.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photoBytes("chick_2.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToWallpaperApps() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(0, 1);
        assertArrayEquals(photoBytes("chick_1.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The offered data is expected under MediaStore's authority, not as a file path.
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());

        // The second copy must not overwrite the first: wallpaper.jpg already exists, so
        // chick_2.jpg is expected in wallpaper1.jpg.
        choose(1, 1);
        assertArrayEquals(photoBytes("chick_2.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutThePermissionItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
        // Without the permission nothing is copied yet, and request code 2 is expected.
        choose(2, 1);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        assertFalse(copy("wallpaper.jpg").exists());
        // Cleared so that the null check below sees only what the denial started.
        shadowOf(gallery).clearNextStartedActivities();

        // The test drives the callback directly. A denial must neither copy nor start anything.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(copy("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The pending position survives the request: the grant copies chick_3.jpg, the photo at
        // position 2.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photoBytes("chick_3.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void afterADenialTheRationaleShowsAndOnlyItsPositiveButtonRequests() {
        // With a rationale due, the first attempt opens an explanation dialog instead of
        // requesting.
        shadowOf(gallery.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(0, 1);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        ((android.support.v7.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's posted work before the check. The negative button must leave no
        // request behind.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(0, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button requests with the same code 2 as the direct path.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperPickerOpens() {
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail for any intent that nothing resolves. Only
        // ACTION_SET_WALLPAPER is registered, so the chooser can't start and the picker is
        // expected instead.
        shadowOf(gallery.getApplication()).checkActivities(true);
        shadowOf(gallery.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), new ResolveInfo());
        choose(0, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    /** Long-presses the thumbnail at the position and picks the menu item of the group. */
    private void choose(int position, int group) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Each call long-presses again and takes the latest dialog, so earlier menus don't
        // interfere.
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            if (((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // Fails instead of passing silently when no item has the group.
        fail("no item in group " + group);
    }

    private static File copy(String name) {
        // The tests expect the copies in a Chick Wallpapers folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Chick Wallpapers/" + name);
    }

    private byte[] photoBytes(String photo) throws IOException {
        try (InputStream in = gallery.getAssets().open("Gallery58973/gallery_467165_279075_58973/" + photo)) {
            return in.readAllBytes();
        }
    }
}
