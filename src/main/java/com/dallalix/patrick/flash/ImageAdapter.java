/*
 * Supplies a GridView with thumbnails decoded from image file paths. Paths are appended with
 * add(), getCount reports how many there are, and getView builds or reuses an ImageView, sizing
 * new ones by screen density before decoding the file at that position. Decoding takes two passes
 * over the file: a bounds-only read, calculateInSampleSize to pick a reduction factor, then the
 * real decode. getItem returns null and getItemId returns 0 for every position, so callers can
 * only work through positions.
 */
package com.dallalix.patrick.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Image file paths in insertion order; a grid position is an index into this list, and
     * duplicates are kept as separate cells.
     */
    ArrayList<String> itemList = new ArrayList<String>();

    public ImageAdapter(Context c) {
        mContext = c;
    }

    void add(String path) {
        itemList.add(path);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a freshly created view gets layout params, crop mode and padding; a recycled
        // convertView keeps the ones it was built with.
        if (convertView == null) {
            imageView = new ImageView(mContext);

            // Sizes are raw pixels and all close to 3:5 (e.g. 450x750 at xxhdpi). Densities not
            // listed get the xxhdpi size.
            switch (mContext.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW: //ldpi
                    imageView.setLayoutParams(new GridView.LayoutParams(100, 166));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //mdpi
                    imageView.setLayoutParams(new GridView.LayoutParams(150, 249));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                case DisplayMetrics.DENSITY_TV:
                                                    //hdpi
                    imageView.setLayoutParams(new GridView.LayoutParams(200, 332));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:  //xhdpi
                case DisplayMetrics.DENSITY_280:

                    imageView.setLayoutParams(new GridView.LayoutParams(300, 500));
                    break;
                case DisplayMetrics.DENSITY_420:
                case DisplayMetrics.DENSITY_XXHIGH: //xxhdpi
                case DisplayMetrics.DENSITY_360:
                case DisplayMetrics.DENSITY_400:
                default:
                     imageView.setLayoutParams(new GridView.LayoutParams(450, 750));
                    break;
                case DisplayMetrics.DENSITY_560:
                case DisplayMetrics.DENSITY_XXXHIGH: //xxxhdpi
                	 imageView.setLayoutParams(new GridView.LayoutParams(550, 915));

                    break;

            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
        } else {
            imageView = (ImageView) convertView;
        }

        // The bitmap is decoded again on every getView call, recycled view or not, on the calling
        // thread, and always against a 450x750 target whatever size the cell got.
        imageView.setImageBitmap(decodeSampledBitmapFromUri(itemList.get(position), 450, 750));
        return imageView;
    }

    public Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        Bitmap bm = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels, so the first call's return value is not needed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
        // leaves the cell empty.
        bm = BitmapFactory.decodeFile(path, options);

        return bm;
    }

    /**
     * Divides the image's shorter side by the matching requested side, using height for landscape
     * and width otherwise. For example, a 1800x3000 portrait image gives round(1800/450) = 4,
     * while a 2000x1000 landscape image gives round(1000/750) = 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // Images no larger than the request in both directions keep a factor of 1. Because the
        // result is rounded, ratios below 1.5 also stay at 1.
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }
}
