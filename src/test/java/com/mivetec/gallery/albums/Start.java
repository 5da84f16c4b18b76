/*
 * Runs the whole app under Robolectric with native graphics as one long run that prints and draws
 * rather than asserting. It fills the emulated storage through the Host helpers, registers an
 * account with a token, starts a local feed server, launches through Host.launch, and then reads
 * the launcher's album list. Files, account and the feed's base URL are all in place before
 * Host.launch, so they already exist when the first screen is built.
 */
package com.mivetec.gallery.albums;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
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

import picasa.PicasaFeedServer;

/**
 * The program's start: puts the pictures of -Dpictures=FOLDER (or a few drawn ones) on the emulated
 * external storage, adds the host's Google account and starts the photo-feed stand-in, launches the launcher, plays the system's part, prints the album tiles and
 * writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host.mediaStore();
        String pictures = System.getProperty("pictures");
        // Without -Dpictures, four generated pictures in three top-level folders (Camera twice,
        // Screenshots and Pictures/Family) give the album list several tiles. Each call passes two
        // colours to Host.picture.
        if (pictures == null) {
            Host.picture("Camera/beach.jpg", Color.rgb(30, 120, 200), Color.YELLOW);
            Host.picture("Camera/forest.jpg", Color.rgb(20, 140, 40), Color.BLACK);
            Host.picture("Screenshots/screen.jpg", Color.GRAY, Color.RED);
            Host.picture("Pictures/Family/home.jpg", Color.rgb(200, 80, 40), Color.WHITE);
        } else {
            File root = new File(pictures);
            // Files.walk sits in try-with-resources because its stream holds open directory
            // handles. Casting a method reference to Iterable turns the stream into a for loop, so
            // the loop body may throw the checked IOException from Files.copy, which a forEach
            // lambda could not.
            try (var files = Files.walk(root.toPath())) {
                for (File file : (Iterable<File>) files.map(p -> p.toFile()).filter(File::isFile)::iterator) {
                    // Each file keeps its path relative to the given folder, so
                    // FOLDER/Camera/x.jpg becomes Camera/x.jpg under external storage and the
                    // folder layout is kept. mkdirs creates any missing parents, and Files.copy
                    // throws if the target already exists.
                    File copy = new File(Environment.getExternalStorageDirectory(), root.toPath().relativize(file.toPath()).toString());
                    copy.getParentFile().mkdirs();
                    Files.copy(file.toPath(), copy.toPath());
                }
            }
        }
        // The host's Google account, its grant, and the photo feed (served from a hidden folder's albums)
        Account account = new Account("me@gmail.com", "com.google");
        // The shadow AccountManager registers the account, and the token is then stored under the
        // type "lh2" for that account. GET_ACCOUNTS is granted so the app may list accounts.
        shadowOf(AccountManager.get(Host.app())).addAccount(account);
        AccountManager.get(Host.app()).setAuthToken(account, "lh2", "token");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Host.picture(".feed/Auto Backup/backup.jpg", Color.rgb(120, 60, 160), Color.GREEN);
        File feed = new File(Environment.getExternalStorageDirectory(), ".feed");
        // start() returns the port the server listens on. It goes into picasa.base before
        // Host.launch, so the base URL is already set when the app starts.
        System.setProperty("picasa.base", "http://127.0.0.1:" + new PicasaFeedServer(feed).start());
        SlidingDrawer drawer = Host.launch();
        RecyclerView albums = drawer.findViewById(R.id.recyclerView);
        // Only children the RecyclerView has laid out are printed, so any tile scrolled off screen
        // is missing from the output.
        for (int i = 0; i < albums.getChildCount(); i++) {
            System.out.println("album tile: " + String.join(" ", Host.texts(albums.getChildAt(i))));
        }
        View screen = drawer.getWindow().getDecorView();
        // The decor view is drawn into an ARGB_8888 bitmap of its laid-out size, and native
        // graphics mode makes the canvas render real pixels. PNG is lossless, so the quality of
        // 100 has no effect, and the target folder must already exist.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
