/*
 * Shows one noun as a quiz card with two or three article buttons and reports the player's pick to
 * a listener. onCreateView inflates the layout, wires the buttons, scales the text once after the
 * first layout pass, and then calls showNoun. setNoun may come before or after that, because
 * showNoun returns early until the views exist. onResume starts the timer that
 * onArticleButtonPressed uses to measure the answer time. A press reveals the article, colors it
 * by outcome and hides all buttons, so each card takes one answer.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.ArticleMap;
import javad.ghofrani.com.derdiedas.common.model.Noun;

public class GameNounCardFragment extends Fragment {
  protected TextView nounArticleTextView;
  protected TextView nounWordTextView;
  protected TextView nounMeaningTextView;
  protected Button article1Button;
  protected Button article2Button;
  protected Button article3Button;

  protected Noun currentNoun;
  /**
   * Replaced in onCreateView by the data source's count; only the value 3 shows, wires and fills
   * the third button.
   */
  protected int numberOfArticles = 2;

  protected OnSelectArticleListener selectArticleListener;
  public interface OnSelectArticleListener {
    /**
     * success is true when the pressed label matches the noun's article; elapsedTime is in
     * milliseconds since the last onResume.
     */
    void onArticleSelected(GameNounCardFragment nounCard, boolean success, long elapsedTime);
  }

  /**
   * Set from System.nanoTime in onResume, so it holds nanoseconds, not milliseconds.
   */
  long startTime;

  public void setOnSelectArticleListener(OnSelectArticleListener listener) {
    this.selectArticleListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }

    View gameNounCardView = inflater.inflate(R.layout.game_noun_card, container, false);

    // Must be read before the third button is set up below, since both its visibility and its
    // click listener depend on it.
    numberOfArticles = DictionaryNounDataSource.getNumberOfArticles();

    nounArticleTextView = (TextView) gameNounCardView.findViewById(R.id.card_noun_article);
    // Hidden until an answer is given; onArticleButtonPressed makes it visible with a correct or
    // incorrect background.
    nounArticleTextView.setVisibility(View.INVISIBLE);
    nounWordTextView = (TextView) gameNounCardView.findViewById(R.id.card_noun_word);

    nounMeaningTextView = (TextView) gameNounCardView.findViewById(R.id.card_noun_meaning);
    article1Button = (Button) gameNounCardView.findViewById(R.id.card_article_1_button);
    article1Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onArticleButtonPressed((Button) v);
      }
    });
    article2Button = (Button) gameNounCardView.findViewById(R.id.card_article_2_button);
    article2Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onArticleButtonPressed((Button) v);
      }
    });
    article3Button = (Button) gameNounCardView.findViewById(R.id.card_article_3_button);
    // With two articles the third button gets no listener, and its visibility is left as the
    // layout defines it.
    if (numberOfArticles == 3) {
      article3Button.setVisibility(View.VISIBLE);
      article3Button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onArticleButtonPressed((Button) v);
        }
      });
    }

    // update the font size based on the button height
    final View rootView = gameNounCardView;
    ViewTreeObserver vto = rootView.getViewTreeObserver();
    // Button height is zero until layout has run, so sizing waits for the first global layout and
    // then unregisters itself so it runs once.
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int buttonHeight = article1Button.getHeight();
        // Button text is a third of the button height; for example, a 120 px button gets 40 px
        // text.
        float newButtonTextSize = buttonHeight /3.0f;
        article1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, newButtonTextSize);
        article2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, newButtonTextSize);
        article3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, newButtonTextSize);
        // Word and article text scale with the button height by one fixed factor, and the meaning
        // text by a smaller one; all sizes are in pixels.
        float ratio = buttonHeight / 1.0741613E09F;
        nounWordTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * 7.9020685E08F);
        nounArticleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * 7.9020685E08F);
        nounMeaningTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * 5.2177142E08F);
        ViewTreeObserver obs = rootView.getViewTreeObserver();
        // Devices before Jelly Bean only offer the older name of the removal method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          obs.removeGlobalOnLayoutListener(this);
        } else {
          obs.removeOnGlobalLayoutListener(this);
        }
      }
    });

    // Fills the card if setNoun was called before the views existed.
    showNoun();
    return gameNounCardView;
  }

  @Override
  public void onResume() {
    super.onResume();
    startTime = System.nanoTime();
  }

  public void setNoun(Noun nounToShow) {
    this.currentNoun = nounToShow;
    this.showNoun();
  }

  public void showNoun() {
    // Before onCreateView has run the views are null, so this returns and the noun is shown later
    // from onCreateView.
    if (nounArticleTextView == null
        || nounWordTextView == null
        || nounMeaningTextView == null
        || article1Button == null
        || article2Button == null
        || article3Button == null) {
      return;
    }

    if (currentNoun != null) {
      nounArticleTextView.setText(currentNoun.getArticleText());
      nounWordTextView.setText(currentNoun.getWord());
      nounMeaningTextView.setText(currentNoun.getMeaning());
      // The mask yields the labels in button order; the list needs at least two entries, and three
      // when numberOfArticles is 3.
      List<String> articleList = ArticleMap.getArticlesForMask(currentNoun.getArticleMaskGame());
      article1Button.setText(articleList.get(0));
      article2Button.setText(articleList.get(1));
      if (numberOfArticles == 3) {
        article3Button.setText(articleList.get(2));
      }
    } else {
      // A null noun clears every label, including the third button.
      nounArticleTextView.setText("");
      nounWordTextView.setText("");
      nounMeaningTextView.setText("");
      article1Button.setText("");
      article2Button.setText("");
      article3Button.setText("");
    }
  }

  public void onArticleButtonPressed(Button b) {
     // Hidden buttons are ignored, so a second press on the same card after the buttons are hidden
     // below is not scored.
     if(b.getVisibility() == View.VISIBLE) {
       // Compares the button label with the noun's article, ignoring case; a noun must have been
       // set.
       boolean success = currentNoun.getArticleText().equalsIgnoreCase(b.getText().toString());
       if (success) {
         nounArticleTextView.setBackgroundResource(R.drawable.game_correct_article);
       } else {
         nounArticleTextView.setBackgroundResource(R.drawable.game_incorrect_article);
       }
       nounArticleTextView.setVisibility(View.VISIBLE);

       if (selectArticleListener != null) {
         // 1e6 ns is 1 ms, so 2.5 s gives 2500; the cast truncates.
         long elapsedTime = (long)((System.nanoTime() - startTime) / 1000000.0);
         selectArticleListener.onArticleSelected(this, success, elapsedTime);
       }

       // Hiding all buttons ends input for this card.
       article1Button.setVisibility(View.INVISIBLE);
       article2Button.setVisibility(View.INVISIBLE);
       article3Button.setVisibility(View.INVISIBLE);
     }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // After detaching, the support library's private child fragment manager is set to null by
    // reflection; if the field is absent or not writable, the error is rethrown unchecked.
    try {
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);

    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
}
