/*
 * Starts the real activity and lets the main looper run until seeding and the first update show on
 * screen. It then prints each view's rows.
 */
package galneza.tonypeng.largestock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs MainActivity under Robolectric (the Android host here), waits
 * (at most 30 s) for seeding and the first update, prints what the screen shows, and stops. It
 * asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // setup() creates, starts and resumes the activity, so onCreate has already begun seeding.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView index = activity.findViewById(R.id.textViewIndex);
        ListView search = activity.findViewById(R.id.listViewSearch);
        RecyclerView watching = activity.findViewById(R.id.recyclerViewWatching);
        ListView news = activity.findViewById(R.id.listViewNews);
        long end = System.currentTimeMillis() + 30000;
        // The loop ends at the deadline, or when news rows exist and the index line ends in a
        // digit; matches needs the whole text to fit, and ".*\\d" fits only a text whose last
        // character is a digit, so a dash is not enough.
        while (System.currentTimeMillis() < end && (news.getAdapter().getCount() == 0 || !index.getText().toString().matches(".*\\d"))) {
            // idle runs what is queued on the main looper, such as LiveData dispatches and the
            // runOnUiThread call, which would not run while this thread only sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("index line: " + index.getText());
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            // Passing null as convertView inflates a fresh row for each index.
            TextView row = (TextView) search.getAdapter().getView(i, null, search).findViewById(R.id.textViewStockName);
            System.out.println("search row: " + row.getText() + " " + ((StockSearchAdapter) search.getAdapter()).getStockAt(i).getCode());
        }
        // Only rows the RecyclerView has laid out as children are printed.
        for (int i = 0; i < watching.getChildCount(); i++) {
            System.out.println("watch row: " + ((TextView) watching.getChildAt(i).findViewById(R.id.textViewWatchingName)).getText()
                    + " " + ((TextView) watching.getChildAt(i).findViewById(R.id.textViewWatchingCode)).getText());
        }
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            System.out.println("news: " + ((TextView) news.getAdapter().getView(i, null, news)).getText());
        }
    }
}
