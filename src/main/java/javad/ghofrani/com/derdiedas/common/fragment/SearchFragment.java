/*
 * Hosts a search screen: a text field that opens a filtered noun list, and a content area that
 * shows the selected noun, the word of the day or an empty placeholder. Fragments are swapped in
 * the search_content container through the fragment manager this fragment belongs to. onResume
 * adds the current content fragment and onPause removes it. Typing forwards the text to the list
 * fragment as a filter, and picking a noun closes the list and shows that noun. Setting either
 * currentNoun or wordOfTheDay clears the other.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;

public class SearchFragment extends Fragment {

  /**
   * Saved under CONTENT_VIEW_PARAM in onSaveInstanceState to record which content fragment was
   * shown; nothing is saved for other content.
   */
  public static final String CONTENT_VIEW_PARAM = "ContentView";
  public static final int CONTENT_VIEW_EMPTY      = 1;
  public static final int CONTENT_VIEW_SELECTED   = 2;

  protected FragmentManager fragmentManager;

  protected EditText nounStartsWithView;
  protected Button cancelButton;

  protected SelectedNounFragment selectedNounFragment;
  protected SearchEmptyFragment searchEmptyFragment;
  protected SearchNounListFragment searchNounListFragment;

  protected Fragment currentFragment;
  /**
   * True while the noun list is added over the content; it guards against adding the list twice or
   * removing it when it is absent.
   */
  protected boolean searchListShown = false;

  protected DictionaryNoun currentNoun;
  protected DictionaryNoun wordOfTheDay;
  /**
   * Day of month of the last word-of-the-day generation; -1 never matches a real day, so the first
   * resume always generates.
   */
  protected int wordOfTheDay_Day = -1;

  public SearchFragment() {
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Obtained in onCreate, so it is ready before onResume and the touch listener use it.
    this.fragmentManager =  getFragmentManager();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    View searchView = inflater.inflate(R.layout.search, container, false);

    // The child fragments are created each time the view is, and dropped in onDestroyView.
    this.searchEmptyFragment = new SearchEmptyFragment();
    this.setupSearchTextEdit(searchView);

    this.createSelectedNounFragment();
    this.createNounListFragment();

    // Look up the AdView as a resource and load a request.
    AdView mAdView = (AdView) searchView.findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);

    return searchView;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Priority is a searched noun, then the word of the day, then the empty placeholder.
    if (this.currentNoun != null) {
      this.selectedNounFragment.setNoun(this.currentNoun);
      this.currentFragment = this.selectedNounFragment;
    } else if (this.wordOfTheDay != null) {
      this.selectedNounFragment.setWordOfTheDay(this.wordOfTheDay);
      this.currentFragment = this.selectedNounFragment;
    } else {
      this.currentFragment = this.searchEmptyFragment;
    }
    hideKeyboard();

    // Regenerates when today's day of month differs from the stored one; for example, stored 14
    // and today 15 triggers it, and 15 is then stored.
    this.setWordOfTheDayIfExpired();

    // initialize the view being shown
    FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
    // Uses add, which pairs with the remove in onPause; each pause clears currentFragment, so the
    // next resume adds it afresh.
    fragmentTransaction.add(R.id.search_content, this.currentFragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onPause() {
    // Closes the list and clears the search text before the content is removed.
    this.exitNounListSearch();
    if (this.currentFragment != null) {
      FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
      fragmentTransaction.remove(this.currentFragment);
      fragmentTransaction.commit();
      this.currentFragment = null;
    }
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    this.destroyNounListFragment();
    this.searchEmptyFragment = null;
    this.selectedNounFragment = null;
    this.currentFragment = null;
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Compares by identity with the held instances; the noun list overlay is not recorded.
    if (this.currentFragment == this.searchEmptyFragment) {
      savedInstanceState.putInt(CONTENT_VIEW_PARAM, CONTENT_VIEW_EMPTY);
    } else if (this.currentFragment == this.selectedNounFragment) {
      savedInstanceState.putInt(CONTENT_VIEW_PARAM, CONTENT_VIEW_SELECTED);
    }
  }

  protected void setupSearchTextEdit(View searchView) {

    this.nounStartsWithView = (EditText) searchView.findViewById(R.id.noun_starts_with);

    // The first touch opens the list; returning false lets the EditText still handle the touch and
    // take focus.
    this.nounStartsWithView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!searchListShown) {
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.add(R.id.search_content, searchNounListFragment);
          fragmentTransaction.commit();
          cancelButton.setVisibility(View.VISIBLE);
          searchListShown = true;
        }
        return false;
      }
    });
    this.nounStartsWithView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each edit re-filters the list, including the clearing of the text done by
        // exitNounListSearch.
        searchNounListFragment.setConstraint(s.toString());
      }
    });

    this.cancelButton = (Button) searchView.findViewById(R.id.cancel_noun_search);
    this.cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitNounListSearch();
      }
    });
  }

  protected void createSelectedNounFragment() {
    this.selectedNounFragment = new SelectedNounFragment();
    this.selectedNounFragment.setOnWordOfTheDayChangedListener(new SelectedNounFragment.OnWordOfTheDayChangedListener() {
      @Override
      public void onWordOfTheDayGenerated(DictionaryNoun wordOfTheDay) {
        // A generated word of the day replaces any searched noun, so the next onResume shows the
        // word of the day.
        SearchFragment.this.wordOfTheDay = wordOfTheDay;
        SearchFragment.this.currentNoun = null;
      }
    });
  }

  protected void createNounListFragment() {
    this.searchNounListFragment = new SearchNounListFragment();
    this.searchNounListFragment.setOnNounSelectedListener(new SearchNounListFragment.OnNounSelectedListener() {
      @Override
      public void onNounSelected(DictionaryNoun selectedNoun) {
        // The list is closed first; then the noun is shown and recorded so that onResume shows it
        // again.
        SearchFragment.this.exitNounListSearch();
        SearchFragment.this.selectedNounFragment.setNoun(selectedNoun);
        SearchFragment.this.currentNoun = selectedNoun;
        SearchFragment.this.wordOfTheDay = null;
        SearchFragment.this.showContentFragment(selectedNounFragment);
      }
    });
  }

  protected void destroyNounListFragment() {
    this.searchNounListFragment = null;
  }

  protected void showContentFragment(Fragment nextFragment) {
    // Does nothing when the requested fragment is already current, which avoids a redundant
    // transaction.
    if (this.currentFragment != nextFragment) {
      FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.search_content, this.selectedNounFragment);
      fragmentTransaction.commit();
      this.currentFragment = nextFragment;
    }
  }

  protected void exitNounListSearch() {
    // The list is removed and the keyboard hidden only when the list is open; the text is cleared
    // in every case.
    if (this.searchListShown) {
      FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
      fragmentTransaction.remove(this.searchNounListFragment);
      fragmentTransaction.commit();
      this.cancelButton.setVisibility(View.GONE);
      this.hideKeyboard();
      this.searchListShown = false;
    }
    this.nounStartsWithView.setText("");
  }

  protected void hideKeyboard() {
    // Uses the text field's window token, so both the activity and the view must exist.
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(this.nounStartsWithView.getWindowToken(), 0);
  }

  protected void setWordOfTheDayIfExpired() {
    int currentDayOfTheMonth = this.dayOfMonth(new Date());
    if (currentDayOfTheMonth != this.wordOfTheDay_Day) {
      this.selectedNounFragment.generateWordOfTheDay();
      this.wordOfTheDay_Day = currentDayOfTheMonth;
    }
  }

  protected int dayOfMonth(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Calendar.DATE is the day of the month, from 1 to 31.
    return cal.get(Calendar.DATE);
  }

}
