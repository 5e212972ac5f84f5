/*
 * Shows the individual catches of one participant for one event and fish species, using ids from
 * the fragment arguments. loadData builds the request URL, adds admin=1 when Config.PrivCatch is
 * 1, and sets a new list adapter on each run. Tapping a row that has photos opens
 * ShowImagesFragment on the back stack. A long press offers deletion when Config.PrivEvents is
 * positive and reloads afterwards, and swipe-to-refresh reloads after a 500 ms delay.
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
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CatchDetailFragment extends Fragment implements  AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private ListView listView = null;
    private Context context;
    /**
     * Backs both the adapter and the click handlers, so positions from the list view index into
     * it; every reload replaces it.
     */
    private ArrayList<RecordObject> list;
    private SwipeRefreshLayout swipeRefreshLayout;

    public CatchDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_catch_detail, container, false);
        context = container.getContext();

        return view;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) view.findViewById(R.id.lv_catch_detail);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container_catch_detail);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load happens here rather than in onCreateView because listView is only looked
        // up in this method.
        loadData();
    }

    @SuppressLint("DefaultLocale")
    public void loadData(){
        String url;
        // Arguments must carry eventId, participantId and fishId; a missing key reads as 0 and
        // goes into the URL as such.
        if (Config.PrivCatch == 1)
            url = String.format("%sapi/fogas_reszletes.php?esemeny=%d&resztvevo=%d&hal=%d&admin=1", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"), getArguments().getInt("fishId"));
        else
            url = String.format("%sapi/fogas_reszletes.php?esemeny=%d&resztvevo=%d&hal=%d", Config.BaseURL, getArguments().getInt("eventId"), getArguments().getInt("participantId"), getArguments().getInt("fishId"));
        list = JSONParser.parseJSON(url);
        listView.setAdapter(new AdapterCatchDetailList(context, list));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Tapping a row without photos does nothing.
        if (list.get(position).getPhotos().size() != 0)
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Bundle args = new Bundle();

            // The photo list goes to ShowImagesFragment under the key photos, and addToBackStack
            // lets Back return to this list.
            args.putStringArrayList("photos", list.get(position).getPhotos());

            ShowImagesFragment showImageFragment = new ShowImagesFragment();
            showImageFragment.setArguments(args);
            ft.replace(R.id.container, showImageFragment, "ShowImageFragment");
            ft.addToBackStack("ShowImageFragment");

            ft.commit();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Copied into a final local so the anonymous dialog listener can read it.
        final int pos = position;
        if (Config.PrivEvents>0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("Biztosan törli a fogást?").setPositiveButton("Igen", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    String url = String.format("%sapi/fogas_del.php", Config.BaseURL);
                    List<NameValuePair> fields = new ArrayList<NameValuePair>();
                    // The row's uId names the catch to delete; after the POST the list is reloaded
                    // so the removed row disappears.
                    fields.add(new BasicNameValuePair("id", String.valueOf(list.get(pos).getuId())));
                    Utils.httpPostContents(url, fields);
                    loadData();
                }
            }).setNegativeButton("Nem", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            // True marks the long press as handled; without delete rights the method returns false
            // and shows nothing.
            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        // Config.isRefreshing stays true until the delayed reload finishes; the Handler posts to
        // the looper of the thread that created it.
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
