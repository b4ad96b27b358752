package javad.ghofrani.com.derdiedas.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.database.FavoriteNounDataSource;
import javad.ghofrani.com.derdiedas.common.model.FavoriteNoun;
import javad.ghofrani.com.derdiedas.common.model.Noun;

/**
 * Row data comes from FavoriteNounDataSource on every call, not from ArrayAdapter's own list, so
 * counts and rows follow the data source's cached list sorted by word.
 */
public class FavoriteNounArrayAdapter extends ArrayAdapter
{
    private final Activity context;

    public FavoriteNounArrayAdapter(Activity context) {
        super(context, R.layout.noun_list_row);
        this.context = context;
    }

    /**
     * Reads the cached list; after an add or delete the first call reloads it from the database.
     */
    public int getCount() {
        return FavoriteNounDataSource.getAllNouns().size();
    }

    public FavoriteNoun getItem(int index) {
        return (FavoriteNoun) FavoriteNounDataSource.getAllNouns().get(index);
    }

    @Override
    public long getItemId(int position) {
        return ((FavoriteNoun) FavoriteNounDataSource.getAllNouns().get(position)).getId();
    }

    /**
     * deleteNoun clears the cached list, so when super.remove then notifies the list of a change,
     * getCount and getView read fresh rows.
     */
    public void remove(FavoriteNoun noun) {
        FavoriteNounDataSource.deleteNoun(noun);
        super.remove(noun);
    }

    static class ViewHolder {
        protected TextView article_text;
        protected TextView word;
        protected TextView meaning;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteNoun favoriteNoun = (FavoriteNoun)FavoriteNounDataSource.getAllNouns().get(position);

        return getNounRowView(context, convertView, favoriteNoun);
    }

    /**
     * Rows are recycled: a new view is inflated only when none is passed in, and its TextViews are
     * kept in the tag so findViewById runs once per view. The search list shows its rows the same
     * way.
     */
    static View getNounRowView(Activity context, View convertView, Noun noun) {
        View rowView = convertView;
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            rowView = inflator.inflate(R.layout.noun_list_row, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.article_text = (TextView) rowView.findViewById(R.id.noun_list_row_article_text);
            viewHolder.word = (TextView) rowView.findViewById(R.id.noun_list_row_word);
            viewHolder.meaning = (TextView) rowView.findViewById(R.id.noun_list_row_meaning);
            rowView.setTag(viewHolder);

        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.article_text.setText(noun.getArticleText());
        holder.word.setText(noun.getWord());
        holder.meaning.setText(noun.getMeaning());

        return rowView;
    }
}
