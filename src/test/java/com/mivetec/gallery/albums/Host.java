package com.mivetec.gallery.albums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mivetec.gallery.albums.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.gallery.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the system's part around the app inside Robolectric: the media store, started services,
 * started activities, delayed work and background tasks.
 */
public final class Host {
    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The media store on this test's storage; the app's statics that name storage folders point at it again. */
    public static void mediaStore() {
        // Set again for each test, since the static keeps the previous test's value.
        AppConstants.APP_FOLDER = Environment.getExternalStorageDirectory() + File.separator + ".PhotoGallery1/";
        // FileProvider caches its path strategy per authority; clearing sCache makes it resolve
        // against this test's storage root.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The "media" authority is served by the test's MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Writes an 800x800 JPEG under external storage: a colour and a diagonal band of the pattern colour. */
    public static File picture(String path, int color, int pattern) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(pattern);
        paint.setStrokeWidth(160);
        canvas.drawLine(0, 0, 800, 800, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static File picture(String path) throws Exception {
        // The red channel comes from the path's hash, so the same path always draws the same
        // picture and different paths usually differ.
        return picture(path, Color.rgb(path.hashCode() & 0xff, 90, 160), Color.WHITE);
    }

    /** Runs what the app asked for until nothing is left: delayed work, background tasks, services. */
    public static void settle() throws Exception {
        // 60 rounds of 250 ms move the clock 15 seconds in all; services started during a round
        // run in that round.
        for (int round = 0; round < 60; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                runService(service);
            }
            // Gives real background threads a moment between rounds.
            Thread.sleep(10);
        }
        // A final idle runs anything the last services posted without delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static void runService(Intent intent) throws Exception {
        // The intent must name its component, or there is no class to build.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static SlidingDrawer launch() throws Exception {
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        settle();
        return drawer;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView that isn't shown adds nothing, and none of its text is read.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
