/*
 * Shows the catch summary for one event in a pull-to-refresh list. onCreateView inflates the
 * layout and keeps the container's context. onActivityCreated hides the activity's btn_stat view,
 * wires the swipe listener and calls loadData. Each refresh repeats the load after a short delay,
 * and every load fetches and parses the server's JSON synchronously on the calling thread.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class EventCatchSummaryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView = null;
    private View view;
    private Context context;
    private ArrayList<RecordObject> list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_event_catch_summary, container, false);
        // Kept for building the adapter in loadData; container must be non-null, which holds when
        // the fragment is placed into a layout container.
        context = container.getContext();
        return view;
    }
    
    @SuppressLint({"DefaultLocale", "InlinedApi"})
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // init swipe to refresh functionality
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container_event_catch_summary);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView)view.findViewById(R.id.lv_event_catch_summary);
        getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);
        loadData();
    }

    /**
     * Requires an "eventId" int argument; if the bundle lacks it, getInt yields 0 and the query
     * carries 0. Each call replaces list and sets a fresh adapter.
     */
    @SuppressLint("DefaultLocale")
	public void loadData()
    {
        // build connection string
        String url = String.format("%sapi/statisztika.php?esemeny=%d", Config.BaseURL, getArguments().getInt("eventId"));
        // load & parse data from json
        list = JSONParser.parseJSON(url);
        // make a new catch summary adapter with processed data
        listView.setAdapter(new AdapterCatchSummaryList(context, list));
    }
    
    @Override
    public void onRefresh()
    {
        // reload after a short delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadData();
                // Stopped only after loadData returns, so the spinner stays up through the whole
                // blocking reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500L);
    }
    
}
