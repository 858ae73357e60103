/*
 * Gives ConvenientBanner pages whose view is a single center-cropped ImageView filled from a URL
 * string.
 */
package com.velletia.activity.shopping.others;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.velletia.R;
import com.velletia.utils.image.ImageLoaderUtils;

/**
 * One banner page: an ImageView showing the image at the page's URL.
 */
public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView and read by UpdateUI, so createView must run first on this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The position is not used; the book placeholder resource is handed to the loader as the
        // fallback image.
        ImageLoaderUtils.getInstance().displayImage(data, imageView, R.mipmap.book_occupied);
    }
}
