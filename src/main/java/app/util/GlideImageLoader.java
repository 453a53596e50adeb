/*
 * Adapter that lets the image picker library load local image files through Glide, with one shared
 * set of request options.
 */
package app.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * <p>描述：Glide 图片加载类</p>
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * Shared by every request: it shows the library's default image while loading and on error,
     * and caches all data on disk.
     */
    public static RequestOptions options=new RequestOptions().error(R.mipmap.default_image)
            .placeholder(R.mipmap.default_image).diskCacheStrategy(DiskCacheStrategy.ALL);
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // width and height are ignored, and path must be a local file path because it is turned
        // into a file Uri.
        Glide.with(activity)                             //配置上下文
                .load(Uri.fromFile(new File(path)))      //设置图片路径
                .apply(options)
                .into(imageView);
    }

    /**
     * This loader keeps no memory cache of its own, so there is nothing to clear.
     */
    @Override
    public void clearMemoryCache() {
    }
}
