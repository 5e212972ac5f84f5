/*
 * Drives the app end to end under Robolectric. Before each test it starts a fresh stub server,
 * points Config.BaseURL at it, resets the static login and refresh flags, and builds MainActivity.
 * The tests then act on screens through list clicks, long presses, dialog choices and taps.
 * Helpers read what a list shows by rendering each adapter row and collecting its visible text.
 * Every UI action is followed by idling the main looper, so fragment changes and reloads finish
 * before the assertions run. Some tests also change server data directly through Utils, the same
 * calls the app makes, and then reload the screen with a pull-down.
 */
package hu.selvilin.pecamania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CatchLogServer;

/**
 * The app's jobs (shared/JOBS.md), each through MainActivity against the stub server of stubs/.
 * The stub's seed: visitors' years list = Repcebánya (status 1), Tisza-tó (2), Balaton (3), 2026, 2025;
 * 2025's closed "Egyéni verseny" event is Orosi Tó (id 1).
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
    private CatchLogServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startAppAgainstStub() throws Exception
    {
        // The server must be running and Config.BaseURL set before setup, because job1 reads the
        // first list straight after the activity is created.
        server = CatchLogServer.start(0);
        Config.BaseURL = server.baseUrl();
        // Config fields are static, so without these resets the login and privilege values left by
        // an earlier test would carry over into this one.
        Config.UserId = 0;
        Config.PrivEvents = 0;
        Config.PrivCatch = 0;
        // Reset as well, because job18 sets isRefreshing and Back handling depends on it.
        Config.isRefreshing = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the work queued during setup finish, so the years list is filled before any test
        // reads it.
        idle();
    }

    @After
    public void stopStub()
    {
        // JUnit runs this after every test, including one whose assertion failed, so the stub is
        // always shut down.
        server.stop();
    }

    private void idle()
    {
        // Runs the tasks waiting on the main looper now, so whatever the last action started is
        // done before the next line checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen()
    {
        // The shown screen is whichever fragment sits in R.id.container, and tests check its class
        // to see which screen a tap opened.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private void back()
    {
        // Pops at once instead of scheduling the pop, so screen() on the next line already sees
        // the previous fragment.
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    /** The texts of a list's rows: each row's TextViews that show and are not empty, joined by " | ". */
    private String rows(int listId)
    {
        ListView list = (ListView) activity.findViewById(listId);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Each row is built fresh with a null convertView, so no recycled view can bring in
            // text from another row. Each row ends with a newline, so two game-type rows read
            // "Egyéni verseny\nCsapatverseny\n".
            all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    private String texts(View view)
    {
        if (view instanceof TextView)
        {
            // A TextView counts only when VISIBLE, so labels that are hidden or GONE add nothing
            // to the row's text.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder s = new StringBuilder();
        // The loop condition also checks instanceof, so a view that is neither a TextView nor a
        // ViewGroup, such as an ImageView, gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            String t = texts(((ViewGroup) view).getChildAt(i));
            // Empty children are skipped before joining, so children reading "a", "" and "b" give
            // "a | b" rather than "a |  | b".
            if (!t.isEmpty())
            {
                s.append(s.length() > 0 ? " | " : "").append(t);
            }
        }
        return s.toString();
    }

    private View row(int listId, int position)
    {
        ListView list = (ListView) activity.findViewById(listId);
        // A fresh row view, which the click and long-click helpers pass to the list as the clicked
        // view.
        return list.getAdapter().getView(position, null, list);
    }

    private void click(int listId, int position)
    {
        ListView list = (ListView) activity.findViewById(listId);
        // Passes the position as the id too, matching adapters whose getItemId returns the
        // position, as AdapterGameTypesList does.
        list.performItemClick(row(listId, position), position, position);
        idle();
    }

    /** Returns whether the list's listener consumed the long press, so that no item click follows it. */
    private boolean longClick(int listId, int position)
    {
        ListView list = (ListView) activity.findViewById(listId);
        // Calls the list's long-click listener directly, so the list must have one set even for a
        // visitor. job5 relies on that listener opening no dialog when nobody is logged in.
        boolean consumed = list.getOnItemLongClickListener().onItemLongClick(list, row(listId, position), position, position);
        idle();
        return consumed;
    }

    private void tap(int viewId)
    {
        // performClick runs the view's click listener even if the view is GONE, so tests check
        // visibility on their own.
        activity.findViewById(viewId).performClick();
        idle();
    }

    private void pullDown()
    {
        ((SwipeRefreshLayout.OnRefreshListener) screen()).onRefresh();
        // Moves the looper clock 500 ms forward, which also runs tasks scheduled with a delay up
        // to then. job8 shows that the reload only lands after this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void login(String username, String password)
    {
        // A long press on the fish logo opens the login dialog. When a user is already logged in,
        // the same press opens the logout dialog, as job3 uses.
        activity.findViewById(R.id.iv_fish_logo).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(username);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        // The positive button sends the username and password, and idling lets the answer update
        // Config and reload the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The items of the dialog list that is open; then picks the item at position. */
    private List<String> choose(int position)
    {
        // Takes the newest dialog, so the choice is made in the list that the last tap or long
        // press opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = dialog.getListView().getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++)
        {
            // Items are read through toString(), which for EventStatus and its subclasses is the
            // label the dialog shows.
            texts.add(items.getItem(i).toString());
        }
        // The labels are collected before the click, because picking an item may close the dialog.
        shadowOf(dialog).clickOnItem(position);
        idle();
        return texts;
    }

    private String text(int viewId)
    {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private int flag(View row)
    {
        // Gives the drawable resource id the flag image was set from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId();
    }

    /** One participant row of that type whose country is empty. */
    private static ArrayList<RecordObject> noCountry(int type)
    {
        RecordObject participant = new RecordObject();
        participant.setuId(1);
        participant.setCompetitionType(type);
        // An empty string, not null, is the country value whose missing flag the tests check.
        participant.setCountry("");
        return new ArrayList<RecordObject>(Arrays.asList(participant));
    }

    /** The flag drawable of an adapter's first row. */
    private static Object firstFlag(Adapter adapter)
    {
        // Passes null as both convertView and parent, so the adapter must inflate the row without
        // a parent to attach to.
        return ((ImageView) adapter.getView(0, null, null).findViewById(R.id.iv_flag)).getDrawable();
    }

    private static byte[] jpeg(int width, int height) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank image of the given size. Tests only compare the decoded width, so its pixels
        // don't matter.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Logs a catch on the stub server, as the app's upload does. */
    private static void addCatch(int event, int participant, int fish, int pieces, int grams, byte[] photo)
    {
        // Uses the app's own multipart upload, so the stub gets the fields esemeny, resztvevo,
        // hal, darab and suly. A null photo leaves the foto part out.
        Utils.upload(Config.BaseURL + "api/fogas_add.php", fields("esemeny", event, "resztvevo", participant, "hal", fish,
                "darab", pieces, "suly", grams), photo);
    }

    private static void setStatus(int event, int status)
    {
        // A status change goes to the server as a url-encoded POST of id and state.
        Utils.httpPostContents(Config.BaseURL + "api/esemeny_state.php", fields("id", event, "state", status));
    }

    private static List<NameValuePair> fields(Object... keysAndValues)
    {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        // Reads the arguments in pairs, key then value, so an odd count makes keysAndValues[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            // Values pass through String.valueOf, so an int such as 12000 is sent as the text
            // "12000".
            fields.add(new BasicNameValuePair((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1])));
        }
        return fields;
    }

    /** Years list → 2025 (the last row) → "Egyéni verseny" → Orosi Tó, the closed event: its results. */
    private void openResultsOfOrosiTo()
    {
        // The last row is found by count, not by a fixed position, so the click still lands on
        // 2025 after a login adds event rows above it, as in job15.
        click(R.id.lv_years, ((ListView) activity.findViewById(R.id.lv_years)).getAdapter().getCount() - 1);
        click(R.id.lv_game_types, 0);
        click(R.id.lv_events, 0);
    }

    /** Logs in as the catch recorder and opens the add-catch screen, with the device's media provider in place. */
    private void openAddCatch()
    {
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        // The account must have catch privilege, because the catch icon only shows for such users
        // (see job2 and job3).
        login("rogzito", "fogas");
        tap(R.id.iv_fish_catch);
    }

    /** Ticks the photo box and answers the camera it starts with a JPEG of that size; returns the camera's intent. */
    private Intent takePhoto(int width, int height) throws Exception
    {
        tap(R.id.cb_foto);
        // Takes the intent the photo checkbox started, which carries in EXTRA_OUTPUT the file URI
        // where the app expects the picture.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The JPEG is written to that path before success is reported, so the app finds a picture
        // there when it handles the result.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg(width, height));
        // Returns RESULT_OK with no data intent, which is what a camera that wrote to EXTRA_OUTPUT
        // sends back.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        return camera;
    }

    @Test
    public void job1_start_listsOpenEventsAndYearsForAVisitor()
    {
        // The open events come first, each as dates | place, then the year rows with the newest
        // first. A visitor sees no status label on any row.
        assertEquals("2026.04.18 - 2026.04.19 | Repcebánya\n"
                + "2026.12.16 - 2026.12.18 | Tisza-tó\n"
                + "2026.12.17 - 2026.12.19 | Balaton\n"
                + "2026\n"
                + "2025\n", rows(R.id.lv_years));
        // A visitor sees neither the statistics button nor the catch icon.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_stat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fish_catch).getVisibility());
    }

    @Test
    public void job2_logIn_wrongPasswordChangesNothing_rightOneReloadsAsAdminAndShowsCatchIcon()
    {
        // A wrong password must leave the static login state as it was and keep the privileged
        // Velencei-tó event hidden.
        login("admin", "not-the-password");
        assertEquals(0, Config.UserId);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fish_catch).getVisibility());
        assertFalse(rows(R.id.lv_years).contains("Velencei-tó"));

        login("admin", "admin123");
        assertEquals(1, Config.UserId);
        assertEquals(1, Config.PrivEvents);
        assertEquals(1, Config.PrivCatch);
        // After login each event row gains a status label, and an event that only privileged users
        // see appears.
        assertTrue(rows(R.id.lv_years).contains("2026.04.18 - 2026.04.19 | Repcebánya | Látható\n"));
        assertTrue(rows(R.id.lv_years).contains("2027.03.01 - 2027.03.02 | Velencei-tó | Frissen felvéve\n"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_fish_catch).getVisibility());
    }

    @Test
    public void job3_logOut_resetsPrivilegesReloadsAndHidesCatchIcon()
    {
        login("admin", "admin123");
        // Logged in now, the same long press opens the logout dialog, and its positive button logs
        // out.
        activity.findViewById(R.id.iv_fish_logo).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, Config.UserId);
        assertEquals(0, Config.PrivEvents);
        assertEquals(0, Config.PrivCatch);
        assertFalse(rows(R.id.lv_years).contains("Velencei-tó"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_fish_catch).getVisibility());
    }

    @Test
    public void job4_yearsList_yearRowOpensGameTypes_eventRowOpensParticipants_pullDownReloads()
    {
        // Position 3 is the year 2026, because the three event rows come before the year rows.
        click(R.id.lv_years, 3);
        assertTrue(screen() instanceof GameTypesFragment);
        assertEquals("Egyéni verseny\nCsapatverseny\n", rows(R.id.lv_game_types));

        back();
        // Position 0 is the Repcebánya event. An event row opens participants directly, without
        // the game-types screen.
        click(R.id.lv_years, 0);
        assertTrue(screen() instanceof ParticipantsFragment);
        assertEquals("Összesítő\n1. Szabó Anna | 0 gramm\n2. Popescu Ion | 0 gramm\n", rows(R.id.lv_participients));

        back();
        // Setting event 3 to status 4 on the server removes Repcebánya from the list once the
        // pull-down reloads it.
        setStatus(3, 4);
        pullDown();
        assertFalse(rows(R.id.lv_years).contains("Repcebánya"));
    }

    @Test
    public void job5_eventStatus_longPressOffersStatusesOnlyWithPrivilegeAndSendsTheChosenOne()
    {
        // Before login the long press opens no dialog at all.
        longClick(R.id.lv_years, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        login("admin", "admin123");
        // The listener returns true, so the press is consumed and no item click opens the event as
        // well.
        assertTrue(longClick(R.id.lv_years, 0));
        // An open event offers four statuses. Picking position 1 sends that status, and the row's
        // label changes to it.
        assertEquals(Arrays.asList("Látható", "Folyamatban", "SILENCE", "Lezárva"), choose(1));
        assertTrue(rows(R.id.lv_years).startsWith("2026.04.18 - 2026.04.19 | Repcebánya | Folyamatban\n"));

        // a closed event is offered "Lezárva" alone, and its id 4 is sent, not the position 0
        openResultsOfOrosiTo();
        // Back from the results returns to the 2025 events list, where the closed event can be
        // long-pressed.
        back();
        assertTrue(longClick(R.id.lv_events, 0));
        assertEquals(Arrays.asList("Lezárva"), choose(0));
        assertEquals("2025.05.10 - 2025.05.11 | Orosi Tó | Lezárva\n", rows(R.id.lv_events));
    }

    @Test
    public void job6_gameTypes_tapOpensEventsOfThatYearAndType_pullDownReloads()
    {
        // Position 4 is 2025, the last row.
        click(R.id.lv_years, 4);
        assertEquals("Egyéni verseny\nCsapatverseny\n", rows(R.id.lv_game_types));
        // Game types appear only while the year still has a visible event of that type, as the
        // reload after this status change shows.
        setStatus(2, 0);
        pullDown();
        assertEquals("Egyéni verseny\n", rows(R.id.lv_game_types));

        click(R.id.lv_game_types, 0);
        assertTrue(screen() instanceof EventsFragment);
        assertEquals("2025.05.10 - 2025.05.11 | Orosi Tó\n", rows(R.id.lv_events));
    }

    @Test
    public void job7_events_closedEventOpensResults_otherOpensParticipants()
    {
        // Orosi Tó is closed, so its row opens the results rather than the participants.
        openResultsOfOrosiTo();
        assertTrue(screen() instanceof ResultsFragment);

        // Three Back presses return from the results through events and game types to the years
        // list.
        back();
        back();
        back();
        click(R.id.lv_years, 3);
        click(R.id.lv_game_types, 1);
        assertEquals("2026.12.17 - 2026.12.19 | Balaton\n", rows(R.id.lv_events));
        click(R.id.lv_events, 0);
        assertTrue(screen() instanceof ParticipantsFragment);
        // Team events list team names, and totals use a comma as the thousands separator, so 5200
        // grams reads 5,200.
        assertEquals("Összesítő\n1. Balatoni Pontyosok | 5,200 gramm\n2. Alpesi Horgászok | 0 gramm\n", rows(R.id.lv_participients));
    }

    @Test
    public void job8_participants_standingsOpenSummaries_pullDownReloadsAndBackWaits()
    {
        // Position 1 is the Tisza-tó event.
        click(R.id.lv_years, 1);
        assertEquals("Összesítő\n1. Tóth Gábor | 10,400 gramm\n2. Horváth Marko | 7,700 gramm\n3. Kováč Milan | 0 gramm\n",
                rows(R.id.lv_participients));
        // The third row's flag comes from R.drawable.hr, while the row built by noCountry has no
        // drawable at all.
        assertEquals(R.drawable.hr, flag(row(R.id.lv_participients, 2)));
        assertNull(firstFlag(new AdapterParticipantsList(activity, noCountry(0))));

        // Row 0 is the summary row. It opens the event summary, whose arguments carry
        // competitionType 14.
        click(R.id.lv_participients, 0);
        assertTrue(screen() instanceof EventSummaryFragment);
        assertEquals(14, screen().getArguments().getInt("competitionType"));

        back();
        // A participant row opens that participant's catch summary, and row 2 carries
        // participantId 10.
        click(R.id.lv_participients, 2);
        assertTrue(screen() instanceof CatchSummaryFragment);
        assertEquals(10, screen().getArguments().getInt("participantId"));

        back();
        // A 12,000 g catch for participant 11 should put them in first place after the reload.
        addCatch(4, 11, 3, 1, 12000, null);
        ((SwipeRefreshLayout.OnRefreshListener) screen()).onRefresh();
        // Back pressed while the refresh is still running is ignored, so the activity stays open
        // on the same screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Letting the delayed reload finish clears Config.isRefreshing and shows the new
        // standings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(Config.isRefreshing);
        assertTrue(rows(R.id.lv_participients).startsWith("Összesítő\n1. Kováč Milan | 12,000 gramm\n"));
    }

    @Test
    public void job9_catchSummary_fishOpensDetails_headerOpensParticipantSummary()
    {
        click(R.id.lv_years, 1);
        // Row 1 is the participant in first place, whose catch summary has a header row and one
        // species.
        click(R.id.lv_participients, 1);
        // The two seeded catches of 6,100 and 4,300 grams add up to the 10,400 shown here.
        assertEquals("Összesítő\nPonty | 2 db | 10,400 gramm\n", rows(R.id.lv_catch_summary));

        // Row 1 is the first species, and its arguments carry fishId 1.
        click(R.id.lv_catch_summary, 1);
        assertTrue(screen() instanceof CatchDetailFragment);
        assertEquals(1, screen().getArguments().getInt("fishId"));

        back();
        // The header row opens the participant summary instead of a species.
        click(R.id.lv_catch_summary, 0);
        assertTrue(screen() instanceof ParticipantSummaryFragment);
        assertEquals(15, screen().getArguments().getInt("competitionType"));
    }

    @Test
    public void job10_catchDetails_photoRowOpensPhotos_longPressDeletesWithPrivilege() throws Exception
    {
        // A third catch with a photo, for the same participant and species, is listed after the
        // two seeded ones.
        addCatch(4, 9, 1, 1, 2500, jpeg(40, 30));
        click(R.id.lv_years, 1);
        click(R.id.lv_participients, 1);
        click(R.id.lv_catch_summary, 1);
        assertTrue(rows(R.id.lv_catch_detail).startsWith("1 db | 6,100 gramm | 2026.12.16 08:20\n1 db | 4,300 gramm | 2026.12.16 13:50\n"));
        // Rows without photos hide their arrow with INVISIBLE, which keeps the row's layout, while
        // the photo row shows its arrow.
        assertEquals(View.INVISIBLE, row(R.id.lv_catch_detail, 0).findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.lv_catch_detail, 2).findViewById(R.id.iv_arrow).getVisibility());

        // Tapping a row that has no photo stays on the details screen.
        click(R.id.lv_catch_detail, 0);
        assertTrue(screen() instanceof CatchDetailFragment);
        click(R.id.lv_catch_detail, 2);
        assertTrue(screen() instanceof ShowImagesFragment);
        assertEquals(1, screen().getArguments().getStringArrayList("photos").size());

        back();
        // Without privilege, the long press opens no delete dialog.
        longClick(R.id.lv_catch_detail, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        login("admin", "admin123");
        assertTrue(longClick(R.id.lv_catch_detail, 0));
        // Confirming deletes the first catch, so the list then holds only the other two.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_catch_detail)).getAdapter().getCount());
        assertTrue(rows(R.id.lv_catch_detail).startsWith("1 db | 4,300 gramm | 2026.12.16 13:50\n"));
    }

    @Test
    public void job11_summaries_showGramsWithRowOneInPieces()
    {
        click(R.id.lv_years, 1);
        click(R.id.lv_participients, 0);
        // The event summary shows total weight, piece count and the biggest fish. 10,400 + 7,700 +
        // 0 gives the 18,100 grams of the three participants.
        assertEquals("Összsúly | 18,100 gramm\nDarabszám | 3 db\nLegnagyobb hal | Amur | 7,700 gramm\n", rows(R.id.lv_event_summary));

        back();
        click(R.id.lv_participients, 1);
        // The summary of the first-placed participant uses the same three-row layout.
        click(R.id.lv_catch_summary, 0);
        assertEquals("Összsúly | 10,400 gramm\nDarabszám | 2 db\nLegnagyobb hal | Ponty | 6,100 gramm\n",
                rows(R.id.lv_participiant_summary));
    }

    @Test
    public void job12_results_rowsOpenByType_statButtonOnlyForEventPrivilege()
    {
        openResultsOfOrosiTo();
        assertEquals("Legnagyobb összsúly | Novák Jan | 21,600 gramm\nLegnagyobb hal | Novák Jan | 12,500 gramm\n"
                + "Legtöbb hal | Gruber Stefan | 4 db\nHalfajonként\nÖsszesítő\n", rows(R.id.lv_results));
        // Row 2's flag comes from R.drawable.at.
        assertEquals(R.drawable.at, flag(row(R.id.lv_results, 2)));
        assertNull(firstFlag(new AdapterResultsList(activity, noCountry(1))));
        assertNull(firstFlag(new AdapterResultsList(activity, noCountry(4))));
        // A visitor never sees the statistics button, not even on a closed event.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_stat).getVisibility());

        // A winner row opens that winner's result detail.
        click(R.id.lv_results, 2);
        assertTrue(screen() instanceof ResultDetailFragment);
        assertEquals("Gruber Stefan", text(R.id.tv_name));

        back();
        // Row 3 opens the per-species list, and row 4 opens the event summary.
        click(R.id.lv_results, 3);
        assertTrue(screen() instanceof ResultSubFragment);

        back();
        click(R.id.lv_results, 4);
        assertTrue(screen() instanceof EventSummaryFragment);
        // Sums over the whole closed event: 41,800 grams in 9 pieces.
        assertEquals("Összsúly | 41,800 gramm\nDarabszám | 9 db\nLegnagyobb hal | Harcsa | 12,500 gramm\n", rows(R.id.lv_event_summary));

        back();
        login("admin", "admin123");
        // Logging in shows the button on the same screen without reopening it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_stat).getVisibility());
        tap(R.id.btn_stat);
        assertTrue(screen() instanceof EventCatchSummaryFragment);
    }

    @Test
    public void job13_resultSubList_rowOpensItsDetail()
    {
        openResultsOfOrosiTo();
        click(R.id.lv_results, 3);
        // One row per species, each naming a participant, the species and a weight.
        assertEquals("Novák Jan | Ponty | 9,100 gramm\nKovács Péter | Amur | 5,400 gramm\nNovák Jan | Harcsa | 12,500 gramm\n"
                + "Gruber Stefan | Csuka | 6,600 gramm\n", rows(R.id.lv_result_sub));
        assertNull(firstFlag(new AdapterResultSubList(activity, noCountry(5))));

        click(R.id.lv_result_sub, 1);
        assertTrue(screen() instanceof ResultDetailFragment);
        // The detail's heading names the results row it was opened from.
        assertEquals("Halfajonként", text(R.id.tv_competition));
        assertEquals("Kovács Péter", text(R.id.tv_name));
        assertEquals("Bojlis horgász", text(R.id.tv_comment));
    }

    @Test
    public void job14_resultDetail_photoButtonOpensPhotosOrTellsThereAreNone() throws Exception
    {
        openResultsOfOrosiTo();
        click(R.id.lv_results, 0);
        assertEquals("Legnagyobb összsúly", text(R.id.tv_competition));
        assertEquals("Novák Jan", text(R.id.tv_name));
        // The detail lists the winner's catches per species. None of them has a photo yet, so the
        // button shows a toast and stays on this screen.
        assertEquals("Ponty | 2 db | 9,100 gramm\nHarcsa | 1 db | 12,500 gramm\n", rows(R.id.lv_result_detail));
        tap(R.id.btn_photo);
        assertEquals("Ehhez a résztvevőhöz nincs feltöltve kép", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ResultDetailFragment);

        // A photo catch for participant 2 in event 1 is added, and the detail is reopened so that
        // it loads again.
        addCatch(1, 2, 3, 1, 3000, jpeg(40, 30));
        back();
        click(R.id.lv_results, 0);
        // A species row without photos stays on this screen, while the row with the new photo
        // opens the photo pager.
        click(R.id.lv_result_detail, 0);
        assertTrue(screen() instanceof ResultDetailFragment);
        click(R.id.lv_result_detail, 1);
        assertTrue(screen() instanceof ShowImagesFragment);

        back();
        // With a photo now on the server, the button opens the pager too.
        tap(R.id.btn_photo);
        assertTrue(screen() instanceof ShowImagesFragment);
    }

    @Test
    public void job15_eventStatistics_perFishSums_pullDownReloads()
    {
        login("admin", "admin123");
        openResultsOfOrosiTo();
        tap(R.id.btn_stat);
        // Per-species sums over the event, in pieces and grams.
        assertEquals("Ponty | 3 db | 17,300 gramm\nAmur | 1 db | 5,400 gramm\nHarcsa | 1 db | 12,500 gramm\nCsuka | 4 db | 6,600 gramm\n",
                rows(R.id.lv_event_catch_summary));

        // Two pieces weighing 1,000 grams are added as Amur, so after the reload it shows 1 + 2 =
        // 3 pieces and 5,400 + 1,000 = 6,400 grams.
        addCatch(1, 3, 2, 2, 1000, null);
        pullDown();
        assertTrue(rows(R.id.lv_event_catch_summary).contains("Amur | 3 db | 6,400 gramm\n"));
    }

    @Test
    public void job16_photos_pagesLoadedFromServer_arrowsOnlyForTwoOrMore() throws Exception
    {
        // Two photo catches of different widths, so the pages can be told apart by the decoded
        // width.
        addCatch(1, 2, 1, 1, 500, jpeg(40, 30));
        addCatch(1, 2, 3, 1, 700, jpeg(64, 48));
        openResultsOfOrosiTo();
        click(R.id.lv_results, 0);
        tap(R.id.btn_photo);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_arrow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_arrow_back).getVisibility());
        // Creating page 1 loads the second photo over HTTP, and its 64-pixel width identifies it.
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(64, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        back();
        // Row 0 has a single photo, so its pager hides both arrows.
        click(R.id.lv_result_detail, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.show_image_arrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.show_image_arrow_back).getVisibility());
    }

    /** The device's media provider, which SDK 35 asks to turn the camera's file EXTRA_OUTPUT into a stream. */
    public static class DeviceMediaStore extends ContentProvider
    {
        @Override
        public Bundle call(String method, String arg, Bundle extras)
        {
            // Answers every call, whatever its method, by putting a file URI for the path given in
            // arg under EXTRA_STREAM.
            Bundle result = new Bundle();
            result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return result;
        }

        /**
         * ContentProvider requires the rest of these methods. They return empty results, and only
         * call is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private String alertAfterUpload()
    {
        tap(R.id.btn_upload);
        // Gives the newest dialog's message only while that dialog is showing, otherwise "", so an
        // upload that raised no alert reads as an empty string.
        return ShadowAlertDialog.getLatestAlertDialog().isShowing() ? String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()) : "";
    }

    @Test
    public void job17_addCatch_eachMissingFieldAlerts_choicesSurviveRecreation_uploadWithPhoto() throws Exception
    {
        openAddCatch();
        assertTrue(screen() instanceof AddCatchFragment);

        // Each upload with a field missing stops at the first one in this order: event,
        // participant, fish, pieces, weight.
        assertEquals("Nem választott eseményt!", alertAfterUpload());
        tap(R.id.eventSpinner);
        // Only two of the seeded events are offered for a new catch.
        assertEquals(Arrays.asList("Tisza-tó", "Balaton"), choose(0));
        assertEquals("Nem választott résztvevőt!", alertAfterUpload());
        tap(R.id.participantSpinner);
        assertEquals(Arrays.asList("Tóth Gábor", "Horváth Marko", "Kováč Milan"), choose(2));
        assertEquals("Nem választott halfaját!", alertAfterUpload());
        tap(R.id.fishSpinner);
        assertEquals(Arrays.asList("Ponty", "Amur", "Harcsa", "Csuka"), choose(2));
        ((EditText) activity.findViewById(R.id.et_numberofPieces)).setText("");
        // The pieces field starts filled (it reads "1" after an upload), so the test empties it to
        // reach this alert.
        assertEquals("Nem adott meg mennyiséget!", alertAfterUpload());
        ((EditText) activity.findViewById(R.id.et_numberofPieces)).setText("2");
        assertEquals("Nem adott meg súlyt!", alertAfterUpload());

        // Recreating replaces the activity instance, so the reference is fetched again, and the
        // three chosen labels must come back.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("Tisza-tó", text(R.id.eventSpinner));
        assertEquals("Kováč Milan", text(R.id.participantSpinner));
        assertEquals("Harcsa", text(R.id.fishSpinner));

        ((EditText) activity.findViewById(R.id.et_numberofPieces)).setText("2");
        ((EditText) activity.findViewById(R.id.et_weight)).setText("8400");
        // The 1600×1200 photo is later shown 1024 pixels wide in the pager.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto(1600, 1200).getAction());
        tap(R.id.btn_upload);
        // A successful upload resets pieces to 1 and empties the weight.
        assertEquals("1", text(R.id.et_numberofPieces));
        assertEquals("", text(R.id.et_weight));

        back();
        click(R.id.lv_years, 1);
        // 8,400 grams places this participant second.
        assertTrue(rows(R.id.lv_participients).contains("2. Kováč Milan | 8,400 gramm\n"));
        click(R.id.lv_participients, 2);
        assertEquals("Összesítő\nHarcsa | 2 db | 8,400 gramm\n", rows(R.id.lv_catch_summary));
        click(R.id.lv_catch_summary, 1);
        click(R.id.lv_catch_detail, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ImageView page = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1024, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void job18_back_ignoredWhileRefreshing_otherwiseGoesBackOrFinishesOnFirstScreen()
    {
        // The years list plus the game types screen make two back-stack entries.
        click(R.id.lv_years, 3);
        // While a refresh is running, Back changes neither the stack nor the activity.
        Config.isRefreshing = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());

        // with two screens Back reaches Activity.onBackPressed, which under Robolectric only finishes
        Config.isRefreshing = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Clears the finishing flag, so the next check only sees what the next Back does.
        shadowOf(activity).resetIsFinishing();
        back();
        // On the first screen, Back also finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job19_dummyData_sampleEventsAndTeams()
    {
        // DummyData is fixed sample data, checked without the server.
        List<RecordObject> events = DummyData.getEvents();
        assertEquals(3, events.size());
        assertEquals("Orosi Tó", events.get(1).getPlace());
        assertEquals("2014.04.28", events.get(2).getDateTo());

        List<RecordObject> teams = DummyData.getPaticipantList(0);
        assertEquals(3, teams.size());
        assertEquals("Micimackó csapat - RU", teams.get(2).getName());
        assertEquals(135000, teams.get(2).getWeigth());
        // Argument 1 gives an empty list.
        assertTrue(DummyData.getPaticipantList(1).isEmpty());
    }

    @Test
    public void serverProblems_failedCallsAndEmptyAnswersGiveNoRowsAndNoLogin()
    {
        // A malformed id and an unknown endpoint both parse to an empty list instead of throwing.
        assertTrue(JSONParser.parseJSON(Config.BaseURL + "api/resztvevok.php?id=x").isEmpty());
        assertTrue(JSONParser.parseJSON(Config.BaseURL + "api/no_such_call.php").isEmpty());

        // With the server gone, the reload gives an empty years list, and login leaves UserId at
        // 0.
        server.stop();
        pullDown();
        assertEquals("", rows(R.id.lv_years));
        login("admin", "admin123");
        assertEquals(0, Config.UserId);
    }

    @Test
    public void addCatch_cancelledCameraUnchecksPhoto_newEventClearsParticipant_uncheckedPhotoIsNotSent() throws Exception
    {
        openAddCatch();
        // Cancelling the camera unticks the photo box again.
        tap(R.id.cb_foto);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(((CheckBox) activity.findViewById(R.id.cb_foto)).isChecked());

        // Choosing event 1 and a participant, then event 0 again, clears the participant, so the
        // upload alerts about it.
        tap(R.id.eventSpinner);
        choose(1);
        tap(R.id.participantSpinner);
        choose(0);
        tap(R.id.eventSpinner);
        choose(0);
        tap(R.id.fishSpinner);
        choose(0);
        ((EditText) activity.findViewById(R.id.et_weight)).setText("900");
        assertEquals("Nem választott résztvevőt!", alertAfterUpload());

        tap(R.id.participantSpinner);
        choose(0);
        // A photo is taken and then the box is unticked, so the upload goes out without the photo.
        takePhoto(40, 30);
        tap(R.id.cb_foto);
        tap(R.id.btn_upload);

        back();
        click(R.id.lv_years, 1);
        click(R.id.lv_participients, 1);
        click(R.id.lv_catch_summary, 1);
        // The new 900 g catch, with the default 1 piece, is the third detail row, and it shows no
        // arrow because no photo was sent.
        assertEquals("1 db | 900 gramm", texts(row(R.id.lv_catch_detail, 2)).substring(0, 16));
        assertEquals(View.INVISIBLE, row(R.id.lv_catch_detail, 2).findViewById(R.id.iv_arrow).getVisibility());
    }
}
