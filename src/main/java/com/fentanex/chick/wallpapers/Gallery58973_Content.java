/*
 * Shows one photo of the gallery. The index extra picks a file name from the
 * Gallery58973_photo_files array, and that name is joined to the gallery's asset folder. The
 * shared ImageCache either returns the decoded drawable at once or starts a ThumbnailLoadTask that
 * sets it later. The parent hook names Gallery58973, which lets the base class show the Up arrow.
 */
package com.fentanex.chick.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** One photo of the gallery, the one at the extra "index_position", with Up back to the gallery. */
public class Gallery58973_Content extends AndromoActivity {
    /**
     * Static and stateless, so one helper serves every instance.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery58973_activity_title);
        // A missing extra gives index 0, the first photo. An index past the array's end throws.
        String[] photoPaths = getResources().getStringArray(R.array.Gallery58973_photo_files);
        // The same asset that Gallery58973.getAssetPath names for this index.
        String path = "Gallery58973/gallery_467165_279075_58973/"
                + photoPaths[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // The tag lets a late ThumbnailLoadTask check that the view still wants this path. On a
        // cache hit no task runs, so the tag is cleared at once.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(path, new ThumbnailLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery58973_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery58973.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
