package app.lib.core.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import app.util.ImageFileUtils;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG into the app's picture folder and returns the file's path, or
     * null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(ImageFileUtils.getPictureDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
