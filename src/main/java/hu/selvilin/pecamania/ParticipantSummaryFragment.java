/*
 * Shows one participant's result rows for an event. onCreateView inflates the layout and keeps the
 * container's Context, then onActivityCreated finds the list, hides the activity's btn_stat button
 * and calls loadData. The creator must set the eventId, participantId and competitionType
 * arguments, because loadData reads all three to build its query.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class ParticipantSummaryFragment extends Fragment {

	private View view;

	private ListView listView = null;
	private ArrayList<RecordObject> list;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_participant_summary, container, false);

		context = container.getContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView)view.findViewById(R.id.lv_participiant_summary);

		// btn_stat belongs to the activity, not to this fragment's view, so it stays hidden until
		// a later screen changes it.
		getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);

		loadData();
	}

	@SuppressLint("DefaultLocale")
	public void loadData() {
		String URL;

		// A nonzero Config.UserId adds admin=1; otherwise the same three parameters go without it.
		// For example, eventId 5, participantId 9 and type 2 give
		// eredmenyek.php?esemeny=5&resztvevo=9&type=2 after Config.BaseURL.
		if (Config.UserId != 0) {
			URL = String.format("%sapi/eredmenyek.php?esemeny=%d&resztvevo=%d&type=%d&admin=1",
					Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"), getArguments().getInt("competitionType"));
		} else {
			URL = String.format("%sapi/eredmenyek.php?esemeny=%d&resztvevo=%d&type=%d",
					Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"), getArguments().getInt("competitionType"));
		}

		list = JSONParser.parseJSON(URL);

		listView.setAdapter(new AdapterResultSummaryList(context, list));
	}

}
