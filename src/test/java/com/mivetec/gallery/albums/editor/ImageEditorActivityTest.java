/*
 * Tests the image editor two ways. One runs the full flow from album to crop to editor, then the
 * filter strip, text, colour and save, back into the folder, the media store and the album. The
 * other builds the editor directly over a blank bitmap in BitmapCache and checks that font and
 * colour affect only a tapped text sticker. The helpers pick a tool and an item from the shared
 * strip, add text through the dialog and count reddish pixels.
 */
package com.mivetec.gallery.albums.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.crop.ImageCropActivity;
import com.mivetec.gallery.albums.crop.ImageCropActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cache.BitmapCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorActivityTest {

    /**
     * Items of the crop tool are clicked whole, while other tools' items are clicked through their
     * btn_style child. The root view is returned so the caller can search the window after the
     * click changes it.
     */
    static View pick(ImageEditorActivity editor, int tool, int item) throws Exception {
        editor.findViewById(tool).performClick();
        Host.settle();
        View view = ((RecyclerView) editor.findViewById(R.id.recyclerView)).getChildAt(item);
        (tool == R.id.lout_crop ? view : view.findViewById(R.id.btn_style)).performClick();
        return view.getRootView();
    }

    static void addText(ImageEditorActivity editor, String text) throws Exception {
        editor.findViewById(R.id.lout_addText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.<android.view.ViewGroup>findViewById(R.id.custom).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Counts pixels whose red exceeds their green by more than 60: (200, 40, 40) counts, while
     * grey (128, 128, 128) does not.
     */
    static int reds(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) - Color.green(c) > 60) count++;
            }
        return count;
    }

    static int reds(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return reds(shot);
    }

    @Test
    public void filterTextColourAndSaveShowTheNewPhotoInTheAlbum() throws Exception {
        ActivityController<InnerPhotoAlbumActivity> album = ImageCropActivityTest.openAlbum();
        ImageCropActivity crop = Host.startNext();
        crop.onOptionsItemSelected(shadowOf(crop).getOptionsMenu().findItem(R.id.menu_crop));
        Host.settle();
        ImageEditorActivity editor = Host.startNext();
        // Item 1 of the crop tool brings up the filter strip with its five names.
        RecyclerView strip = (RecyclerView) pick(editor, R.id.lout_crop, 1).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Normal", "Grayscale", "Sepia", "Invert", "Bright"), Host.texts(strip));
        Set<Integer> thumbnails = new HashSet<>();
        // Pixel (50, 10) of each thumbnail is sampled, and five distinct values show that each
        // filter drew a different thumbnail.
        for (int i = 0; i < 5; i++) {
            ImageView thumbnail = strip.getChildAt(i).findViewById(R.id.filter_thumbnail);
            thumbnails.add(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(50, 10));
        }
        assertEquals(5, thumbnails.size());
        addText(editor, "Hello");
        pick(editor, R.id.lout_color, 2);
        editor.findViewById(R.id.relative_done).performClick();
        Host.settle();
        assertTrue(editor.isFinishing());

        File folder = new File(crop.getIntent().getStringExtra("path")).getParentFile();
        // The saved file is named with eight digits, an underscore and six digits, and the first
        // match is taken.
        String[] names = folder.list((dir, name) -> name.matches("\\d{8}_\\d{6}\\.jpg"));
        File saved = new File(folder, names[0]);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        int c = image.getPixel(160, 40);
        // The Grayscale filter, item 1, keeps red and blue within 8 of each other at this sample.
        // More than 20 reddish pixels show the coloured text was kept.
        assertEquals(Color.red(c), Color.blue(c), 8);
        assertTrue(reds(image) > 20);
        try (Cursor rows = Host.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{saved.getPath()}, null)) {
            assertEquals(1, rows.getCount());
        }
        // Restarting the album shows two thumbnails, the original and the saved picture.
        album.restart().start().resume();
        Host.settle();
        assertEquals(2, ((RecyclerView) album.get().findViewById(R.id.recyclerView)).getChildCount());
    }

    static void tap(View view, long time) {
        // A down and an up 10 ms apart at (160, 160) make one tap, and time keeps separate taps
        // apart.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 160, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 160, 160, 0));
    }

    @Test
    public void fontAndColourChangeTheTappedStickerOnly() throws Exception {
        // A blank 300×300 bitmap goes into the cache, since the editor is built directly here
        // rather than after a crop.
        BitmapCache.getInstance().setBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().putExtra("path", "/sdcard/a.jpg")).setup().get();
        View stickers = editor.findViewById(R.id.sticker_view);
        // Choosing a font before any text is selected shows a hint toast.
        pick(editor, R.id.lout_textstyle, 0);
        assertEquals("Click on text to apply font", ShadowToast.getTextOfLatestToast());
        addText(editor, "Hello");
        // A down at (2, 2) lies off the sticker, so colour only shows its hint and nothing turns
        // red.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        pick(editor, R.id.lout_color, 2);
        assertEquals("Click on text to fill color", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reds(stickers));

        ShadowToast.reset();
        // Tapping the centre selects the sticker, so colour item 2 turns it red. A font change
        // then shows no toast and alters the red count, so it applied to that sticker.
        tap(stickers, 1000);
        pick(editor, R.id.lout_color, 2);
        int light = reds(stickers);
        pick(editor, R.id.lout_textstyle, 1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(light > 20);
        assertNotEquals(light, reds(stickers));
        tap(stickers, 2000);
        tap(stickers, 2100);
        assertEquals(0, reds(stickers));
    }
}
