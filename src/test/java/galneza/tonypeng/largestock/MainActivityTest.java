/*
 * Drives MainActivity as a user would, with text, clicks and raw touch events, and checks both the
 * rows on screen and the rows stored in the database. Each test starts from the same state: three
 * watched stocks taken from a stored preference, seeding finished and the first update shown, with
 * the rest of that update waited out. Frames are run by hand, advancing the main looper 16 ms and
 * drawing the window, because the list's animations and the touch helper only progress as frames
 * pass.
 */
package galneza.tonypeng.largestock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import galneza.tonypeng.largestock.db.entity.NewsEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2-J6 and J10 through MainActivity's own views, after start and the first update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StockManager manager;
    private MainActivity activity;
    private RecyclerView watchList;
    private ListView searchList;
    private ListView newsList;

    @Before
    public void setUp() throws Exception {
        // Written with commit, before the manager starts, so seeding finds the three codes; the
        // watch list then starts with 2330, 2303, 1101 in this order.
        TestSupport.context().getSharedPreferences("display_list", 0).edit()
                .putString("display_list", "[\"2330\",\"2303\",\"1101\"]").commit();
        TestSupport.countListWork();
        manager = TestSupport.start();
        // setup() runs create, start and resume, so the observers are in place before the wait.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        watchList = activity.findViewById(R.id.recyclerViewWatching);
        searchList = activity.findViewById(R.id.listViewSearch);
        newsList = activity.findViewById(R.id.listViewNews);
        // The first update has stored the quotes and the news of 2330 and 2303.
        TestSupport.waitFor(() -> newsList.getAdapter().getCount() == 14 && indexLine().endsWith("23012.35")
                && watchList.getChildCount() == 3 && searchList.getAdapter().getCount() == 10);
        // The update goes on with the industries; each write it makes redraws the watch list.
        TestSupport.waitForUpdates(manager);
        TestSupport.waitForListWork();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for updates first keeps a background write from running into the next test.
        TestSupport.waitForUpdates(manager);
        // A null delegate puts back ArchTaskExecutor's default executors for the next test.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private String indexLine() {
        return ((TextView) activity.findViewById(R.id.textViewIndex)).getText().toString();
    }

    /**
     * One frame as a device shows it: time goes on, the window is laid out and then drawn (the
     * touch helper moves rows as it draws).
     */
    private void frame() {
        // idleFor moves the looper's clock by 16 ms, about one frame at 60 Hz, and runs every task
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    /** Lets frames pass until the list's animations have ended. */
    private void settle() throws InterruptedException {
        TestSupport.waitFor(() -> {
            frame();
            return !watchList.isAnimating();
        });
    }

    private List<String> shownRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < watchList.getChildCount(); i++) {
            rows.add(((TextView) watchList.getChildAt(i).findViewById(R.id.textViewWatchingName)).getText() + " "
                    + ((TextView) watchList.getChildAt(i).findViewById(R.id.textViewWatchingCode)).getText());
        }
        return rows;
    }

    private List<String> storedOrder() {
        List<String> rows = new ArrayList<>();
        // DAO reads go through offMain because Room refuses queries on the main thread unless the
        // database allows them.
        for (WatchingEntity entity : TestSupport.offMain(() -> manager.getDatabase().watchingDao().getAllSnapshot())) {
            // Each stored row reads code@pos, for example "2330@1", so one string checks both
            // order and position.
            rows.add(entity.getCode() + "@" + entity.getPos());
        }
        return rows;
    }

    private List<String> searchRows() {
        List<String> rows = new ArrayList<>();
        StockSearchAdapter adapter = (StockSearchAdapter) searchList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getStockAt(i).getCode());
        }
        return rows;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        watchList.dispatchTouchEvent(event);
        event.recycle();
    }

    private void swipe(int row) throws InterruptedException {
        // 10 px below the row's top, so the touch lands inside that row.
        float y = watchList.getChildAt(row).getTop() + 10;
        touch(MotionEvent.ACTION_DOWN, 10, y);
        // The first move, 50 px, goes beyond the touch slop so the helper takes the gesture as a
        // swipe; the second carries the row to x 300 before the release.
        touch(MotionEvent.ACTION_MOVE, 60, y);
        touch(MotionEvent.ACTION_MOVE, 300, y);
        touch(MotionEvent.ACTION_UP, 300, y);
        TestSupport.waitFor(() -> {
            frame();
            // Frames run until confirmDelete's dialog appears.
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
    }

    @Test
    public void startShowsTheWatchListAndTheIndexLine() {
        assertEquals("加權指數 23012.35", indexLine());
        assertEquals(List.of("台積電 2330", "聯電 2303", "台泥 1101"), shownRows());
    }

    @Test
    public void typingRanksTheMatchingStocks() throws Exception {
        EditText field = activity.findViewById(R.id.editTextSearch);
        // Code prefix before contains; an otc code prefix (5483) is left out; name prefix.
        field.setText("11");
        TestSupport.waitFor(() -> searchRows().equals(List.of("1101", "1102", "1103", "1104", "3711")));
        field.setText("54");
        TestSupport.waitFor(() -> searchRows().equals(List.of("2454")));
        field.setText("聯");
        TestSupport.waitFor(() -> searchRows().equals(List.of("2303", "2454")));
        field.setText("");
        TestSupport.waitFor(() -> searchRows().size() == 10);
    }

    @Test
    public void tappingASearchRowAddsItAtTheEnd() throws Exception {
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("2454");
        TestSupport.waitFor(() -> searchRows().equals(List.of("2454")));

        // performItemClick with a null view still calls the item click listener for position 0.
        searchList.performItemClick(null, 0, 0);

        TestSupport.waitFor(() -> watchList.getChildCount() == 4);
        assertEquals("聯發科 2454", shownRows().get(3));
        // pos 4 is the row count getAll gave just before the insert.
        assertEquals(4, (int) TestSupport.offMain(() -> manager.getDatabase().watchingDao().findByCode("2454").getPos()));
    }

    @Test
    public void draggingARowReordersAndStoresTheOrder() throws Exception {
        // A long press picks the first row up; it is then dragged down over the second row and, at
        // the list's lower edge, over the third, where it is let go at once (held there, the
        // touch helper would try to scroll the list on every frame).
        touch(MotionEvent.ACTION_DOWN, 100, 10);
        // Advancing past the long-press timeout lets the touch helper start a drag on the row
        // under the finger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        int end = watchList.getChildAt(2).getTop() + 10;
        // Steps of 8 px with a frame after each, since the helper looks for a row to swap with
        // while it draws.
        for (int y = 18; y < end; y += 8) {
            touch(MotionEvent.ACTION_MOVE, 100, y);
            frame();
        }
        touch(MotionEvent.ACTION_MOVE, 100, end + 20);
        touch(MotionEvent.ACTION_UP, 100, end + 20);
        settle();

        assertEquals(List.of("聯電 2303", "台泥 1101", "台積電 2330"), shownRows());
        // After the drop the rows are stored renumbered from 0 in the new order; the write may
        // land after the redraw, hence waitFor.
        TestSupport.waitFor(() -> storedOrder().equals(List.of("2303@0", "1101@1", "2330@2")));
    }

    @Test
    public void swipingAsksBeforeDeleting() throws Exception {
        swipe(0);
        // 320 means the row was carried fully out, and it stays there while the dialog is open.
        assertEquals(320, watchList.getChildAt(0).getTranslationX(), 0);
        // The negative button keeps the row: it slides back and nothing is deleted or renumbered,
        // so the stored positions remain 1 to 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(0, watchList.getChildAt(0).getTranslationX(), 0);
        assertEquals(List.of("台積電 2330", "聯電 2303", "台泥 1101"), shownRows());
        assertEquals(List.of("2330@1", "2303@2", "1101@3"), storedOrder());

        // Without reset, swipe's wait would see the dialog just answered and return at once.
        ShadowAlertDialog.reset();
        swipe(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A transaction held here keeps the database from answering, so the row must go from the
        // list as the dialog closes.
        SupportSQLiteDatabase held = manager.getDatabase().getOpenHelper().getWritableDatabase();
        held.beginTransaction();
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(List.of("台積電 2330", "台泥 1101"), shownRows());
        } finally {
            // Ending without setTransactionSuccessful rolls back, which discards nothing here, and
            // frees the database so the pending delete can run.
            held.endTransaction();
        }
        // Once stored, the two remaining rows are renumbered 0 and 1.
        TestSupport.waitFor(() -> storedOrder().equals(List.of("2330@0", "1101@1")));
    }

    @Test
    public void tappingNewsOpensItAndGraysItsTitle() throws Exception {
        NewsAdapter adapter = (NewsAdapter) newsList.getAdapter();
        NewsEntity first = adapter.getEntry(0);
        assertFalse(first.isRead());
        // Unread titles are drawn white and read ones gray.
        assertEquals(Color.WHITE, ((TextView) adapter.getView(0, null, newsList)).getCurrentTextColor());

        newsList.performItemClick(null, 0, 0);

        // Robolectric records the started intent instead of opening a browser.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.getLink(), opened.getDataString());
        // Waits, because the mark is written on another thread and reaches the adapter through the
        // news observer.
        TestSupport.waitFor(() -> adapter.getEntry(0).isRead());
        assertTrue(TestSupport.offMain(() -> manager.getDatabase().newsDao().findByLink(first.getLink()).get(0).isRead()));
        assertEquals(Color.GRAY, ((TextView) adapter.getView(0, null, newsList)).getCurrentTextColor());
    }
}
