/*
 * Backs a grid with a list of image file paths: the count, the item and the id come straight from
 * the list and the position. Each cell is an ImageView that the given image loader fills from its
 * file. The grid may pass back a cell to reuse, and only newly made cells get their size and scale
 * set.
 */
package evvovia.sixpacksbody.sixpackabsphotoeditor.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One grid cell per saved picture; the image loader draws each file's thumbnail.
 */
public class ImageGridAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<String> imagePaths;
    ImageLoader imageLoader;

    public ImageGridAdapter(Activity activity, ArrayList<String> imagePaths, ImageLoader imageLoader) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A reused cell already has its size and scale type, so only a new one needs them.
        if (imageView == null) {
            imageView = new ImageView(activity);
            // Square cells, three to a row as the grid lays them out.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageLoader.displayImage("file://" + imagePaths.get(position), imageView);
        return imageView;
    }
}
