/*
 * Shows the list of photo strings passed under "photos" in a ViewPager. The back and forward arrow
 * views appear only when there are at least two entries.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShowImagesFragment extends Fragment {

	private View view;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_show_image, container, false);

		context = container.getContext();

		return view;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With 0 or 1 photos there is nothing to page to, so both arrows are hidden. With 2 or
		// more, both are shown.
		if (getArguments().getStringArrayList("photos").size() < 2) {
			view.findViewById(R.id.show_image_arrow_back).setVisibility(View.GONE);
			view.findViewById(R.id.show_image_arrow).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.show_image_arrow_back).setVisibility(View.VISIBLE);
			view.findViewById(R.id.show_image_arrow).setVisibility(View.VISIBLE);
		}

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
		// The adapter gets the list stored under the same "photos" key that showImage in
		// ResultDetailFragment writes.
		viewPager.setAdapter(new AdapterShowImages(context, getArguments().getStringArrayList("photos")));
	}

}
