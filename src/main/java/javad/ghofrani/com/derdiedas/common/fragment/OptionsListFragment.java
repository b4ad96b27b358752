/*
 * Builds three option rows, each pairing a label with an intent that MainActivity supplies for a
 * menu id, and starts that row's intent when the row is tapped. The rows are built in
 * onActivityCreated, once the hosting activity exists, because the intents come from it.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.MainActivity;
import javad.ghofrani.com.derdiedas.common.adapter.OptionsAdapterItem;

/**
 * The "More" tab, which stands in for the options menu where there is no action bar: each row
 * starts the same intent as its menu item.
 */
public class OptionsListFragment extends ListFragment {

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast holds only while the fragment is hosted by MainActivity; any other host throws
    // ClassCastException here.
    MainActivity activity = (MainActivity) getActivity();

    List<OptionsAdapterItem> items = new ArrayList<OptionsAdapterItem>();
    // The order of adding is the list order: position 0 starts the about intent, 1 share and 2
    // rate.
    items.add(new OptionsAdapterItem(getString(R.string.options_support), activity.getOptionIntent(R.id.options_about)));
    items.add(new OptionsAdapterItem(getString(R.string.options_share), activity.getOptionIntent(R.id.options_share)));
    items.add(new OptionsAdapterItem(getString(R.string.options_rate), activity.getOptionIntent(R.id.options_rate)));

    // ArrayAdapter fills the single text view of simple_list_item_1 with each item's toString(),
    // which the tests expect to be the label.
    setListAdapter(new ArrayAdapter<OptionsAdapterItem>(activity, android.R.layout.simple_list_item_1, items));
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The item at a position is the OptionsAdapterItem added above, so the cast holds.
    OptionsAdapterItem item = (OptionsAdapterItem) l.getItemAtPosition(position);
    startActivity(item.getIntent());
  }
}
