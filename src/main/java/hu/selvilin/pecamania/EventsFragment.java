/*
 * Lists the events of one year and type, and lets the user open an event or, with event
 * privileges, change its status. loadData builds the query from the "year" and "type" arguments
 * that GameTypesFragment supplies, parses the response and binds it to the list; the click
 * handlers look items up in that same list by position. A tap opens ResultsFragment or
 * ParticipantsFragment depending on the event's status. A long press shows a status picker that
 * posts the choice and reloads, and a swipe reloads after a short delay.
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

public class EventsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener
{
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView = null;
    private View view;
    private Context context;
    private ArrayList<RecordObject> list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_events, container, false);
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
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container_events);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView = (ListView)view.findViewById(R.id.lv_events);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadData();
    }

    public void loadData()
    {
        // build connection string
        String url;
        
        // Logged-in users (non-zero Config.UserId) get admin=1 added to the query. After a login
        // or logout MainActivity detaches and re-attaches the top fragment, which reruns this
        // method with the new state.
        if (Config.UserId != 0)
        {
			url = String.format("%sapi/esemenyek.php?ev=%d&tipus=%d&admin=1", Config.BaseURL, getArguments().getInt("year"), getArguments().getInt("type"));
        }
        else
        {
        	url = String.format("%sapi/esemenyek.php?ev=%d&tipus=%d", Config.BaseURL, getArguments().getInt("year"), getArguments().getInt("type"));
        }
        // load & parse data from json
        list = JSONParser.parseJSON(url);        
        // make a new EventsList object with processed data        
        listView.setAdapter(new AdapterYearsList(context, list));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Both branches use the same string as fragment tag and back-stack name; MainActivity
        // relies on this to find the top fragment from the last back-stack entry.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // put necessary values in bundle
        args.putInt("eventId", list.get(position).getuId());
        // proceed with next fragment
        if (list.get(position).getEventStatus() == 4)
        {
            // Status 4 goes to the results screen; any other status, including values below 1,
            // goes to the participants screen.
            ResultsFragment resultsFragment = new ResultsFragment();
            resultsFragment.setArguments(args);
            ft.replace(R.id.container, resultsFragment, "ResultsFragment");
            ft.addToBackStack("ResultsFragment");
        }
        else            
        {
            ParticipantsFragment participantsFragment = new ParticipantsFragment();
            participantsFragment.setArguments(args);
            ft.replace(R.id.container, participantsFragment, "ParticipantsFragment");
            ft.addToBackStack("ParticipantsFragment");
        }
        ft.commit();
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
    {
        // make event_status_items array
        final ArrayAdapter<EventStatus> eventList = new ArrayAdapter<EventStatus>(getActivity(), R.layout.layout_simple_list);
        // make id value accessible for inner class
        final int eventId = list.get(position).getuId();
        // make some default items available
        if (list.get(position).getEventStatus() < 4)
        {
            // Statuses 1 to 3 are offered only while the current status is below 4, so an event at
            // 4 or above can only be set to 4.
            eventList.add(new EventStatus(1, "Látható"));
            eventList.add(new EventStatus(2, "Folyamatban"));
            eventList.add(new EventStatus(3, "SILENCE"));
        }
        eventList.add(new EventStatus(4, "Lezárva"));
        // show a dialog for choosing the event status
        if (Config.PrivEvents > 0)
        {
            // The picker is shown only when Config.PrivEvents is above 0, and returning true then
            // consumes the long press; otherwise false leaves it unhandled.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setTitle("Esemény státusz")
            .setAdapter(eventList, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Posts the event id captured at long-press time rather than reading list
                    // again, because loadData may have replaced list by then. The response is
                    // ignored and the list is reloaded straight after.
                    String url = String.format("%sapi/esemeny_state.php", Config.BaseURL);
                    List<NameValuePair> fields = new ArrayList<NameValuePair>();
                    fields.add(new BasicNameValuePair("id", String.valueOf(eventId)));
                    fields.add(new BasicNameValuePair("state", String.valueOf(eventList.getItem(which).getId())));
                    Utils.httpPostContents(url, fields);
                    loadData();
                }
            })
            .create();
            // show it
            alertDialog.show();
            return true;
        }
        return false;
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
                // Runs on the main looper 500 ms after the pull, and the spinner is stopped only
                // once the blocking reload has returned.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500L);
    }
    
}
