package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import javad.ghofrani.com.derdiedas.common.adapter.FavoriteNounArrayAdapter;

/**
 * Lists the favorite nouns sorted by word; a long press on a row removes that favorite.
 */
public class FavoritesFragment extends ListFragment {
  protected FavoriteNounArrayAdapter adapter;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.remove(adapter.getItem(position));
        return true;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter reads the data source on every call, so a new one shows the favorites added
    // while the tab was hidden.
    adapter = new FavoriteNounArrayAdapter(getActivity());
    setListAdapter(adapter);
  }
}
