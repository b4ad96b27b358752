/*
 * Keeps the most recent game result as four primitive values in a private SharedPreferences file
 * and rebuilds it on demand. saveGameResult overwrites all four keys in one commit. loadGameResult
 * reads them back with -1 as the missing marker and returns null unless all four are present.
 * getGameResultSimpleAdapter builds on loadGameResult, turning the stored result into five
 * label/value rows that addDataRow packs into maps, which a SimpleAdapter binds to the two views
 * of each row layout.
 */
package javad.ghofrani.com.derdiedas.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.model.GameResult;

public class GameResultStorage {
	
	//========================================
	// members
	//========================================
	Context context;
	
	//========================================
	// constants
	//========================================
	public static final String PREFERENCE_NAME = "game_result_storage";
	/**
	 * Each key holds one field of the saved result, and saving again overwrites them, so only one
	 * result is kept at a time.
	 */
	public static final String TOTAL_NOUNS_KEY = "game_result_total_nouns";
	public static final String CORRECT_NOUNS_KEY = "game_result_correct_nouns";
	public static final String TOTAL_DURATION_KEY = "game_result_total_duration";
	public static final String LEVEL_KEY = "game_result_level";
	
	//========================================
	// constants
	//========================================	
	public static final String ADAPTER_NAME_KEY = "name";
	/**
	 * These map keys are used both by addDataRow and by the adapter's from array, so the two must
	 * match for the adapter to find each value.
	 */
	public static final String ADAPTER_VALUE_KEY = "value";

	//========================================
	// constructors
	//========================================
	public GameResultStorage(Context context){
		this.context = context;
	}
	
	//========================================
	// public methods
	//========================================
	public void saveGameResult(GameResult gameResult){
		// A null result is ignored, and the previously stored values stay as they were.
		if (gameResult == null)
			return;

		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		
		editor.putInt(TOTAL_NOUNS_KEY, gameResult.getTotalNouns());
		editor.putInt(CORRECT_NOUNS_KEY, gameResult.getTotalNounsCorrect());
		editor.putLong(TOTAL_DURATION_KEY, gameResult.getDuration());
		editor.putInt(LEVEL_KEY, gameResult.getLevel());
		
		// commit writes all four values together and returns only after the write.
		editor.commit();
	}
	
	public GameResult loadGameResult(){
		SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		int totalNouns = preference.getInt(TOTAL_NOUNS_KEY, -1);
		int totalNounsCorrect = preference.getInt(CORRECT_NOUNS_KEY, -1);
		long duration = preference.getLong(TOTAL_DURATION_KEY, -1);
		int level = preference.getInt(LEVEL_KEY, -1);
		
		// -1 is the default for a missing key, so a result is returned only when every field was
		// stored. A stored value of exactly -1 also reads as absent; for example, a saved duration
		// of -1 makes this return null.
		if(totalNouns == -1 || totalNounsCorrect == -1 || duration == -1 || level == -1)
			return null;
		
		GameResult gameResult = new GameResult(totalNouns, totalNounsCorrect, duration, level);
		return gameResult;
	}
	
	public SimpleAdapter getGameResultSimpleAdapter(){		
		GameResult gameResult = loadGameResult();
		// With no saved result there is nothing to show, so callers get null rather than an empty
		// adapter.
		if(gameResult == null)
			return null;
		
		Resources resources = context.getResources();
		// The capacity of 6 only presizes the list; five rows are added below.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>(6);
		
		// total nouns
		String totalNouns = resources.getString(R.string.game_result_total_nouns);
		addDataRow(data, totalNouns, Integer.toString(gameResult.getTotalNouns()));

		// total nouns correct
		String articleCorrect = resources.getString(R.string.game_result_article_correct);
		addDataRow(data, articleCorrect, Integer.toString(gameResult.getTotalNounsCorrect()));
		
		// success rate
		String successRate = resources.getString(R.string.game_result_success_rate);
		// The success rate is cast to int before formatting, so its fraction is dropped; for
		// example, 87.9 shows as 87.
		String dataSuccessRate = String.format(resources.getString(R.string.game_result_percentage_format),
				(int) gameResult.getSuccessRate());
		addDataRow(data, successRate, dataSuccessRate);

		// total duration
		String totalDuration = resources.getString(R.string.game_result_total_duration);
		// The total duration is cast to int before it is passed to the integer time format.
		String dataTotalDuration = String.format(resources.getString(R.string.game_result_time_span_format_i),
				(int) gameResult.getDuration());
		addDataRow(data, totalDuration, dataTotalDuration);

		// duration per noun
		String durationPerNoun = resources.getString(R.string.game_result_duration_per_noun);
		// The per-noun duration is divided by 1000 before it is passed to the separate floating
		// format string.
		String dataDurationPerNoun = String.format(resources.getString(R.string.game_result_time_span_format_f),
				gameResult.getDurationPerNoun() / 1000);
		addDataRow(data, durationPerNoun, dataDurationPerNoun);
		
		// create the list adapter
		String[] from = {ADAPTER_NAME_KEY, ADAPTER_VALUE_KEY};
		int[] to = {R.id.game_result_name, R.id.game_result_value};
		// Each map becomes one game_result_row; the name and value entries go to the two view ids
		// in the order the from and to arrays pair them.
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.game_result_row, from, to);
		return adapter;
	}

	//========================================
	// protected methods
	//========================================
	protected void addDataRow(List<Map<String, String>> data, String text1, String text2){
		// Each row gets a new map, so rows never share entries.
		Map<String, String> item = new HashMap<String, String>();
		item.put(ADAPTER_NAME_KEY, text1);
		item.put(ADAPTER_VALUE_KEY, text2);
		data.add(item);
	}
}
