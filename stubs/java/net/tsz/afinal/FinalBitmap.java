/*
 * Stand-in for the afinal library's FinalBitmap (not served by any registry): shows an image from
 * a URL or a local file path in an ImageView by handing it on to Universal Image Loader (a real
 * dependency, initialised by the application).
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(ImageView imageView, String uri) {
        display(imageView, uri, null);
    }

    /** loadingBitmap (may be null) shows until the image has loaded. */
    public void display(ImageView imageView, String uri, Bitmap loadingBitmap) {
        boolean local = uri != null && uri.startsWith("/");
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(!local);
        if (loadingBitmap != null) {
            options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        if (local) {
            uri = "file://" + uri;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options.build());
    }
}
