package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javad.ghofrani.com.derdiedas.R;

/**
 * Content of the search screen while no noun is selected: a short hint on how to search.
 */
public class SearchEmptyFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    return inflater.inflate(R.layout.search_empty, container, false);
  }
}
