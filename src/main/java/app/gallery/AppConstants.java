/*
 * Holds process-wide static values shared by the gallery: storage folder paths, preference key
 * names, shared path and album lists, and screen-size helpers. initScreenSize must run before
 * percentOfHeight or percentOfWidth, because both scale the cached screenHeight and screenWidth
 * fields, which start at 0.
 */
package app.gallery;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import model.Album;

public class AppConstants
{
    /**
     * Both folder paths sit directly under the external storage root, have dot-prefixed names and
     * end with a slash, so a file name can be appended directly.
     */
    public static String APP_FOLDER = Environment.getExternalStorageDirectory() + File.separator +".PhotoGallery1/";
    public static String BEST_GALLERY_FOLDER = Environment.getExternalStorageDirectory() + File.separator +".BestGALLERY123/";

    public static int randomNumber()
    {
        // A new Random is made on each call, and nextInt(1000) yields 0 to 999 inclusive.
        Random r = new Random();

        return  r.nextInt(1000);
    }

    public static String formatDate(String dateValue)
    {
        String format="";
        try {
            // The pattern matches the text that Date.toString produces. For example, "Mon Jan 05
            // 10:20:30 GMT 2015" becomes "01-05-2015" through the second format.
            SimpleDateFormat df = new SimpleDateFormat("EE MMM dd HH:mm:ss zz yyy", Locale.ENGLISH);
            Date myDate = null;
            try {
                myDate = df.parse(dateValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat newFormat = new SimpleDateFormat("MM-dd-yyyy");
            format = newFormat.format(myDate);
        }catch (Exception e){format="not vaialble";}
        return format;
    }
    public static String PHOTO_PATHS_KEY="actualphotospathlist";
    public static String VIDEO_PATHS_KEY="actualvideospathlist";
    public static String PERMISSION_GRANTED_KEY="isextranlaperissiongranted";
    public static String EARN_COIN_KEY="earncoin";
    public static String PURCHASE_RESPONSE_KEY="apppurchaseresponse";
    public static String IS_APP_PURCHASED_KEY="isapppurchased";
    public static String SECURITY_QUESTION_SET_KEY="issecurityquestionset";
    public static String FAV_PHOTOS_VIDEOS_KEY="favpuritephotoandvideos";
    public static String APP_OPEN_COUNTER_KEY="colunterappopening";
    public static String IS_RATE_GIVEN_KEY="isrategiven";

    /**
     * These mutable static lists are shared by every caller in the process, and nothing here
     * clears them.
     */
    public static ArrayList<String> movePaths=new ArrayList<String>();
    public static ArrayList<String> copyPaths=new ArrayList<String>();

    public static ArrayList<Album> photoItems= new ArrayList<Album>();
    public static ArrayList<Album> videoItems= new ArrayList<Album>();

    public static int percentOfHeight(float percentHeight)
    {
        int sizeOfHeight = 0;
        // The result is truncated. With screenHeight 1920, an input of 25 gives 480; with 1921 and
        // 10, 192.1 becomes 192. It returns 0 until initScreenSize has run.
        percentHeight=(screenHeight*percentHeight)/100;
        sizeOfHeight = (int) (percentHeight);
        return sizeOfHeight;
    }

    public static int percentOfWidth(float percentWidth)
    {
        int sizeOfWidth = 0;
        percentWidth=(screenWidth*percentWidth)/100;
        sizeOfWidth = (int) (percentWidth);
        return sizeOfWidth;
    }
    public static int screenHeight=0;
    public static  int screenWidth=0;

    public static void initScreenSize(Context context)
    {
        Display display = ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.e("=>Device Width=>",screenWidth+"=> Device Hieght=>"+screenHeight);
    }

}
