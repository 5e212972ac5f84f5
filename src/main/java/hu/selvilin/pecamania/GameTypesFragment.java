/*
 * Lists the game types of a year and opens the matching event list when one is tapped. loadData
 * queries with the "year" argument and keeps the parsed list. onItemClick indexes that list by
 * position to build the next fragment's arguments. A swipe repeats the load after 500 ms.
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

public class GameTypesFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView = null;
    private View view;
    private Context context;
    private ArrayList<RecordObject> list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_game_types, container, false);
        context = container.getContext();
        return view;
    }
    
    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);
        // init swipe to refresh functionality
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container_game_types);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView)view.findViewById(R.id.lv_game_types);
        listView.setOnItemClickListener(this);
        loadData();
    }
    
    /**
     * Needs a "year" int argument, which is 0 when absent. Each call replaces list and the adapter
     * together, so a tapped position indexes the data currently shown.
     */
    public void loadData()
    {
        // build connection string
        String url = String.format("%sapi/jatektipusok.php?ev=%d", Config.BaseURL, getArguments().getInt("year"));
        // load & parse data from json
        list = JSONParser.parseJSON(url);
        // make a new game types adapter with processed data
        listView.setAdapter(new AdapterGameTypesList(context, list));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // "type" and "year" are the keys EventsFragment.loadData reads. The item's id becomes the
        // type: an item with id 3 produces tipus=3 in the next query, together with the item's own
        // year.
        Bundle args = new Bundle();
        // put necessary values in bundle
        args.putInt("type", list.get(position).getuId());
        args.putInt("year", list.get(position).getYear());
        // proceed with next fragment
        EventsFragment eventsFragment = new EventsFragment();
        eventsFragment.setArguments(args);
        ft.replace(R.id.container, eventsFragment, "EventsFragment");
        ft.addToBackStack("EventsFragment");
        ft.commit();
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
                // Reset after loadData so the refresh indicator stays visible through the blocking
                // reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500L);
    }
    
}
