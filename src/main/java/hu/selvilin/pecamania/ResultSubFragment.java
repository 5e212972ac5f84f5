/*
 * Lists the results of one competition type within an event and opens ResultDetailFragment for the
 * tapped row. The caller supplies eventId, competitionType and title. eventId and competitionType
 * build the query. competitionType and title are passed on unchanged to the detail screen,
 * together with the tapped row's uId as id.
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

import java.util.ArrayList;

public class ResultSubFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View view;

	private ListView listView = null;
	private ArrayList<RecordObject> list;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_result_sub, container, false);

		context = container.getContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_result_sub);
		listView.setOnItemClickListener(this);

		// Hides the activity-level btn_stat, which ResultsFragment may have made visible.
		getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);

		loadData();
	}

	@SuppressLint("DefaultLocale")
	public void loadData() {
		// For example, eventId 3 and competitionType 7 give eredmenyek.php?esemeny=3&type=7 after
		// Config.BaseURL.
		String URL = String.format("%sapi/eredmenyek.php?esemeny=%d&type=%d", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("competitionType"));
		list = JSONParser.parseJSON(URL);

		listView.setAdapter(new AdapterResultSubList(context, list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();

		// The row's uId becomes the id that ResultDetailFragment puts into its
		// eredmeny_reszletek.php query.
		bundle.putInt("id", list.get(position).getuId());
		bundle.putInt("competitionType", getArguments().getInt("competitionType"));
		bundle.putString("title", getArguments().getString("title"));

		ResultDetailFragment resultDetailFragment = new ResultDetailFragment();
		resultDetailFragment.setArguments(bundle);

		ft.replace(R.id.container, resultDetailFragment, "ResultDetailFragment");
		ft.addToBackStack("ResultDetailFragment");
		ft.commit();
	}

}
