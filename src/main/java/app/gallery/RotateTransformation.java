/*
 * Glide bitmap transformation that rotates each loaded image by a fixed number of degrees.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {

    private float degrees = 0f;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        degrees = rotateRotationAngle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The angle is part of the cache key, so results for 90f and 180f are cached separately as
        // "rotate90.0" and "rotate180.0".
        messageDigest.update(("rotate" + degrees).getBytes());

    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the rotated bounds, so a 90 degree turn swaps width and
        // height. outWidth and outHeight are ignored.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }
}
