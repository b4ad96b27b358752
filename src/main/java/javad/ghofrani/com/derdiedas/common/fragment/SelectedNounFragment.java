/*
 * Shows one dictionary noun (its article, word and meaning) with buttons to open a definition
 * page, add or remove it from favorites, and speak it aloud, plus an optional word-of-the-day
 * panel. Callers pass a noun in through setNoun or setWordOfTheDay. Both store it in currentNoun
 * and call showNoun, which fills the text views only once onCreateView has inflated them, so a
 * noun set earlier appears when the view is built. updateButtonVisibility asks
 * FavoriteNounDataSource whether the current noun is a favorite and shows one of the add and
 * remove buttons while hiding the other. The TextToSpeech engine is created with the view and shut
 * down in onDestroyView.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.activity.WebViewActivity;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.database.FavoriteNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;

public class SelectedNounFragment extends Fragment {
    /**
     * Called on each setWordOfTheDay, including when the refresh button draws a random noun, with
     * the noun now displayed.
     */
    public interface OnWordOfTheDayChangedListener {
        void onWordOfTheDayGenerated(DictionaryNoun noun);
    }

    protected FragmentManager fragmentManager;

    protected ImageButton refreshWordOfTheDay;
    protected RelativeLayout wordOfTheDayPanel;

    protected TextView nounWordTextView;
    protected TextView nounArticleTextView;
    protected TextView nounMeaningTextView;
    protected Button addToFavoritesButton;
    protected Button removeFromFavoritesButton;
	/**
	 * Created in onCreateView. Its language is set to German only inside the asynchronous init
	 * callback, and only when init does not report ERROR.
	 */
	private TextToSpeech engine;
	protected Button pronounceButton;

    /**
     * Noun being displayed. When it is null, the text views are cleared and every button handler
     * does nothing.
     */
    protected DictionaryNoun currentNoun;
    /**
     * Kept as a field so a mode chosen before the view exists is applied to the panel when
     * onCreateView builds it.
     */
    protected boolean showingWordOfTheDay;

    protected OnWordOfTheDayChangedListener wordOfTheDayChangedListener;

    public void setOnWordOfTheDayChangedListener(OnWordOfTheDayChangedListener listener) {
        wordOfTheDayChangedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null when there is no container, so the fragment then has no UI and none of the
		// view fields or the speech engine are set.
		View view = null;
		// Inflate the view only if the container view is available.
		if (container != null) {
			// Inflate the selected noun pane.
			view = inflater.inflate(R.layout.selected_noun, container, false);

            // Fetch important components.
            wordOfTheDayPanel = (RelativeLayout) view.findViewById(R.id.word_of_the_day_panel);
            // Check if showing the word of the day.
            if (showingWordOfTheDay) {
                wordOfTheDayPanel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the panel's space in the layout.
                wordOfTheDayPanel.setVisibility(View.INVISIBLE);
            }

            refreshWordOfTheDay = (ImageButton) view.findViewById(R.id.refresh_word_of_the_day);
            // Each click draws a new random noun and goes through setWordOfTheDay, so the panel is
            // shown and the listener is notified.
            refreshWordOfTheDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    generateWordOfTheDay();
                }
            });

            nounArticleTextView = (TextView) view.findViewById(R.id.selected_noun_article);
			nounWordTextView = (TextView) view.findViewById(R.id.selected_noun_word);
			nounMeaningTextView = (TextView) view.findViewById(R.id.selected_noun_meaning);
            this.setupButtons(view);

            // A final copy so the anonymous listener below can reach this view's observer again.
            final View rootView = view;
            // Set the text sizes once the layout is done.
            ViewTreeObserver vto = view.getViewTreeObserver();
            // The sizes are applied on the first global layout pass, and the listener then removes
            // itself so later layout passes do not run it again.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    nounWordTextView.setTextSize(32);
                    nounArticleTextView.setTextSize(32);
                    nounMeaningTextView.setTextSize(20);

                    // Run only once.
                    ViewTreeObserver obs = rootView.getViewTreeObserver();
                    // removeGlobalOnLayoutListener is the older name used before API 16;
                    // removeOnGlobalLayoutListener replaced it from Jelly Bean on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // Show the noun.
            this.showNoun();

			// Create an instance of TextToSpeech to read aloud.
			engine = new TextToSpeech(view.getContext(),
					new TextToSpeech.OnInitListener() {
						@Override
						public void onInit(int status) {
							Log.d("Speech", "OnInit - Status [" + status + "]");
							// Any status other than ERROR counts as success; after a failed init
							// the engine keeps its default language.
							if (status != TextToSpeech.ERROR) {
								Log.d("Speech", "Success!");
								engine.setLanguage(Locale.GERMAN);
							}
						}
					});
		}

		return view;
	}

    /**
     * The speech engine made with the view is released with it.
     */
    @Override
    public void onDestroyView() {
        // The check covers a view created without a container, where no engine was made.
        if (engine != null) {
            engine.shutdown();
        }
        super.onDestroyView();
    }

    /**
     * Binds the four buttons of the inflated view. It runs before showNoun, and its final
     * updateButtonVisibility call uses the two favorite buttons bound here.
     */
    protected void setupButtons(View view) {
        Button showDefinitionButton = (Button) view.findViewById(R.id.selected_noun_show_definition);
        showDefinitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from formatting the definition_url resource with the noun's word,
                // and it opens in WebViewActivity under the definition title.
                if (currentNoun != null) {
                    // Fetch the resource object.
                    Resources res = getResources();
                    // Fetch string format and insert the URL.
                    String url = String.format(res.getString(R.string.definition_url), currentNoun.getWord());

                    // Launch the web activity.
                    Intent intent = new Intent(SelectedNounFragment.this.getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL_EXTRA_PARAM, url);
                    intent.putExtra(WebViewActivity.TITLE_EXTRA_PARAM, res.getString(R.string.definition));
                    startActivity(intent);
                }
            }
        });


        addToFavoritesButton = (Button) view.findViewById(R.id.selected_noun_add_to_favorites);
        addToFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the store changes, visibility is recomputed from the store instead of
                // being toggled, so the buttons follow what the store reports.
                if (currentNoun != null) {
                    // Add to favorites.
                    FavoriteNounDataSource.addNoun(currentNoun);
                    // Update buttons.
                    updateButtonVisibility();
                }
            }
        });

        removeFromFavoritesButton = (Button) view.findViewById(R.id.selected_noun_remove_from_favorites);
        removeFromFavoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNoun != null) {
                    // Remove from favorites.
                    FavoriteNounDataSource.deleteNoun(currentNoun);
                    // Update buttons.
                    updateButtonVisibility();
                }
            }
        });

		pronounceButton = (Button) view.findViewById(R.id.selected_noun_pronounce);
		pronounceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentNoun != null) {
					// Article and word are spoken together; with a multi-bit article mask the
					// article text is comma-joined by ArticleMap. QUEUE_FLUSH drops any utterance
					// still playing.
					String word = currentNoun.getArticleText() + " " + currentNoun.getWord();
					engine.speak(word, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});

        updateButtonVisibility();
    }

    /**
     * Switches to plain mode: hides the panel if it exists and shows the noun without notifying
     * the listener.
     */
    public void setNoun(DictionaryNoun noun) {
        showingWordOfTheDay = false;
        if (wordOfTheDayPanel != null) {
            wordOfTheDayPanel.setVisibility(View.INVISIBLE);
        }
        currentNoun = noun;
        this.showNoun();
    }

    public void setWordOfTheDay(DictionaryNoun noun) {
        showingWordOfTheDay = true;
        if (wordOfTheDayPanel != null) {
            wordOfTheDayPanel.setVisibility(View.VISIBLE);
        }
        currentNoun = noun;
        this.showNoun();

        // Fires after display, even when the view has not been inflated yet.
        if (wordOfTheDayChangedListener != null) {
            wordOfTheDayChangedListener.onWordOfTheDayGenerated(currentNoun);
        }
    }

    /**
     * Picking the noun is left to DictionaryNounDataSource.getRandomNoun; the result then goes
     * through the normal word-of-the-day path.
     */
    public void generateWordOfTheDay() {
        this.setWordOfTheDay(DictionaryNounDataSource.getRandomNoun());
    }

    /**
     * Does nothing until all three text views exist, so it can be called before the view is built.
     */
    public void showNoun() {
        // Check if views are inflated.
        if (nounArticleTextView != null && nounWordTextView != null && nounMeaningTextView != null) {
            // Check if set.
            if (currentNoun != null) {
                nounArticleTextView.setText(currentNoun.getArticleText());
                nounWordTextView.setText(currentNoun.getWord());
                nounMeaningTextView.setText(currentNoun.getMeaning());
            } else {
                nounArticleTextView.setText("");
                nounWordTextView.setText("");
                nounMeaningTextView.setText("");
            }
            // Update button visibility.
            this.updateButtonVisibility();
        }
    }

    /**
     * Needs both favorite buttons bound; setupButtons and showNoun only call it after that has
     * happened.
     */
    protected void updateButtonVisibility() {
        // Check if noun is included in favorites.
        if (FavoriteNounDataSource.isNounInFavorites(currentNoun)) {
            // Show the remove button and hide the add button.
            addToFavoritesButton.setVisibility(View.GONE);
            removeFromFavoritesButton.setVisibility(View.VISIBLE);
        } else {
            // Show the add button and hide the remove button.
            addToFavoritesButton.setVisibility(View.VISIBLE);
            removeFromFavoritesButton.setVisibility(View.GONE);
        }
    }
}
