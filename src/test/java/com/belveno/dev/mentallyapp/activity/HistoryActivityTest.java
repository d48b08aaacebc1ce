/*
 * Robolectric tests of the history screen, run with native graphics so drawn pixels can be read.
 * `user` logs in, puts one record of each type this month and one last month on the fixture
 * backend, and syncs them down. `open` builds the screen for a `History` type, and `settle` waits,
 * draws and advances the looper until lists and charts are ready. Lists are read as the visible
 * text of each row. Bar charts are read by scanning bitmap columns for the bar colour, and line
 * charts by looking for a coloured pixel near where a point should fall. Record dates come from
 * the current calendar, so both months must contain every seeded day; all of them are 14 or lower.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.HistoryActivity.History;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.view.CustomBarView;
import com.qualavia.mentally.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** History lists, trends and record edits, with records of each type this month and last month. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryActivityTest {

    /**
     * Starts from now, moves back whole months, then sets the day and 09:00:00, leaving the
     * milliseconds as they were. `Calendar.add` clamps an overlong day, so March 31 moves to the
     * end of February, and the day set afterwards replaces it.
     */
    private static Calendar day(int monthsBack, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    private static void add(String email, String type, int monthsBack, int day, Object... fields) {
        // The backend takes epoch seconds, so the milliseconds are divided by 1000, dropping the
        // remainder.
        AppFixture.backend().addRecord(email, type, day(monthsBack, day).getTimeInMillis() / 1000, fields);
    }

    /** A user with records on the backend, logged in and synced as after LoginActivity. */
    private static String user(String email) throws Exception {
        AppFixture.logIn(email);
        add(email, "stress", 0, 3, "stress", 42, "comment", "calm day");
        add(email, "stress", 0, 8, "stress", 77, "comment", "busy");
        add(email, "stress", 1, 10, "stress", 25, "comment", "last month");
        add(email, "relax", 0, 4, "stressStart", 60, "stressEnd", 30, "points", 80, "duration", 300);
        add(email, "relax", 0, 9, "stressStart", 70, "stressEnd", 40, "points", 50, "duration", 600);
        add(email, "relax", 1, 11, "stressStart", 55, "stressEnd", 20, "points", 65, "duration", 420);
        add(email, "focus", 0, 5, "stressStart", 50, "stressEnd", 70, "points", 60, "duration", 360);
        add(email, "focus", 1, 12, "stressStart", 45, "stressEnd", 65, "points", 35, "duration", 240);
        add(email, "breathing", 0, 6, "total", 12);
        add(email, "breathing", 1, 13, "total", 7);
        add(email, "meditation", 0, 7, "total", 20);
        add(email, "meditation", 1, 14, "total", 9);
        // a pull gets the records changed since the last one, to the second
        Thread.sleep(1000);
        // Pulls the seeded records into the app, so every test sees them before opening a screen.
        sync();
        return email;
    }

    private static void sync() {
        // The synced flag is cleared first, so the wait below can only end once a sync has set it
        // again and no sync is still running.
        TheApp.getApp().getPrefs().setHistorySynced(false);
        SyncManager.getInstance().sync();
        AppFixture.waitFor(() -> TheApp.getApp().getPrefs().isHistorySynced() && !SyncManager.getInstance().isSyncInProgress());
    }

    private static HistoryActivity_ open(History type) {
        // The intent is built through the generated builder, so the type extra is stored the way
        // the activity reads it.
        Intent intent = HistoryActivity_.intent(TheApp.getApp()).type(type).get();
        return settle(Robolectric.buildActivity(HistoryActivity_.class, intent).setup().get());
    }

    private static void tap(HistoryActivity_ a, int id) {
        a.findViewById(id).performClick();
        settle(a);
    }

    /** Lets the record query finish and the screen lay out and animate (the pager scrolls as it is drawn). */
    private static HistoryActivity_ settle(HistoryActivity_ a) {
        // First lets at least 300 ms of wall-clock time pass, which gives background work such as
        // the record query time to finish.
        long end = System.currentTimeMillis() + 300;
        AppFixture.waitFor(() -> System.currentTimeMillis() > end);
        // Ten rounds of drawing plus 100 ms of looper time each (one simulated second in total)
        // let layout, animations and the pager's scroll reach their end.
        for (int i = 0; i < 10; i++) {
            draw(a.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return a;
    }

    private static String text(View v) {
        // A view that is not visible adds nothing, and neither do its children. Each `TextView`
        // adds its text and a space, and runs of spaces are collapsed. A row therefore reads as
        // its texts joined by single spaces, with a trailing space that `rows` trims.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString().replaceAll(" +", " ");
    }

    private static List<String> rows(HistoryActivity_ a) {
        // Uses the first visible `ListView` that has some height, in depth-first order. Only the
        // children currently laid out are read, so rows off screen are not included.
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)).trim());
        return rows;
    }

    private static String date(int monthsBack, int day) {
        // The history date format from `Constants`, applied to the same 09:00 time that the
        // records were stored at.
        return com.belveno.dev.mentallyapp.utils.Constants.HISTORY_DATE_FORMAT.format(day(monthsBack, day).getTime());
    }

    private static String stressDate(int monthsBack, int day) {
        // Stress rows also show a time. The suffix matches the 09:00 that `day` sets, and its
        // trailing space joins it to the value text.
        return com.belveno.dev.mentallyapp.utils.Constants.STRESS_HISTORY_DATE_FORMAT.format(day(monthsBack, day).getTime()) + " 09:00 AM ";
    }

    @Test
    public void eachListShowsItsMonthAndThePreviousMonthButtonTheOthers() throws Exception {
        user("lists@example.com");
        // Each case holds the type, the rows expected this month (newest first), and the rows
        // after one tap on the left button, which shows the previous month. Relax durations appear
        // in minutes (300 s shows as "5 min", 420 s as "7 min"). Change is end minus start (40 -
        // 70 = -30%), and focus has 70 - 50 = 20%.
        Object[][] cases = {
                {History.Stress, Arrays.asList(stressDate(0, 8) + "77% Elevated busy", stressDate(0, 3) + "42% Low calm day"),
                        Arrays.asList(stressDate(1, 10) + "25% Low last month")},
                {History.Relax, Arrays.asList(date(0, 9) + " 10 min 50 70% Elevated 40% Low -30% change",
                        date(0, 4) + " 5 min 80 60% Normal 30% Low -30% change"),
                        Arrays.asList(date(1, 11) + " 7 min 65 55% Normal 20% V. low -35% change")},
                {History.Focus, Arrays.asList(date(0, 5) + " 6 min 60 50% Medium 70% Elevated 20% change"),
                        Arrays.asList(date(1, 12) + " 4 min 35 45% Medium 65% Elevated 20% change")},
                {History.Breathe, Arrays.asList(date(0, 6) + " 12 min"), Arrays.asList(date(1, 13) + " 7 min")},
                {History.Meditation, Arrays.asList(date(0, 7) + " 20 min"), Arrays.asList(date(1, 14) + " 9 min")},
        };
        for (Object[] c : cases) {
            // A fresh activity for each type, so every case starts on the current month.
            HistoryActivity_ a = open((History) c[0]);
            assertEquals(c[1], rows(a));
            tap(a, R.id.leftButton);
            assertEquals(c[2], rows(a));
        }
    }

    private static Bitmap draw(View v) {
        // The bitmap is the view's own size, and `createBitmap` rejects a zero width or height, so
        // the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // A match must be an instance of the type, have positive height and be partly on screen,
        // which skips pager pages that are off screen. The first match wins, and the method
        // returns null if nothing matches.
        if (type.isInstance(v) && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect())) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The bars of days 1..31, as values on a chart that is scale high. */
    private static List<Integer> bars(HistoryActivity_ a, int scale) {
        Bitmap b = draw(find(a.getWindow().getDecorView(), CustomBarView.class));
        int bar = a.getResources().getColor(R.color.low1_color);
        List<Integer> h = new ArrayList<>();
        for (int d = 0; d < 31; d++) {
            // Samples the centre of day d's 1/31 share of the width; at a width of 310, day 1 is
            // at x = 5 and day 5 at x = 45. The scan climbs from the bottom while the pixel has
            // exactly the bar colour. The covered fraction is scaled and rounded: 20 px of 200
            // with a scale of 60 gives 6.
            int x = b.getWidth() * d / 31 + b.getWidth() / 62, y = b.getHeight();
            while (y > 0 && b.getPixel(x, y - 1) == bar) y--;
            h.add(Math.round((float) scale * (b.getHeight() - y) / b.getHeight()));
        }
        return h;
    }

    private static List<Integer> bars(int... dayAndValue) {
        Integer[] h = new Integer[31];
        Arrays.fill(h, 0);
        // Pairs of a day (counted from 1) and a value, with every other day 0. `bars(4, 5, 9, 10)`
        // puts 5 on day 4 and 10 on day 9.
        for (int i = 0; i < dayAndValue.length; i += 2) h[dayAndValue[i] - 1] = dayAndValue[i + 1];
        return Arrays.asList(h);
    }

    /** Whether the line chart shows a point of that colour at day, value (0..100). */
    private static boolean point(Bitmap b, int color, int day, int value) {
        // Day 1 maps to x = 0, with 32 slots across the width, and value 100 maps to the top. At
        // 320×200 pixels, day 8 at value 77 gives cx = 70 and cy = 46. The colour must match
        // exactly inside a 9×9 square, and every probed pixel must lie inside the bitmap, or
        // `getPixel` throws.
        int cx = b.getWidth() * (day - 1) / 32, cy = b.getHeight() * (100 - value) / 100;
        for (int x = cx - 4; x <= cx + 4; x++)
            for (int y = cy - 4; y <= cy + 4; y++)
                if (b.getPixel(x, y) == color) return true;
        return false;
    }

    private static Bitmap line(HistoryActivity_ a) {
        return draw(find(a.getWindow().getDecorView(), GraphicalView.class));
    }

    @Test
    public void eachTrendDrawsTheMonthsValues() throws Exception {
        user("trends@example.com");
        HistoryActivity_ a = open(History.Stress);
        // `switchButon` swaps the list for the trend chart. On the stress trend, a month's points
        // are blue and the other month's points are absent.
        tap(a, R.id.switchButon);
        Bitmap chart = line(a);
        assertTrue(point(chart, Color.BLUE, 3, 42) && point(chart, Color.BLUE, 8, 77));
        assertTrue(!point(chart, Color.BLUE, 10, 25));
        tap(a, R.id.leftButton);
        chart = line(a);
        assertTrue(point(chart, Color.BLUE, 10, 25) && !point(chart, Color.BLUE, 8, 77));

        // minutes per day: relax and focus scale to the month's largest day (at least 5), the others to 60
        Object[][] cases = {
                {History.Relax, 10, bars(4, 5, 9, 10), 7, bars(11, 7)},
                {History.Focus, 6, bars(5, 6), 5, bars(12, 4)},
                {History.Breathe, 60, bars(6, 12), 60, bars(13, 7)},
                {History.Meditation, 60, bars(7, 20), 60, bars(14, 9)},
        };
        // The second and fourth entries of each case are the scales. Relax's largest day is 10
        // this month and 7 last month. Focus's largest days are 6 and 4, and 4 is raised to the
        // minimum of 5.
        for (Object[] c : cases) {
            a = open((History) c[0]);
            tap(a, R.id.switchButon);
            assertEquals(c[0].toString(), c[2], bars(a, (Integer) c[1]));
            tap(a, R.id.leftButton);
            assertEquals(c[0].toString(), c[4], bars(a, (Integer) c[3]));
        }
    }

    @Test
    public void homesTrendTileOpensEveryTrendWithTheMonthsValues() throws Exception {
        user("pager@example.com");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.trendBlock).performClick();
        // The home trend tile's recorded intent is built into the history screen. That screen
        // opens on the stress trend, because day 8 shows the blue point at 77.
        HistoryActivity_ a = settle(Robolectric.buildActivity(HistoryActivity_.class,
                shadowOf(home).getNextStartedActivity()).setup().get());
        assertTrue(point(line(a), Color.BLUE, 8, 77));

        // relax and focus: start stress white, end stress blue, points yellow
        tap(a, R.id.relaxTab);
        // Paging back and forth twice must end on this month's relax values again, as the checks
        // below require.
        for (int i = 0; i < 2; i++) {
            tap(a, R.id.leftButton);
            tap(a, R.id.rightButton);
        }
        Bitmap chart = line(a);
        assertTrue(point(chart, Color.WHITE, 9, 70) && point(chart, Color.BLUE, 9, 40) && point(chart, Color.YELLOW, 9, 50));
        assertTrue(point(chart, Color.WHITE, 4, 60) && point(chart, Color.BLUE, 4, 30) && point(chart, Color.YELLOW, 4, 80));
        ViewGroup page = (ViewGroup) find(a.getWindow().getDecorView(), GraphicalView.class).getParent();
        // The page that holds the line chart must have exactly two children.
        assertEquals(2, page.getChildCount());
        tap(a, R.id.focusTab);
        tap(a, R.id.leftButton);
        chart = line(a);
        assertTrue(point(chart, Color.WHITE, 12, 45) && point(chart, Color.BLUE, 12, 65) && point(chart, Color.YELLOW, 12, 35));
        tap(a, R.id.meditationTab);
        assertEquals(bars(14, 9), bars(a, 60));
        tap(a, R.id.breatheTab);
        assertEquals(bars(13, 7), bars(a, 60));
    }

    @Test
    public void anEditedCommentAndADeletedRecordStayAndReachTheBackend() throws Exception {
        String email = user("edits@example.com");
        HistoryActivity_ a = open(History.Stress);
        ListView list = a.findViewById(R.id.history_list);
        // The first row is the newest stress record, from day 8. Clicking it shows a dialog
        // fragment tagged "dialog", which has the comment field and the save button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(a);
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.comment)).setText("calmer now");
        dialog.getDialog().findViewById(R.id.btnSave).performClick();
        settle(a);
        assertEquals(stressDate(0, 8) + "77% Elevated calmer now", rows(a).get(0));

        a = open(History.Relax);
        list = a.findViewById(R.id.history_list);
        // Relax rows are newest first, so row 1 is the day-4 record. Its delete prompt names that
        // date.
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle(a);
        dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("Delete the record of " + date(0, 4) + "?",
                ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        dialog.getDialog().findViewById(R.id.okButton).performClick();
        settle(a);
        assertEquals(1, rows(a).size());

        sync();
        BackendServer b = AppFixture.backend();
        // Index 1 is checked as the day-8 stress record, the second one added. The first relax
        // record added, day 4, must be flagged deleted on the backend.
        assertEquals("calmer now", b.records(email, "stress").get(1).fields.get("comment"));
        assertTrue(b.records(email, "relax").get(0).deleted);

        // a full reload from the backend, as on a new log-in, keeps both
        TheApp.getApp().getPrefs().clearLastUpdate();
        // With the last update time cleared, the next pull reloads everything. The edited comment
        // must survive it, and only the day-9 relax record may remain.
        sync();
        assertEquals(stressDate(0, 8) + "77% Elevated calmer now", rows(open(History.Stress)).get(0));
        assertEquals(Arrays.asList(date(0, 9) + " 10 min 50 70% Elevated 40% Low -30% change"), rows(open(History.Relax)));
    }
}
