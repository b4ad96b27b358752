package javad.ghofrani.com.derdiedas.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;
import java.util.Locale;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.database.DictionaryNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.DictionaryNoun;

/**
 * Rows of the search result list. Its filter replaces the whole list with the nouns whose search
 * term starts with the typed text.
 */
public class SearchNounArrayAdapter extends ArrayAdapter<DictionaryNoun>
{
    private final Activity context;
    private Filter filter;

    public SearchNounArrayAdapter(Activity context) {
        super(context, R.layout.noun_list_row);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return FavoriteNounArrayAdapter.getNounRowView(context, convertView, getItem(position));
    }

    /**
     * The search terms are stored in lower case, so the typed text is lowered the same way; a null
     * text counts as empty and finds nothing.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String searchText = constraint == null ? "" : constraint.toString().toLowerCase(Locale.GERMAN);
                    List<DictionaryNoun> nouns = DictionaryNounDataSource.getNounsMatchingSearchText(searchText);

                    FilterResults results = new FilterResults();
                    results.values = nouns;
                    results.count = nouns.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<DictionaryNoun>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
