/*
 * Feeds a GridView with one 64dp square ImageView per drawable in mThumbIds, reusing recycled
 * views. The array positions double as saved values: IconActivity stores the tapped position and
 * MainService reads that index back, so reordering or removing entries changes what stored values
 * mean.
 */
package com.app.dev.team.EasyTouch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.dev.team.EasyTouch.R;

/**
 * The floating icon images, shown as a grid; the saved FLOAT_ICON value indexes mThumbIds.
 */
public class ImageAdapter extends BaseAdapter {

    /**
     * The order here gives the stored FLOAT_ICON value its meaning, 0 to 3; adding entries at the
     * end keeps old values valid.
     */
    public static int[] mThumbIds = {
            R.drawable.float_icon_circle, R.drawable.float_icon_square,
            R.drawable.float_icon_diamond, R.drawable.float_icon_triangle
    };

    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return mThumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view is built only when the grid has none to recycle. A recycled view keeps its
        // size and scale type, so only its image is reset.
        if (convertView == null) {
            // 64dp in pixels, for example 128 on a density 2.0 screen.
            int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
