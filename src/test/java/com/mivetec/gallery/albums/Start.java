package com.mivetec.gallery.albums;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The program's start: puts the pictures of -Dpictures=FOLDER (or a few drawn ones) on the emulated
 * external storage, launches the launcher, plays the system's part, prints the album tiles and
 * writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.mediaStore();
        String pictures = System.getProperty("pictures");
        if (pictures == null) {
            Host.picture("Camera/beach.jpg", Color.rgb(30, 120, 200), Color.YELLOW);
            Host.picture("Camera/forest.jpg", Color.rgb(20, 140, 40), Color.BLACK);
            Host.picture("Screenshots/screen.jpg", Color.GRAY, Color.RED);
            Host.picture("Pictures/Family/home.jpg", Color.rgb(200, 80, 40), Color.WHITE);
        } else {
            File root = new File(pictures);
            try (var files = Files.walk(root.toPath())) {
                for (File file : (Iterable<File>) files.map(p -> p.toFile()).filter(File::isFile)::iterator) {
                    File copy = new File(Environment.getExternalStorageDirectory(), root.toPath().relativize(file.toPath()).toString());
                    copy.getParentFile().mkdirs();
                    Files.copy(file.toPath(), copy.toPath());
                }
            }
        }
        SlidingDrawer drawer = Host.launch();
        RecyclerView albums = drawer.findViewById(R.id.recyclerView);
        for (int i = 0; i < albums.getChildCount(); i++) {
            System.out.println("album tile: " + String.join(" ", Host.texts(albums.getChildAt(i))));
        }
        View screen = drawer.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
