package com.fentanex.chick.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: Robolectric stands in for the phone and starts Gallery58973 as a launcher
 * would, then this prints what the screen shows and writes it to target/gallery.png. Run it with
 * `mvn -B test -Dtest=GalleryStart`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryStart {

    @Test
    public void start() throws Exception {
        Gallery58973 activity = Robolectric.buildActivity(Gallery58973.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Let the thumbnails load in the background and reach the screen.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            shown += ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null ? 1 : 0;
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Thumbnails: " + recycler.getAdapter().getItemCount() + " (" + shown + " showing their photo)");
        System.out.println("Columns: " + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/gallery.png");
    }
}
