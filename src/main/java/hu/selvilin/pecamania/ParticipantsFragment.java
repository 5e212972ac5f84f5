/*
 * Lists the participants of one event and opens a detail screen for the tapped row.
 * onActivityCreated wires the tap listener and the swipe-to-refresh listener, then calls loadData.
 * loadData keeps the fetched list in a field so that onItemClick can read the tapped record by
 * position. A row with a nonzero uId opens CatchSummaryFragment for that participant, and a row
 * with uId 0 opens EventSummaryFragment for the whole event. A refresh reloads the same URL after
 * a short delay.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class ParticipantsFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private View view;

	private ListView listView = null;
	/**
	 * loadData replaces this list each time it runs. onItemClick indexes into it, so it has to
	 * match what the adapter is showing.
	 */
	private ArrayList<RecordObject> list;
	private SwipeRefreshLayout swipeRefreshLayout;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_participants, container, false);

		context = container.getContext();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_participients);
		listView.setOnItemClickListener(this);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_participants);
		swipeRefreshLayout.setOnRefreshListener(this);

		loadData();
	}

	@SuppressLint("DefaultLocale")
	public void loadData() {
		String URL;

		// Only a Config.PrivCatch of exactly 1 adds admin=1. Any other value, 0 included, sends
		// only the event id.
		if (Config.PrivCatch == 1) {
			URL = String.format("%sapi/resztvevok.php?id=%d&admin=1",
					Config.BaseURL, getArguments().getInt("eventId"));
		} else {
			URL = String.format("%sapi/resztvevok.php?id=%d",
					Config.BaseURL, getArguments().getInt("eventId"));
		}

		list = JSONParser.parseJSON(URL);

		listView.setAdapter(new AdapterParticipantsList(context, list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();

		bundle.putInt("eventId", getArguments().getInt("eventId"));
		// A row with uId 0 has no participant id to pass, so it opens the event-wide summary
		// instead, with competitionType fixed at 14.
		if (list.get(position).getuId() != 0) {
			bundle.putInt("participantId", list.get(position).getuId());

			CatchSummaryFragment catchSummaryFragment = new CatchSummaryFragment();
			catchSummaryFragment.setArguments(bundle);

			// Adding the replacement to the back stack lets the back button return to this list.
			ft.replace(R.id.container, catchSummaryFragment, "CatchSummaryFragment");
			ft.addToBackStack("CatchSummaryFragment");
		} else {
			bundle.putInt("competitionType", 14);

			EventSummaryFragment eventSummaryFragment = new EventSummaryFragment();
			eventSummaryFragment.setArguments(bundle);

			ft.replace(R.id.container, eventSummaryFragment, "EventSummaryFragment");
			ft.addToBackStack("EventSummaryFragment");
		}

		ft.commit();
	}

	@Override
	public void onRefresh() {
		// The shared Config.isRefreshing flag stays true from the start of the pull until the
		// delayed reload has finished and the spinner is cleared.
		Config.isRefreshing = true;

		Handler handler = new Handler();
		// The Handler is created on the calling thread, so the reload runs on that thread 500 ms
		// later. The spinner is turned off only after loadData returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				swipeRefreshLayout.setRefreshing(false);
				Config.isRefreshing = false;
			}
		}, 500);
	}

}
