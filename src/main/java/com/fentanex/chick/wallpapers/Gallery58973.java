/*
 * An Android screen that shows a grid of wallpaper thumbnails bundled as app assets. Tapping a
 * thumbnail opens a detail screen for that position. Long-pressing it opens a context menu to set
 * the photo as wallpaper or to share it. Setting a wallpaper may first need the storage
 * permission, so the chosen position is kept in pendingPosition until the permission result comes
 * back. The asset is then copied into the public Pictures folder, registered with the media store,
 * and offered to a "set as" chooser. A broadcast receiver watches for wallpaper changes so it can
 * confirm a wallpaper set from this screen.
 */
package com.fentanex.chick.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives thumbnail taps from GalleryAdapter through ItemClickListener and handles context menu
 * choices on the same positions. An adapter position is always used as an index into the full-size
 * photo array.
 */
public class Gallery58973 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it when it decides whether to attach a
     * context menu.
     */
    private static boolean canShare = true;
    /**
     * Worked out once per process from the device's capabilities. It gates both the wallpaper menu
     * entry and every wallpaper path in setWallpaper.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    // Define thumbnail adapter
    GalleryAdapter adapter;
    // Define RecyclerView
    protected RecyclerView recyclerView;
    // Declare a LayoutManager for this RecyclerView
    protected RecyclerView.LayoutManager layoutManager;
    // Accent color, resolved in onCreate while unset (-1)
    int accentColor = 0xffffffff;
    /**
     * Request code used by the rationale dialog's permission request. It is set to 2 before any
     * request so that onRequestPermissionsResult can route the answer back to the wallpaper flow.
     */
    int permissionRequestCode;
    /**
     * Adapter position waiting for the storage permission. It is read again in
     * onRequestPermissionsResult, so it must be stored before a request is made.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True only between starting a direct wallpaper set and the WALLPAPER_CHANGED broadcast. It is
     * cleared on failure so that no false success toast appears.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver throws.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge length in pixels and the number of grid columns. Both are computed from the
     * display in onCreate before the adapter is built.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Selects the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing, and any
     * other value gives a list.
     */
    private int layoutType = 1;


    private Uri copyAssetToPictures(int index, boolean isWallpaper) {

        String jpegFileName;
        String jpegFileExt;
        String jpegFilePath;

        String assetPath;
        Uri imageUri = null;
        File targetFile = null;
        Intent intent;

        assetPath = getAssetPath(index);

        if (assetPath != "") {
            imageUri = Uri.parse(assetPath);
            if (imageUri != null) {

                // Break up jpegUri into filename and file extension parts
                jpegFileName = imageUri.getLastPathSegment();
                // Takes the extension including its dot, so "beach.jpg" gives ".jpg". This value
                // is kept for non-wallpaper copies.
                jpegFileExt = jpegFileName.substring(jpegFileName.lastIndexOf("."));
                // Wallpaper copies get a fixed base name so repeated sets produce wallpaper.jpg,
                // wallpaper1.jpg and so on, instead of copies of the asset name.
                if (isWallpaper) {
                    if (jpegFileName != null && !"".equals(jpegFileName)) {
                        jpegFileExt = jpegFileName.substring(jpegFileName.lastIndexOf("."));
                        jpegFileName = "wallpaper";
                    } else {
                        jpegFileExt = ".jpg";
                        jpegFileName = "wallpaper";
                    }
                } else {
                    // With no usable asset name, falls back to "image.jpg" so the copy still has a
                    // name and an extension.
                    if (jpegFileName == null || "".equals(jpegFileName)) {
                        jpegFileExt = ".jpg";
                        jpegFileName = "image";
                    }
                }


                // Make sure the Pictures directory exists.
                File picDirectory;
                // getExternalStoragePublicDirectory exists only from API level 8, so older devices
                // build the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Use new in-built method
                    picDirectory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Chick Wallpapers");
                } else {
                    // Fall back to hard-coded directory path for pre-version-8 devices
                    picDirectory = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Chick Wallpapers");
                }
                // mkdirs creates any missing parent folders as well. Its result is not checked, so
                // a failure shows up later as an IOException during the copy.
                if (!picDirectory.exists()) {
                    picDirectory.mkdirs();
                }


                // Determine non-conflicting file name (Foo.jpg, Foo1.jpg, Foo2.jpg, etc.)
                jpegFilePath = picDirectory.getAbsolutePath();
                if (jpegFilePath != null) {
                    jpegFilePath = uniqueFilePath(jpegFilePath, jpegFileName, jpegFileExt);
                }
                if (jpegFilePath != null) {
                    imageUri = Uri.parse(jpegFilePath);
                    if (imageUri != null) {
                        targetFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (targetFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, which lands in the catch below.
                        copyStream(getResources().getAssets().openFd(assetPath), targetFile);

                        // Add the file to Recent Images and Gallery at this point
                        intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        // The scan broadcast makes the new file show up in gallery apps.
                        // setWallpaper relies on this by looking the file up in the media store
                        // afterwards, and it inserts the file itself if the row is not there yet.
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        // The copy may have stopped partway, so the file is removed in the catch.
                        // The returned Uri still names the deleted path.
                        e.printStackTrace();
                        // Drop the partial copy so that it is not used as the wallpaper.
                        targetFile.delete();
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFilePath(String directory, String name, String ext) {
        File testFile;
        String path;
        int count = 0;

        path = name + ext;
        testFile = new File(directory, path);
        // The counter starts at zero and is added only after a clash, so the first candidate has
        // no number.
        while (testFile.exists()) {
            count += 1;
            path = name + count + ext;
            testFile = new File(directory, path);
        }
        return "file://" + directory + File.separator + path;
    }

    /**
     * Streams the asset into output through an 8 KB buffer. Both streams are closed in finally,
     * and any IOException from reading, writing or closing is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor source, File output) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer;

        try {
            buffer = new byte[8192];
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));

            int read;
            // read returns -1 only at end of stream. Only the first read bytes of the buffer are
            // written, so a short final chunk is not padded.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // If closing the input throws, the output is not closed. Closing the buffered output
            // flushes its last bytes, so a copy is complete only after this close succeeds.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path of the full-size photo at index by prefixing the gallery's asset
     * folder to the entry in the photo_files array. The index must lie within that array. The
     * adapter's positions come from a separate thumbnail array, so the two arrays must list their
     * photos in the same order.
     */
    private String getAssetPath(int index) {

        String jpegAssetPath = "";
        String[] photoPaths;

        // Retrieve string array of photo paths
        photoPaths = getResources().getStringArray(R.array.Gallery58973_photo_files);

        // Build the asset path of the photo
        if (photoPaths[index] != "") {
            // The same folder prefix is used in GalleryAdapter for thumbnails, so full-size photos
            // and thumbnails must live in the same asset folder.
            jpegAssetPath = "Gallery58973/gallery_467165_279075_58973/" + photoPaths[index];
        }
        return jpegAssetPath;
    }

    /**
     * Below API level 9, when no "set as" chooser is supported, the asset is streamed straight
     * into WallpaperManager. Otherwise the asset is copied to Pictures, a media store content Uri
     * is found or created for the copy, and an ATTACH_DATA chooser is started. If no activity can
     * handle the chooser, it falls back to the system wallpaper picker and then to a direct set.
     * Every path requires canSetWallpaper.
     */
    private void setWallpaper(int index) {

        String wallpaperAssetPath, assetFilePath;
        File wallpaperFile;
        Uri fileUri = null, contentUri = null;
        Cursor cursor;
        Intent intent;
        Intent chooser;
        InputStream in;

        // Before API level 9, set the wallpaper directly unless a "set as" chooser is supported
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAsChooser() && canSetWallpaper) {
            assetFilePath = getAssetPath(index);
            if (assetFilePath != "") {
                try {
                    // Set before the call so the WALLPAPER_CHANGED broadcast, which can come while
                    // setStream runs, finds the flag already true and shows the success toast.
                    wallpaperPending = true;
                    in = getResources().getAssets().open(assetFilePath);
                    try {
                        // setStream does not close the stream, so the inner finally closes it
                        // whether or not setting succeeds.
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Clearing the flag keeps a later, unrelated wallpaper change from showing a
                    // success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (canSetWallpaper) {
                wallpaperAssetPath = getAssetPath(index);
                if (wallpaperAssetPath != "") {
                    // Copy asset into Pictures folder on external storage
                    // so the image can be set as a wallpaper with external app(s).
                    // This also adds the copy to the media gallery.
                    fileUri = copyAssetToPictures(index, canSetWallpaper);

                    // Convert file path into Uri for use with related Intent
                    wallpaperFile = new File(fileUri.getPath());

                    // The absolute path is matched against the media store's DATA column, so it
                    // must be the same path the copy was written to and scanned under.
                    assetFilePath = wallpaperFile.getAbsolutePath();

                    // Run a query against the media store to retrieve the content URI for the copied file
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{assetFilePath}, null);
                    // moveToFirst is false for an empty result, meaning the scanner has not
                    // indexed the file yet. In that case the row is inserted by hand below.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the content Uri from the row's _ID, for example
                        // .../images/media/42 for id 42. Receiving apps can open that Uri with the
                        // granted permission.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // Add the image to the media store
                        if (wallpaperFile.exists()) {
                            // Inserting only the DATA column is enough to give the file a media
                            // store row and a content Uri. The insert is skipped if the copy is
                            // missing, which leaves contentUri null and skips the chooser.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, assetFilePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both the found and not-found paths before the
                    // chooser is started.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // Set the image URI for the wallpaper-aware apps
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app temporary access to the content Uri. Without the
                        // read grant, wallpaper or contact apps could not open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Create chooser dialog to display other wallpaper-aware apps
                        chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser opens in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            // An ActivityNotFoundException here means nothing can show the
                            // chooser, which triggers the fallbacks below.
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No app can handle the chooser; open the wallpaper picker if possible,
                            // otherwise set the wallpaper directly.
                            if (WallpaperCompat.canLaunchWallpaperPicker()) {
                                // Opens the system picker without passing the image, so the user
                                // picks a wallpaper there.
                                WallpaperCompat.launchWallpaperPicker(this);
                            } else {
                                try {
                                    if (wallpaperAssetPath != "") {
                                        try {
                                            // Same direct set as the pre-API 9 branch, with the
                                            // same flag handling so the change receiver can
                                            // confirm success.
                                            wallpaperPending = true;
                                            in = getResources().getAssets().open(wallpaperAssetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException io) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as the "index_position"
     * extra. The class is looked up by name, so if it is not present nothing happens.
     */
    @Override
    public final void onItemClick(int index) {

        Intent intent;
        Class<?> targetActivityClass;

        try {
            targetActivityClass = Class.forName("com.fentanex.chick.wallpapers.Gallery58973_Content");
            intent = new Intent(this, targetActivityClass);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityNavigator.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    // Provide text for use in analytics activity tracking
    @Override
    protected String getActivityTitleForAnalytics() {
        // The same string resource is used as the toolbar title in onCreate.
        return getString(R.string.Gallery58973_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    // Opt not to handle the custom window color
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" style key to decide whether
        // the up/parent navigation is shown.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent intent = null, chooser;
        String path;
        // Get menu information
        final int index = menuItem.getItemId();
        // The context menu stores the adapter position as the item id and the action as the group:
        // 1 for wallpaper, 3 for share. So index is a photo position, and the group picks the
        // action.
        final int groupId = menuItem.getGroupId();
        // An id of -1 means no position, such as when the holder was no longer bound, so the menu
        // is passed on to the superclass.
        if (index != -1) {
            switch (groupId) {
                // Stores the position and request code before any permission request, so the
                // result callback can resume the same wallpaper. If permission is already granted,
                // it sets the wallpaper right away.
                case 1: {
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // Check if WRITE_EXTERNAL_STORAGE permission has been granted
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Check if the user has already denied permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // One listener serves both dialog buttons. Only the positive
                                // button goes on to request the permission, and cancel does
                                // nothing.
                                final DialogInterface.OnClickListener dialogListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                                    return;
                                                }
                                                // Request the permission
                                                ActivityCompat.requestPermissions(Gallery58973.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                        };
                                // Explain why the permission is needed before requesting it
                                AlertDialog dialog = new AlertDialog.Builder(this)
                                        .setMessage(getString(R.string.file_save_permission_request))
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create();
                                // Returning true marks the item handled. The wallpaper is set
                                // later, only if the user accepts and grants the permission.
                                dialog.show();
                                return true;
                            }
                            // The user has not already denied permission, so it's okay to simply request it now
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            // The wallpaper is set once the permission is granted
                            return true;
                        }
                        setWallpaper(pendingPosition);
                    }
                    break;
                }
                // Group 2 is never added by onCreateContextMenu, so this case only returns true.
                case 2: {
                    break;
                }
                // Shares the asset through a content Uri built from a provider authority and the
                // asset path. No file is copied, so the receiving app reads the image through that
                // provider.
                case 3: {
                    // Share image asset
                    if (canShare) {
                        chooser = null;
                        intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            path = getAssetPath(index);
                            if (path != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.fentanex.chick.wallpapers.provider.FileAssetProvider/" + path));
                                chooser = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        // The chooser is null when the asset path is empty. Then the switch breaks
                        // and the method still returns true.
                        if (chooser != null) {
                            startActivity(chooser);
                            return true;
                        }
                    }
                    break;
                }
                // Any other group belongs to menus this screen did not build, so they go to the
                // superclass.
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return true;
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    /**
     * Registers the wallpaper receiver, resolves the accent colour, sizes the thumbnails from the
     * display, and attaches a layout manager and adapter to the recycler. It then requests an ad
     * for the content layout. The adapter is built only after thumbSize is known, because every
     * holder sizes its image from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a BroadcastReceiver to help track wallpaper-setting workflow completion
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered for the whole life of the activity so that a wallpaper set through a chooser
        // in another app is still confirmed when the broadcast arrives.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Set custom accent color
        if (accentColor == -1) {
            // Resolve the accent color since none was set
            accentColor = ColorResolver.resolveAccentColor(this);
        }
        setToolbarTitle(R.string.Gallery58973_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Determine optimal number of thumbnails per row
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side. On a 1080x1920 portrait screen that is 360
            // px, which gives exactly 3 columns.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division rounds down, and the double comparison adds a column when there is
            // a remainder. On a 1920x1080 landscape screen, 1920/360 gives 5, but 5.33 is larger,
            // so there are 6 columns.
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount += 1;
            }
            // Spreads the width evenly over the columns. In the 1920-wide example, each thumbnail
            // becomes 320 px, so the row fills the screen.
            thumbSize = display.getWidth() / columnCount;

            // Display the thumbnails in a list or grid layout
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create a new adapter and attach it to the recycler
            adapter = new GalleryAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout, since a list layout has no columns to
                // separate.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // onDelayedAdLoad repeats this call for the same container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Leaving it out would leak the receiver
        // with the destroyed activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the storage permission asked for by the wallpaper menu. If granted, it
     * resumes the wallpaper at pendingPosition. A denial or an empty result (from a cancelled
     * request) does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permission[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults[0] refers to the first requested permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Retry setting the wallpaper that was waiting for the permission
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one thumbnail per entry in the thumbnail array and reads thumbnails through the
     * shared ImageCache. Each holder is sized to the square edge passed in by the activity, and
     * taps and menus are forwarded to the listener.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * This array lists the thumbnail files. Its order must match the full-size photo array the
         * activity indexes by position.
         */
        int fileListId = R.array.Gallery58973_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ItemClickListener clickListener;

        /**
         * Reads the file list once here, so getItemCount stays fixed for the adapter's lifetime.
         */
        public GalleryAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
            // Cache a LayoutInflater
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            // Extract an array whose values represent the name of every photo in this index
            photoFiles = resources.getStringArray(fileListId);
            this.thumbSize = thumbSize;
            clickListener = itemClickListener;
        }

        // Total number of image thumbnails in the adapter
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            // A holder whose layout has no thumbnail view is left unbound.
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                // Asset path of the thumbnail for this position
                String filePath = "Gallery58973/gallery_467165_279075_58973/" + photoFiles[position];

                // Task that loads the thumbnail into the ImageView when it is not cached
                ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, filePath);

                // Tag the view with the path being loaded
                thumbnailHolder.thumbnail.setTag(filePath);

                // Use the cached thumbnail if there is one
                BitmapDrawable drawable = imageCache.loadDrawable(filePath, loadTask);
                // A non-null result means the cache already had the image, so it is shown at once
                // and the tag is dropped. Otherwise the task is handed to the cache, and the tag
                // keeps the path the view is waiting for.
                if (drawable != null) {
                    // The tag is set before the cache lookup and cleared only on a hit, so a view
                    // being reused always carries the path of its current position.
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);

                    // Clear the pending-load tag
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Pass the thumbnail size in pixels to the holder
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        /**
         * Forwards taps to the click listener and builds the long-press menu for its current
         * position. It reads the outer class's static canShare and canSetWallpaper flags.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View v, int desiredSize, ItemClickListener itemClickListener) {
                super(v);
                clickListener = itemClickListener;
                v.setOnClickListener(this);
                // With neither action available, no context menu listener is attached, so a long
                // press shows no empty menu.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);

                // Forces a square thumbnail of the size computed in onCreate. Layouts without a
                // thumbnail view are left as they are.
                if (thumbnail != null) {
                    // Set current view thumbnail size to match dynamically-calculated value
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(desiredSize, desiredSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while the list is changing, and that value is
                    // passed on as is.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, which is how onContextItemSelected knows
                // which photo was long-pressed.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group numbers 1 and 3 must match the cases in onContextItemSelected.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner (non-static) so it can read and clear the activity's wallpaperPending flag. A
     * wallpaper change made elsewhere while no set is pending shows no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means one successful set gives exactly one
            // confirmation, even if more change broadcasts follow.
            if (wallpaperPending) {
                // Wallpaper was set successfully
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
