/*
 * Shows the details of one result: a title from the caller, the record's name and comment, and a
 * list of its detail rows. loadData stores the first fetched record in a field. Both click
 * handlers read that record for its photos and open ShowImagesFragment through showImage. The
 * caller supplies title, competitionType and id, as ResultsFragment and ResultSubFragment do.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ResultDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;

	private ListView listView = null;
	private ArrayList<RecordObject> list;
	/**
	 * loadData sets this field, and onClick and onItemClick read it, so both handlers depend on
	 * loadData having run first.
	 */
	private RecordObject record;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_result_detail, container, false);

		context = container.getContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_result_detail);
		listView.setOnItemClickListener(this);

		view.findViewById(R.id.btn_photo).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);

		loadData();
	}

	@SuppressLint("DefaultLocale")
	public void loadData() {
		((TextView)view.findViewById(R.id.tv_competition)).setText(getArguments().getString("title"));

		// For example, competitionType 2 and id 17 give eredmeny_reszletek.php?type=2&id=17 after
		// Config.BaseURL.
		String URL = String.format("%sapi/eredmeny_reszletek.php?type=%d&id=%d", Config.BaseURL, getArguments().getInt("competitionType"), getArguments().getInt("id"));
		list = JSONParser.parseJSON(URL);
		// Only the first element of the response is used; any further elements are ignored.
		record = list.get(0);

		((TextView)view.findViewById(R.id.tv_name)).setText(record.getName());
		((TextView)view.findViewById(R.id.tv_comment)).setText(record.getComment());

		// Positions in this list line up with record.getDetailList(). onItemClick relies on that
		// to map a tapped row to its photos.
		listView.setAdapter(new AdapterCatchSummaryListForResult(context, record.getDetailList()));
	}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_photo:
				// When the record has no photos, a long toast is shown instead of opening the
				// image screen.
				if(record.getPhotos().size() != 0) {
					showImage(record.getPhotos());
				} else {
					Toast.makeText(context, "Ehhez a résztvevőhöz nincs feltöltve kép", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A detail row with no photos ignores the tap.
		if (record.getDetailList().get(position).getPhotos().size() != 0) {
			showImage(record.getDetailList().get(position).getPhotos());
		}
	}

	public void showImage(ArrayList<String> photos) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();

		// ShowImagesFragment reads the list back under this same "photos" key, so the two keys
		// must stay in step.
		bundle.putStringArrayList("photos", photos);

		ShowImagesFragment showImageFragment = new ShowImagesFragment();
		showImageFragment.setArguments(bundle);

		ft.replace(R.id.container, showImageFragment, "ShowImageFragment");
		ft.addToBackStack("ShowImageFragment");
		ft.commit();
	}

}
