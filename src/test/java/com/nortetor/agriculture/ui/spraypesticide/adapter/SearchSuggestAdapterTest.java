/*
 * Checks that the search suggestion adapter lists stored search history that matches a typed
 * keyword, ignoring case and newest entry first, and that an empty keyword lists the whole
 * history. The test fills SearchHistoryTable, runs the adapter's filter through a helper that
 * drains the main looper, and reads each result through the adapter's OnFilterListener.
 */
package com.nortetor.agriculture.ui.spraypesticide.adapter;

import android.os.Looper;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.db.SearchHistoryTable;
import com.nortetor.agriculture.db.SearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The field search's history suggestions, filtered by what is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SearchSuggestAdapterTest {

    @Test
    public void historyIsFilteredByTheKeywordNewestFirst() throws Exception {
        SearchHistoryTable table = new SearchHistoryTable(AppContext.getInstance());
        // Clearing first keeps history left by other tests out of the counts asserted below.
        table.clearDatabase();
        table.addItem(new SearchItem("North field"));
        // The pauses put the three adds at different times, so the newest-first order checked
        // below is well defined.
        Thread.sleep(5);
        table.addItem(new SearchItem("Orchard"));
        Thread.sleep(5);
        table.addItem(new SearchItem("South FIELD"));

        SearchSuggestAdapter adapter = new SearchSuggestAdapter(AppContext.getInstance());
        final List<String> shown = new ArrayList<>();
        adapter.setFilterListener(new SearchSuggestAdapter.OnFilterListener() {
            @Override
            public void onFilterFinish(List<SearchItem> dataList) {
                // Each filter run replaces the list instead of appending to it, so the assertions
                // see only the latest result.
                shown.clear();
                for (SearchItem item : dataList) {
                    shown.add(item.get_text().toString());
                }
            }
        });

        filter(adapter, "field");
        // "field" matches two of the three entries whatever their case, and "Orchard" is left out.
        assertEquals(2, adapter.getItemCount());
        assertEquals("South FIELD", shown.get(0));
        assertEquals("North field", shown.get(1));

        filter(adapter, "");
        assertEquals(3, shown.size());

        // The same adapter reads the emptied table again, so an empty keyword now yields no items.
        table.clearDatabase();
        filter(adapter, "");
        assertEquals(0, shown.size());
    }

    /**
     * The filter works on its own thread and publishes on the main looper.
     */
    private static void filter(SearchSuggestAdapter adapter, String keyword) throws InterruptedException {
        adapter.getFilter().filter(keyword);
        // No completion signal is awaited: the loop sleeps and drains the main looper 100 times,
        // about two seconds, so results published late still land before the caller asserts.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
