/*
 * Lists the result categories of one event and sends a tapped row to a screen chosen by its
 * competition type. loadData fills the list from eredmenyek.php using only the event id.
 * onItemClick pushes ResultDetailFragment for types 1–4, ResultSubFragment for 5–12 and
 * EventSummaryFragment for 13 onto the back stack. The fragment also takes over the activity's
 * btn_stat button, which opens EventCatchSummaryFragment for the same event.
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

public class ResultsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;

	private ListView listView = null;
	private ArrayList<RecordObject> list;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_results, container, false);

		context = container.getContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_results);
		listView.setOnItemClickListener(this);

		// The click listener is attached whatever the privilege, but only a Config.PrivEvents of 1
		// makes the button visible. With any other value, this fragment leaves the button's
		// visibility as it was.
		getActivity().findViewById(R.id.btn_stat).setOnClickListener(this);
		if (Config.PrivEvents == 1) { getActivity().findViewById(R.id.btn_stat).setVisibility(View.VISIBLE); }

		loadData();
	}

	@SuppressLint("DefaultLocale")
	public void loadData() {
		String URL = String.format("%sapi/eredmenyek.php?esemeny=%d", Config.BaseURL, getArguments().getInt("eventId"));
		list = JSONParser.parseJSON(URL);

		listView.setAdapter(new AdapterResultsList(context, list));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_stat:
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Bundle bundle = new Bundle();

				bundle.putInt("eventId", getArguments().getInt("eventId"));

				EventCatchSummaryFragment eventCatchSummaryFragment = new EventCatchSummaryFragment();
				eventCatchSummaryFragment.setArguments(bundle);

				ft.replace(R.id.container, eventCatchSummaryFragment, "EventCatchSummaryFragment");
				ft.addToBackStack("EventCatchSummaryFragment");
				ft.commit();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();

		// Types 1–4 carry the row's own uId, while types 5–12 and 13 carry the event id. The next
		// screen queries by event for those types rather than by a single result.
		switch (list.get(position).getCompetitionType()) {
			case 1:
			case 2:
			case 3:
			case 4:
				// For example, a type-3 row with uId 40 opens ResultDetailFragment with id 40,
				// competitionType 3 and that row's title.
				bundle.putInt("id", list.get(position).getuId());
				bundle.putInt("competitionType", list.get(position).getCompetitionType());
				bundle.putString("title", list.get(position).getTitle());

				ResultDetailFragment resultDetailFragment = new ResultDetailFragment();
				resultDetailFragment.setArguments(bundle);

				ft.replace(R.id.container, resultDetailFragment, "ResultDetailFragment");
				ft.addToBackStack("ResultDetailFragment");
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				// ResultSubFragment builds its query from eventId and competitionType. It needs
				// the title only to hand on to the detail screen.
				bundle.putInt("eventId", getArguments().getInt("eventId"));
				bundle.putInt("competitionType", list.get(position).getCompetitionType());
				bundle.putString("title", list.get(position).getTitle());

				ResultSubFragment resultSubFragment = new ResultSubFragment();
				resultSubFragment.setArguments(bundle);

				ft.replace(R.id.container, resultSubFragment, "ResultSubFragment");
				ft.addToBackStack("ResultSubFragment");
				break;
			case 13:
				bundle.putInt("eventId", getArguments().getInt("eventId"));
				bundle.putInt("competitionType", list.get(position).getCompetitionType());

				EventSummaryFragment eventSummaryFragment = new EventSummaryFragment();
				eventSummaryFragment.setArguments(bundle);

				// This uses the same tag and back stack name as types 5–12, so
				// findFragmentByTag("ResultSubFragment") may return an EventSummaryFragment.
				ft.replace(R.id.container, eventSummaryFragment, "ResultSubFragment");
				ft.addToBackStack("ResultSubFragment");
				break;
		}

		// A type outside 1–13, such as 0 or 14, matches no case, so an empty transaction is
		// committed and the screen stays as it is.
		ft.commit();
	}

}
