/*
 * Lists years and events, opens the next screen on a tap, and lets users with event privileges
 * change an event's status with a long press. A row with a nonzero uId is treated as an event and
 * opens ParticipantsFragment. A row with uId 0 opens GameTypesFragment for its year. The
 * long-press dialog posts the chosen status to esemeny_state.php and then calls loadData so the
 * list is refetched. Swipe-to-refresh reloads the list after 500 ms.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YearsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

	private View view;

	private ListView listView = null;
	/**
	 * loadData and every handler share this list, and tap positions index straight into it.
	 */
	private ArrayList<RecordObject> list;
	private SwipeRefreshLayout swipeRefreshLayout;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_years, container, false);

		context = container.getContext();

		return view;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_years);
		swipeRefreshLayout.setOnRefreshListener(this);

		listView = (ListView) view.findViewById(R.id.lv_years);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loadData();
	}

	public void loadData() {
		String URL;

		// As in ParticipantSummaryFragment, a nonzero Config.UserId adds admin=1.
		// ParticipantsFragment decides the same thing from Config.PrivCatch instead.
		if (Config.UserId != 0) {
			URL = String.format("%sapi/evek.php?admin=1", Config.BaseURL);
		} else {
			URL = String.format("%sapi/evek.php", Config.BaseURL);
		}

		list = JSONParser.parseJSON(URL);

		listView.setAdapter(new AdapterYearsList(context, list));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();

		// uId 0 marks a row with no event id, so the row's year is passed on instead.
		if (list.get(position).getuId() != 0) {
			bundle.putInt("eventId", list.get(position).getuId());

			ParticipantsFragment participantsFragment = new ParticipantsFragment();
			participantsFragment.setArguments(bundle);

			ft.replace(R.id.container, participantsFragment, "ParticipantsFragment");
			ft.addToBackStack("ParticipantsFragment");
		} else {
			bundle.putInt("year", list.get(position).getYear());

			GameTypesFragment gameTypesFragment = new GameTypesFragment();
			gameTypesFragment.setArguments(bundle);

			ft.replace(R.id.container, gameTypesFragment, "GameTypesFragment");
			ft.addToBackStack("GameTypesFragment");
		}

		ft.commit();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final ArrayAdapter<EventStatus> eventList = new ArrayAdapter<EventStatus>(getActivity(), R.layout.layout_simple_list);

		// It is final so that the dialog's click listener can still use it after this method has
		// returned.
		final int eventId = list.get(position).getuId();

		if (eventId != 0) {
			// An event with a status below 4 is offered statuses 1 to 4, while one at 4 or above
			// is offered only 4. For example, status 2 gives four options and status 4 gives one.
			if (list.get(position).getEventStatus() < 4) {
				eventList.add(new EventStatus(1, "Látható"));
				eventList.add(new EventStatus(2, "Folyamatban"));
				eventList.add(new EventStatus(3, "SILENCE"));
			}

			eventList.add(new EventStatus(4, "Lezárva"));

			// The options are built for every event row, but only a positive Config.PrivEvents
			// shows them. Otherwise the method falls through and returns false.
			if (Config.PrivEvents > 0) {
				new AlertDialog.Builder(getActivity())
						.setTitle("Esemény státusz")
						.setAdapter(eventList, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String URL = String.format("%sapi/esemeny_state.php", Config.BaseURL);

								List<NameValuePair> fields = new ArrayList<NameValuePair>();
								fields.add(new BasicNameValuePair("id", String.valueOf(eventId)));
								// which is the tapped position in eventList, so the value sent is
								// that EventStatus's id rather than the position. For example,
								// tapping the last option for a status-2 event sends state 4.
								fields.add(new BasicNameValuePair("state", String.valueOf(eventList.getItem(which).getId())));

								Utils.httpPostContents(URL, fields);

								// Calling loadData after the post refetches the list so the row
								// can show its changed status.
								loadData();
							}
						}).create().show();
				// Returning true marks the long press as consumed, so the ordinary item click does
				// not follow it.
				return true;
			}
		}
		// Without a dialog, returning false reports the long press as not consumed.
		return false;
	}

	@Override
	public void onRefresh() {
		// Unlike ParticipantsFragment, this refresh leaves Config.isRefreshing untouched. It only
		// reloads the list and clears the spinner 500 ms later, on the thread that created the
		// Handler.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 500);
	}
}
