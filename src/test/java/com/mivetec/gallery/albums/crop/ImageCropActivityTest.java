/*
 * Tests the crop screen. openAlbum, which the editor test also uses, launches the app, opens the
 * Camera album holding one generated picture, long-presses it and chooses Edit from the more
 * popup. It then pauses and stops the album, leaving the crop activity for Host.startNext. The
 * test sets a 16:9 aspect, adds grid rules, checks that reset undoes a zoom, checks that the
 * toolbar's button is drawn, then crops and checks that the bitmap reaches the editor through
 * BitmapCache.
 */
package com.mivetec.gallery.albums.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.editor.ImageEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cache.BitmapCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    /** Launcher, the Camera album, long-press its photo, "more", "Edit": the crop screen. */
    public static ActivityController<InnerPhotoAlbumActivity> openAlbum() throws Exception {
        Host.mediaStore();
        Host.picture("Camera/beach.jpg", Color.rgb(20, 100, 200), Color.YELLOW);
        RecyclerView albums = Host.launch().findViewById(R.id.recyclerView);
        // Child 0 is the create tile, so child 1 is the Camera album.
        albums.getChildAt(1).findViewById(R.id.rootview).performClick();
        ActivityController<InnerPhotoAlbumActivity> album = Robolectric.buildActivity(InnerPhotoAlbumActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        Host.settle();
        RecyclerView grid = album.get().findViewById(R.id.recyclerView);
        grid.getChildAt(0).findViewById(R.id.img_inneradapter).performLongClick();
        album.get().findViewById(R.id.lnr_more).performClick();
        Host.settle();
        // The popup is not a dialog, so the last root in WindowManagerGlobal's private mRoots list
        // is searched for "Edit". The match is a text inside a row, so the loop climbs to the
        // ListView's direct child, whose position drives the item click.
        List<ViewRootImpl> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        ArrayList<View> found = new ArrayList<>();
        roots.get(roots.size() - 1).getView().findViewsWithText(found, "Edit", View.FIND_VIEWS_WITH_TEXT);
        View edit = found.get(0);
        while (!(edit.getParent() instanceof ListView)) edit = (View) edit.getParent();
        ListView popup = (ListView) edit.getParent();
        popup.performItemClick(edit, popup.getPositionForView(edit), 0);
        // The album is paused and stopped, and the controller is returned so a caller can restart
        // it later, as the editor test does.
        album.pause().stop();
        return album;
    }

    @Test
    public void aspectGridResetAndCropHandTheBitmapToTheEditor() throws Exception {
        openAlbum();
        ImageCropActivity crop = Host.startNext();
        GestureImageView image = crop.findViewById(R.id.image_crop_viewer);
        crop.findViewById(R.id.crop_16_9).performClick();
        // A reset right after choosing 16:9 gives the fitted state for that aspect, which later
        // resets are compared against.
        crop.findViewById(R.id.crop_reset).performClick();
        Host.settle();
        State fitted = image.getController().getState().copy();
        crop.findViewById(R.id.crop_add_rules).performClick();
        assertEquals(3, (int) ReflectionHelpers.getField(crop.findViewById(R.id.image_crop_area), "horizontalRules"));
        // A 2× zoom about the origin is applied, so the next reset has to actually change the
        // state back.
        image.getController().getState().zoomTo(2f, 0, 0);
        image.getController().updateState();
        crop.findViewById(R.id.crop_reset).performClick();
        Host.settle();
        assertEquals(fitted, image.getController().getState());

        View bar = crop.findViewById(R.id.toolbar);
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        // Scans the toolbar's right half for pixels whose red differs by more than 100 from the
        // top-left corner's. More than 20 such pixels means something stands out there.
        int check = 0; // the crop button's check stands out from its bar
        for (int x = bar.getWidth() / 2; x < bar.getWidth(); x++)
            for (int y = 0; y < bar.getHeight(); y++) if (Math.abs(Color.red(shot.getPixel(x, y)) - Color.red(shot.getPixel(0, 0))) > 100) check++;
        assertTrue(check > 20);
        crop.onOptionsItemSelected(shadowOf(crop).getOptionsMenu().findItem(R.id.menu_crop));
        Host.settle();
        Bitmap cropped = BitmapCache.getInstance().getBitmap();
        // The width over height must be within 0.02 of 16/9, which is about 1.778.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        ImageView shown = Host.<ImageEditorActivity>startNext().findViewById(R.id.img_bg);
        // assertSame requires the editor to show the very Bitmap object held in the cache.
        assertSame(cropped, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
