/*
 * Robolectric tests of the gallery screen and the photo screen it opens, on a 360x640 dp xhdpi
 * device, so 720x1280 px. Native graphics mode makes BitmapFactory really decode the assets. That
 * lets assertShowsPhoto compare a pixel of the shown bitmap with a fresh decode of the expected
 * asset. Thumbnails load on a background pool, so the helper polls the main looper until the
 * drawable is set.
 */
package com.fentanex.chick.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Gallery58973Test {

    @Test
    public void opensWithTitleAndEachPhotoInAThreeColumnGrid() throws Exception {
        Gallery58973 activity = Robolectric.buildActivity(Gallery58973.class).setup().get();
        assertEquals("Chick Wallpapers", activity.getSupportActionBar().getTitle().toString());

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] photos = activity.getResources().getStringArray(R.array.Gallery58973_photo_files);
        // The next check needs all four thumbnails laid out as children at the same time.
        assertEquals(4, photos.length);
        assertEquals(photos.length, recycler.getChildCount());
        // 720 px wide: thumbs of 240 px fill it in exactly 3 columns.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Position i must show photos[i], so the adapter order follows the array.
        for (int i = 0; i < photos.length; i++) {
            assertShowsPhoto(thumbnailAt(recycler, i), photos[i]);
        }
    }

    @Test
    public void tappingAThumbnailOpensItsPhotoWithUpBack() throws Exception {
        Gallery58973 gallery = Robolectric.buildActivity(Gallery58973.class).setup().get();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Position 1 is the second photo, chick_2.jpg, which the content screen is checked against
        // below.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery58973_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Building from the captured intent runs the same index_position lookup as a real launch.
        Gallery58973_Content content = Robolectric.buildActivity(Gallery58973_Content.class, started).setup().get();
        assertEquals("Chick Wallpapers", content.getSupportActionBar().getTitle().toString());
        assertShowsPhoto((ImageView) content.findViewById(R.id.photo), "chick_2.jpg");
        // Up shows only because the named parent class loads. Choosing home then finishes this
        // screen rather than starting the gallery again.
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void landscapeRoundsTheColumnsUp() {
        Gallery58973 activity = Robolectric.buildActivity(Gallery58973.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // 1280 / 240 = 5.33 columns, rounded up to 6.
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    static ImageView thumbnailAt(RecyclerView recycler, int position) {
        return ((Gallery58973.GalleryAdapter.ThumbnailHolder) recycler.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    /** Runs the main looper until the view's background load has set its image, then compares it with the photo. */
    static void assertShowsPhoto(ImageView view, String photo) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep lets the pool thread decode,
        // and the idle runs the posted onPostExecute.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo, view.getDrawable());
        Bitmap expected;
        try (InputStream in = view.getContext().getAssets().open("Gallery58973/gallery_467165_279075_58973/" + photo)) {
            expected = BitmapFactory.decodeStream(in);
        }
        // One pixel at (80, 80) is compared, so both bitmaps must be at least 81 px each way.
        assertEquals(photo, expected.getPixel(80, 80), ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(80, 80));
    }
}
