/*
 * Hosts the app's fragment stack in R.id.container and handles login, logout and the shortcut to
 * the add-catch screen. onCreate starts the stack with YearsFragment, but only without saved
 * state, because a restored activity gets its fragments back from the FragmentManager. The screens
 * pushed in these files use the same string as tag and back-stack name, which lets the handlers
 * here find the top fragment from the last back-stack entry. Login state lives in static Config
 * fields. After a login or logout, the top fragment is detached and re-attached so it rebuilds and
 * reloads with the new state. The catch icon is shown only while Config.PrivCatch is non-zero.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity implements View.OnLongClickListener, View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Above API 9 the thread policy is replaced with one that permits everything, so
        // StrictMode does not flag the blocking request calls that the fragments and dialogs make
        // on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);  
        }
        
        // set a OnLongClickListener to logo
        findViewById(R.id.iv_fish_logo).setOnLongClickListener(this);
        // set a OnClickListener to catch
        findViewById(R.id.iv_fish_catch).setOnClickListener(this);
        // Reflects privileges already held in the static Config, which keep their values when the
        // activity is recreated.
        if (Config.PrivCatch == 0)
        {
            findViewById(R.id.iv_fish_catch).setVisibility(View.GONE);
        }
        else
        {
        	findViewById(R.id.iv_fish_catch).setVisibility(View.VISIBLE);
        }
        // first time we need to handle this object
        if (savedInstanceState == null)
        {
            // add initial fragment
            getFragmentManager().beginTransaction()
            .add(R.id.container, new YearsFragment(), "YearsFragment")
            .addToBackStack("YearsFragment")
            .commit();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // not allowed to go back while fragment refresh is in progress
        if (!Config.isRefreshing)
        {
            // A count of 1 means only the initial YearsFragment entry is left; popping it would
            // empty the container, so the activity finishes instead. While Config.isRefreshing is
            // true, back presses are ignored entirely.
            if (getFragmentManager().getBackStackEntryCount() == 1)
            {
                this.finish();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public boolean onLongClick(View v)
    {
        // log in if not logged in yet, otherwise offer to log out
        if (Config.UserId == 0)
        {
            // When not logged in (Config.UserId is 0), shows the login form; otherwise the else
            // branch asks for confirmation to log out.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Bejelentkezés");
            builder.setView(this.getLayoutInflater().inflate(R.layout.layout_login, null, false))
            // add login button
            .setPositiveButton("Belépés", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The credentials are posted as form fields, so JSONParser issues a POST
                    // rather than a GET.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", ((EditText)((AlertDialog)dialog).findViewById(R.id.username)).getText().toString()));
                    params.add(new BasicNameValuePair("password", ((EditText)((AlertDialog)dialog).findViewById(R.id.password)).getText().toString()));

                    String url = String.format("%sapi/login.php", Config.BaseURL);
                    ArrayList<RecordObject> list = JSONParser.parseJSON(url, params);
                    
                    // Login succeeds only when the first record's res equals "OK", ignoring case.
                    // An empty list from a failed request or an unparseable reply leaves Config
                    // untouched.
                    if (list.size() > 0)
                    {
                        if (list.get(0).getLoginRes().compareToIgnoreCase("OK") == 0)
                        {
                            // The user id and both privilege values all come from that same first
                            // record.
                            Config.UserId = list.get(0).getuId();
                            Config.PrivEvents = list.get(0).getPrivEvents();
                            Config.PrivCatch = list.get(0).getPrivCatch();
                            
                            // The last back-stack entry's name doubles as the top fragment's tag.
                            // Detaching and re-attaching that fragment recreates its view, so its
                            // onActivityCreated runs loadData again and the admin query variants
                            // take effect.
                            FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                            Fragment currentFragment = getFragmentManager().findFragmentByTag(backStackEntry.getName());
                            getFragmentManager().beginTransaction()
                            .detach(currentFragment)
                            .attach(currentFragment)
                            .commit();

                            if (Config.PrivCatch == 0)
                            {
                                findViewById(R.id.iv_fish_catch).setVisibility(View.GONE);
                            }
                            else
                            {
                            	findViewById(R.id.iv_fish_catch).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            })
            // add cancel button
            .setNegativeButton("Mégsem", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Valóban ki akar jelentkezni?")
            // add confirm button
            .setPositiveButton("Igen", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Zeroing all three returns the Config checks in these files (admin queries,
                    // status editing, catch icon) to the logged-out state.
                    Config.UserId = 0;
                    Config.PrivEvents = 0;
                    Config.PrivCatch = 0;                    
                    
                    FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                    Fragment currentFragment = getFragmentManager().findFragmentByTag(backStackEntry.getName());
                    getFragmentManager().beginTransaction()
                    .detach(currentFragment)
                    .attach(currentFragment)
                    .commit();
                    
                    // Hidden unconditionally because PrivCatch is now 0.
                    findViewById(R.id.iv_fish_catch).setVisibility(View.GONE);
                }
            })
            // add cancel button
            .setNegativeButton("Nem", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        return false;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_fish_catch:
            {
                // The top fragment is found the same way as after login. Its tag is compared
                // case-insensitively, so repeated taps do not push a second AddCatchFragment onto
                // the stack.
                FragmentManager.BackStackEntry backStackEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                Fragment currentFragment = getFragmentManager().findFragmentByTag(backStackEntry.getName());
                // proceed with next fragment if not in it yet
                if (!currentFragment.getTag().equalsIgnoreCase("AddCatchFragment"))
                {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    AddCatchFragment addCatchFragment = new AddCatchFragment();
                    // The bundle is empty; AddCatchFragment gets no arguments from here.
                    addCatchFragment.setArguments(args);
                    ft.replace(R.id.container, addCatchFragment, "AddCatchFragment");
                    ft.addToBackStack("AddCatchFragment");
                    ft.commit();
                }
                break;
            }
        }
    }
    
}
