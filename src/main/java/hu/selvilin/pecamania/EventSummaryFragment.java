/*
 * Shows the results of one event in a list that has no refresh gesture. onCreateView inflates the
 * layout and keeps the context, and onActivityCreated hides the activity's btn_stat view and loads
 * once. The request depends on login state held in Config, so the same event's query differs for a
 * logged-in user.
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

public class EventSummaryFragment extends Fragment
{
    private View view;
    private Context context;
    private ListView listView = null;
    private ArrayList<RecordObject> list;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_event_summary, container, false);
        context = container.getContext();
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView)view.findViewById(R.id.lv_event_summary);
        getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);
        loadData();
    }

    @SuppressLint("DefaultLocale")
	public void loadData()
    {
        // build connection string
        String url;
        // A non-zero Config.UserId marks a logged-in user, and only then is admin=1 appended. Both
        // eventId and competitionType come from the arguments, and each is 0 when absent.
        if (Config.UserId != 0)
        {
        	url = String.format("%sapi/eredmenyek.php?esemeny=%d&type=%d&admin=1", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("competitionType"));
        }
        else
        {
        	url = String.format("%sapi/eredmenyek.php?esemeny=%d&type=%d", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("competitionType"));
        }        
        // load & parse data from json
        list = JSONParser.parseJSON(url);
        // make a new result summary adapter with processed data
        listView.setAdapter(new AdapterResultSummaryList(context, list));
    }
}
