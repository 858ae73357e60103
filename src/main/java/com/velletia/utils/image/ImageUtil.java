/*
 * Turns image Uris into file paths and builds fixed-size thumbnails. A file Uri yields its path
 * directly, while other Uris are looked up in the media store's DATA column. loadImgThumbnail
 * decodes a file at a reduced power-of-two scale before cutting it to the requested size.
 */
package com.velletia.utils.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片路径与缩略图
 */
public class ImageUtil {

    /**
     * file:// 形式的Uri直接取路径，其他返回null
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 通过媒体库查询content://形式Uri的文件路径
     */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        String path = null;
        // Gives null when the resolver returns no cursor or the cursor has no rows; only the first
        // row is read.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 按宽高取图片缩略图
     */
    public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image's width and height into options, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample doubles while a further halving still leaves both sides at least w and h. For
        // example, a 4000x3000 image at 200x200 stops at 8 (500x375), because 16 would give a
        // height of 187.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales and centre-crops the decoded image to exactly w by h.
        return ThumbnailUtils.extractThumbnail(bitmap, w, h);
    }
}
