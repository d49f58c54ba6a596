package app.speech.tts.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** Where a model file of that name lives in the app's own storage. */
    public static String resolvePath(Context context, String fileName) {
        return new File(new File(context.getFilesDir(), "tts_models"), fileName).getAbsolutePath();
    }
}
