package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /**
     * A null or empty url and a non-empty url both end in the same Glide chain. The context
     * argument is unused; imageView's own context is used.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            loadImageDirect(context, imageView, url);
        } else {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    public static void loadImageIfNotNull(Context context, ImageView imageView, String url) {
        // Only null leaves the ImageView untouched; an empty string is still passed on.
        if (url != null) {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    public static void loadImageDirect(Context context, ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    // 从assets中加载图片
    public static void loadAssetImage(ImageView imageView, String name) {
        String url = "file:///android_asset/image/" + name + ".png";
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
