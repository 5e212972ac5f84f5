/*
 * Lists one participant's catch summary rows for an event, loaded with admin=1 added when
 * Config.PrivCatch is 1. The event and participant ids come from the fragment arguments and are
 * passed on when a row is tapped. A row with a nonzero uId opens CatchDetailFragment for that fish
 * id. A row whose uId is 0 opens ParticipantSummaryFragment with competitionType 15 instead.
 * Swipe-to-refresh reloads after a 500 ms delay.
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

public class CatchSummaryFragment extends Fragment implements  AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private ListView listView = null;
    private Context context;
    private ArrayList<RecordObject> list;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CatchSummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_catch_summary, container, false);
        context = container.getContext();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_catch_summary);
        // Only taps are handled; this screen offers no long-press action.
        listView.setOnItemClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_catch_summary);
        swipeRefreshLayout.setOnRefreshListener(this);

        loadData();
    }

    @SuppressLint("DefaultLocale")
    public void loadData(){
        String url;

        if (Config.PrivCatch == 1)
            url = String.format("%sapi/fogas_summary.php?esemeny=%d&resztvevo=%d&admin=1", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"));
        else
            url = String.format("%sapi/fogas_summary.php?esemeny=%d&resztvevo=%d", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"));

        // Each load replaces list, so tap positions always index the latest result.
        list = JSONParser.parseJSON(url);
        listView.setAdapter(new AdapterCatchSummaryList(context, list));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
       FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();

        args.putInt("eventId",getArguments().getInt("eventId"));
        args.putInt("participantId",getArguments().getInt("participantId"));

        // A nonzero uId is passed on as fishId for the detail screen; zero routes to the
        // participant summary instead.
        if (list.get(position).getuId() != 0)
        {
            args.putInt("fishId",list.get(position).getuId());
            CatchDetailFragment catchDetailFragment = new CatchDetailFragment();
            catchDetailFragment.setArguments(args);
            ft.replace(R.id.container, catchDetailFragment, "CatchDetailFragment");
            ft.addToBackStack("CatchDetailFragment");
        }
        else
        {
            // The participant summary gets the same event and participant ids plus competitionType
            // 15.
            args.putInt("competitionType",15);
            ParticipantSummaryFragment participantSummaryFragment = new ParticipantSummaryFragment();
            participantSummaryFragment.setArguments(args);
            ft.replace(R.id.container, participantSummaryFragment, "ParticipantSummaryFragment");
            ft.addToBackStack("ParticipantSummaryFragment");
        }

        // Both branches add the new fragment to the back stack, so Back returns to this summary.
        ft.commit();
    }

    @Override
    public void onRefresh() {
        // Raises the shared refresh flag, reloads after 500 ms, then clears both the flag and the
        // spinner.
        Config.isRefreshing = true;
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                loadData();
                swipeRefreshLayout.setRefreshing(false);
                Config.isRefreshing = false;
            }
        }, 500);
    }
}
