/*
 * Lists nouns filtered by a text constraint and reports the tapped noun to a listener. The
 * constraint may be set before the adapter exists; it is then stored and applied once
 * onActivityCreated creates the adapter. Later calls filter right away.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.adapter.SearchNounArrayAdapter;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;

public class SearchNounListFragment extends ListFragment {
  /**
   * Null means no filter has been set; the constraint is applied only when it is not null.
   */
  protected String constraint = null;
  protected SearchNounArrayAdapter adapter;

  public String getConstraint() {
    return this.constraint;
  }

  public void setConstraint(String constraint) {
    this.constraint = constraint;
    if (this.adapter != null) {
      this.adapter.getFilter().filter(constraint);
    }
  }

  protected OnNounSelectedListener nounSelectedListener;
  public interface OnNounSelectedListener {
    void onNounSelected(DictionaryNoun selectedNoun);
  }

  public void setOnNounSelectedListener(OnNounSelectedListener listener) {
    this.nounSelectedListener = listener;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    // Inflated without a parent, so the parent does not apply the layout parameters of the XML
    // root.
    View searchNounListView = inflater.inflate(R.layout.search_noun_list, null);
    return searchNounListView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.adapter = new SearchNounArrayAdapter(getActivity());
    this.setListAdapter(adapter);
    if (this.constraint != null) {
      this.adapter.getFilter().filter(this.constraint);
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // Both a listener and an adapter are required; before onActivityCreated there is no adapter,
    // and taps are ignored.
    if (this.nounSelectedListener != null && this.adapter != null) {
      DictionaryNoun selectedNoun = this.adapter.getItem(position);
      nounSelectedListener.onNounSelected(selectedNoun);
    }
  }

}
