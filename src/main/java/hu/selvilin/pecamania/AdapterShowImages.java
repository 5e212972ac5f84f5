/*
 * Backs a ViewPager with one page per photo URL. instantiateItem builds an ImageView, fills it
 * with the bitmap decoded from the URL's stream and adds it to the container, and destroyItem
 * removes that same view. Because the returned page object is the view itself, isViewFromObject
 * compares the two by identity.
 */
package hu.selvilin.pecamania;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One page per photo URL, each an ImageView with the photo loaded from the server.
 */
public class AdapterShowImages extends PagerAdapter {

	private final ArrayList<String> photos;
	private final Context context;

	public AdapterShowImages(Context context, ArrayList<String> photos) {
		this.photos = photos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// Any failure here, such as a bad URL or a network error, is only logged, and the page is
		// still added, left without an image.
		try {
			InputStream in = new URL(photos.get(position)).openStream();
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			Log.e("IMAGE", e.toString());
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
