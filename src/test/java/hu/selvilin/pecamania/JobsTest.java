package hu.selvilin.pecamania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.CatchLogServer;

/**
 * The app's jobs (shared/JOBS.md), each through MainActivity against the stub server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
    private CatchLogServer server;
    private MainActivity activity;

    @Before
    public void startAppAgainstStub() throws Exception
    {
        server = CatchLogServer.start(0);
        Config.BaseURL = server.baseUrl();
        Config.UserId = 0;
        Config.PrivEvents = 0;
        Config.PrivCatch = 0;
        Config.isRefreshing = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopStub()
    {
        server.stop();
    }

    /** The texts of a list's rows: the row's TextViews that show, joined by " | ". */
    private String rows(int listId)
    {
        ListView list = (ListView) activity.findViewById(listId);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            all.append(texts(row)).append('\n');
        }
        return all.toString();
    }

    private String texts(View view)
    {
        if (view instanceof TextView)
        {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
        {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty())
                {
                    s.append(s.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return s.toString();
    }

    @Test
    public void job1_start_listsOpenEventsAndYearsForAVisitor()
    {
        assertEquals("2026.04.18 - 2026.04.19 | Repcebánya\n"
                + "2026.12.16 - 2026.12.18 | Tisza-tó\n"
                + "2026.12.17 - 2026.12.19 | Balaton\n"
                + "2026\n"
                + "2025\n", rows(R.id.lv_years));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_stat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fish_catch).getVisibility());
    }
}
