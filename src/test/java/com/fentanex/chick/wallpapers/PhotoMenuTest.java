package com.fentanex.chick.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

/** The long-press menu of a thumbnail, and what its items do. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    private Gallery58973 gallery;

    @Before
    public void openGallery() {
        gallery = Robolectric.buildActivity(Gallery58973.class).setup().get();
    }

    @Test
    public void shareSendsAStreamThatGivesThePhotosBytes() throws Exception {
        choose(1, 3);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photoBytes("chick_2.jpg"), in.readAllBytes());
        }
    }

    /** Long-presses the thumbnail at the position and picks the menu item of the group. */
    private void choose(int position, int group) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            if (((MenuItem) shadowOf(menu).getAdapter().getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        fail("no item in group " + group);
    }

    private byte[] photoBytes(String photo) throws IOException {
        try (InputStream in = gallery.getAssets().open("Gallery58973/gallery_467165_279075_58973/" + photo)) {
            return in.readAllBytes();
        }
    }
}
