/*
 * Creates target image files for camera capture or cropping, maps a media Uri back to a file, and
 * decodes an image scaled down to the screen size. createImageFile builds a timestamped name and
 * makes sure the app's external Pictures directory exists. On Android R and above it also inserts
 * a MediaStore row and leaves that row's Uri in the static insertedImageUri for the caller.
 * decodeSampledBitmap opens the Uri twice: first for the bounds only, then for the sampled bitmap.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.telrotec.daily.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileUtils {
    /**
     * Static and shared. It holds the Uri from the latest createImageFile call on R or above;
     * below R it keeps whatever value it had before.
     */
    public static Uri insertedImageUri;

    /**
     * Create a jpg image file for a photo or its crop
     */
    public static File createImageFile(Context context, boolean needCrop) {
        File imageFile = null;
        try {
            // Names differ only by milliseconds and the crop flag. For example, timestamp 123 with
            // needCrop gives IMG_123_CROP.jpg, and two calls in the same millisecond with the same
            // flag give the same name.
            String timeStamp = System.currentTimeMillis() + "";
            String imageFileName;
            if (needCrop) {
                imageFileName = "IMG_" + timeStamp + "_CROP.jpg";
            } else {
                imageFileName = "IMG_" + timeStamp + ".jpg";
            }

            // The app-specific directory is created on every version, even on R and above where
            // the returned File points elsewhere.
            File storageDir = new File(getPictureDir());
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            // On R and above a MediaStore row is inserted in public Pictures, placed by RELATIVE_PATH
            // and DISPLAY_NAME (DATA is read-only there). insertedImageUri is overwritten with its Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The returned File is a path under public Pictures that matches where the
                // MediaStore row is placed. Nothing is written to it here.
                imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + imageFileName);
                // Build content values, cache image into media
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                insertedImageUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                // Below R, the file goes in the app-specific directory from getPictureDir.
                imageFile = new File(storageDir.getAbsolutePath() + File.separator + imageFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns null, including a null external files directory in
            // getPictureDir, so callers must check the result.
            return null;
        }
        return imageFile;
    }


    public static String getPictureDir() {
        return MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }


    /**
     * File path by URI
     */
    public static File getFileFromUri(Context context, Uri uri) {
        // The first row's DATA value is wrapped in a File. A cursor with no rows gives null.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        String picturePath = null;

        // File path by data
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            picturePath  = cursor.getString(columnIndex);
            cursor.close();
            return new File(picturePath);
        }
        cursor.close();
        return null;
    }

    public static Bitmap decodeSampledBitmap(Uri uri) {
        InputStream inputStream = null;
        InputStream stream = null;
        try {
            inputStream = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the dimensions into options. That stream is then used
            // up, which is why a second stream is opened below.
            options.inJustDecodeBounds  = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            // get screen height and width
            final DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
            int reqHeight = dm.heightPixels;
            int reqWidth = dm.widthPixels;

            final int height = options.outHeight;
            final int width = options.outWidth;

            // Both ratios round up. Example: a 3000x4000 image on a 1080x2400 screen gives
            // heightRatio ceil(4000/2400)=2 and widthRatio ceil(3000/1080)=3, so inSampleSize is
            // 3.
            int heightRatio = (int) Math.ceil((float) height / reqHeight);
            int widthRatio = (int) Math.ceil((float) width / reqWidth);

            int inSampleSize = Math.max(heightRatio, widthRatio);
            // A value of 1 or less, as for an image no larger than the screen or one whose bounds
            // could not be read, keeps the default sampling.
            if(inSampleSize > 1) {
                options.inSampleSize = inSampleSize;
            }

            options.inJustDecodeBounds  = false;
            stream = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here whether decoding returned or threw.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
