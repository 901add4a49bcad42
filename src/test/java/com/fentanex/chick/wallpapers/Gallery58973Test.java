package com.fentanex.chick.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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
        assertEquals(4, photos.length);
        assertEquals(photos.length, recycler.getChildCount());
        // 720 px wide: thumbs of 240 px fill it in exactly 3 columns.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = awaitThumbnail(recycler, i);
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            Bitmap photo;
            try (InputStream in = activity.getAssets().open("Gallery58973/gallery_467165_279075_58973/" + photos[i])) {
                photo = BitmapFactory.decodeStream(in);
            }
            assertEquals(photos[i], photo.getPixel(80, 80), shown.getPixel(80, 80));
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void landscapeRoundsTheColumnsUp() {
        Gallery58973 activity = Robolectric.buildActivity(Gallery58973.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // 1280 / 240 = 5.33 columns, rounded up to 6.
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    /** Runs the main looper until the thumbnail's background load has set its image. */
    static ImageView awaitThumbnail(RecyclerView recycler, int position) throws InterruptedException {
        ImageView thumbnail = ((Gallery58973.GalleryAdapter.ThumbnailHolder)
                recycler.findViewHolderForAdapterPosition(position)).thumbnail;
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        return thumbnail;
    }
}
