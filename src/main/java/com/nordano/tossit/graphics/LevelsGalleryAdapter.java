/*
 * Supplies a Gallery with one image tile per drawable in imgId, so the gallery shows six level
 * thumbnails, and each position serves as its own item and id. getView builds every tile fresh and
 * stretches it to fill a fixed-size box.
 */
package com.nordano.tossit.graphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nordano.tossit.preview.common.utils.StatUtils;
import com.nordano.tossit.preview.R;

public class LevelsGalleryAdapter extends BaseAdapter {
	/**
	 * Zero passed to setBackgroundResource leaves each tile without a background drawable.
	 */
	private int itemBackground = 0;

	private Context context;

	private Integer[] imgId = {
			R.drawable.menu_lvl1_pressed_hdpi,
			R.drawable.menu_lvl2_pressed_hdpi,
			R.drawable.menu_lvl3_pressed_preview_hdpi,
			R.drawable.menu_lvl4_pressed_hdpi,
			R.drawable.menu_lvl5_pressed_hdpi,
			R.drawable.menu_lvl6_pressed_preview_hdpi
	};

	public LevelsGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgId.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new ImageView is made on every call and the recycled view argument is ignored. Position
	 * indexes imgId directly, so it must stay below getCount(), from 0 to 5.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup viewParent) {

		ImageView imgView = new ImageView(context);
		imgView.setImageResource(imgId[position]);
		int width = StatUtils.dipToPixel_X(80);
		int height = StatUtils.dipToPixel_Y(60);
		imgView.setLayoutParams(new Gallery.LayoutParams(width, height));
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setBackgroundResource(itemBackground);

		return imgView;
	}

}
