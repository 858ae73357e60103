/*
 * Wraps Universal Image Loader in a lazily created singleton that shows remote images in
 * ImageViews with a per-call placeholder drawable, memory and disk caching and RGB_565 decoding.
 * init stores the context and the library's loader, and it must run before displayImage or
 * clearLoaderCache, which read those fields. loadImage fetches the library instance itself and
 * fades the decoded bitmap in. Two shared option sets are exposed as constants, and dip2px
 * converts density-independent units to pixels.
 */
package com.velletia.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velletia.R;

public class ImageLoaderUtils {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, not a partly published one.
     */
    private static volatile ImageLoaderUtils instance;

    public static final DisplayImageOptions userOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.default_avatar)//在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.mipmap.default_avatar)//image连接地址为空时
            .showImageOnFail(R.mipmap.default_avatar)//image加载失败
            .showImageOnLoading(R.mipmap.default_avatar)//正在加载时
            .cacheInMemory(true)//是否缓存在内存中
            .cacheOnDisk(true)//是否缓存到磁盘上
            .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
            .build();

    /**
     * Unlike userOptions, a failed or in-progress load shows the black colour resource, while an
     * empty address still falls back to the avatar.
     */
    public static final DisplayImageOptions bigImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.default_avatar)//在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.mipmap.default_avatar)//image连接地址为空时
            .showImageOnFail(R.color.black)//image加载失败
            .showImageOnLoading(R.color.black)//正在加载时
            .cacheInMemory(true)//是否缓存在内存中
            .cacheOnDisk(true)//是否缓存到磁盘上
            .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
            .build();

    private ImageLoader imageLoader;
    private Context mContext;

    /**
     * 产生一个单例的ImageLoaderUtils
     */
    public static ImageLoaderUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Protected rather than private, so subclasses can still be created, while callers in other
     * packages go through getInstance.
     */
    protected ImageLoaderUtils() {
    }

    /**
     * Synchronized so concurrent callers do not interleave the two assignments; a later call
     * replaces the stored context.
     */
    public synchronized void init(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
    }


    public boolean isInited() {

        return true;
    }

    /**
     * 加载并显示图片
     *
     * @param uri       图片地址
     * @param imageAware 显示图片的控件
     */
    public void displayImage(String uri, ImageView imageAware, int defaultDrawable) {
        // A null address bypasses the loader and sets the fallback drawable straight away, so
        // init's context is needed even on this path.
        if (uri == null) {
            imageAware.setImageDrawable(mContext.getResources().getDrawable(defaultDrawable));
        }
        else {

            // Options are built per call so the same defaultDrawable serves as stub,
            // empty-address, failure and loading image.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultDrawable)//在ImageView加载过程中显示图片
                    .showImageForEmptyUri(defaultDrawable)//image连接地址为空时
                    .showImageOnFail(defaultDrawable)//image加载失败
                    .showImageOnLoading(defaultDrawable)//正在加载时
                    .cacheInMemory(true)//是否缓存在内存中
                    .cacheOnDisc(true)//是否缓存到磁盘上
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置
                    .build();




            ImageAware image = new ImageViewAware(imageAware, false);
            imageLoader.displayImage(uri, image, options);
        }

    }


    /**
     * 将dp值转换为px值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Needs no prior init, since it asks the library for its instance directly; w and h set the
     * target decode size.
     */
    public void loadImage(String url, int w, int h, final ImageView imageAware, int defaultDrawable) {
        ImageSize mImageSize = new ImageSize(w, h);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//是否缓存在内存
                .cacheOnDisk(true)//是否缓存在存储卡
                .showStubImage(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(url, mImageSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Runs only when loading succeeds; the bitmap is set first, then a 500 ms
                // decelerating fade from fully transparent to opaque plays over it.
                imageAware.setImageBitmap(loadedImage);
                Animation fadeIn = new AlphaAnimation(0, 1);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(500);
                imageAware.startAnimation(fadeIn);
            }
        });
    }

    public void clearLoaderCache() {
        // Empties both the disk and memory caches of the loader stored by init.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();

    }

}
