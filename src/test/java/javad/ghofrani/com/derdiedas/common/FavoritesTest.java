/*
 * Tests the favorites tab: its three default favorites sorted by word, and that a favorite removed
 * by a long press stays removed after a simulated restart, with no defaults added again. The
 * favorites helper shows the tab and returns the list view of the fragment in the tab content.
 */
package javad.ghofrani.com.derdiedas.common;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import org.junit.Test;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FavoritesTest extends AppTest {

    @Test
    public void favoritesTabListsTheDefaultFavoritesSortedByWord() {
        ListView list = favorites(startApp());
        assertArrayEquals(new String[] {"der Apfel apple", "das Haus house", "die Katze cat"}, rows(list));
    }

    @Test
    public void aSecondStartAddsNoCopiesAndARemovedFavoriteStaysRemoved() throws Exception {
        ListView list = favorites(startApp());
        // Calls the long-click listener directly on position 1, "das Haus house", the middle of
        // the sorted rows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The list is told of the change once the favorite is gone.
        assertEquals(2, list.getCount());
        // Lets the list handle the change notification before rows() lays it out again.
        idle();
        String[] left = {"der Apfel apple", "die Katze cat"};
        assertArrayEquals(left, rows(list));

        // The app starts again in a new process, on the same files.
        startAsNewProcess();
        // Within one test the data folder is kept, so this second start reads the same database; a
        // copy of the defaults would bring Haus back.
        assertArrayEquals(left, rows(favorites(startApp())));
    }

    private static ListView favorites(MainActivity activity) {
        showTab(activity, "favorites");
        // The current tab's fragment sits in realtabcontent; on the favorites tab it is a
        // ListFragment.
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return fragment.getListView();
    }
}
