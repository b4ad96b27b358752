/*
 * Holds one dictionary entry: id, article bitmask, word, adjective, meaning, search term and a
 * second mask, articleMaskGame. getArticleText resolves the mask through ArticleMap on every call.
 * equals compares all seven fields, so two instances built from the same row are equal.
 */
package javad.ghofrani.com.derdiedas.common.model;

import android.text.TextUtils;

public class DictionaryNoun implements Noun {
    protected long id;
    protected int articleMask;
    protected String word;
    protected String adjective;
    protected String meaning;

    protected String searchTerm;
    protected int articleMaskGame;

    public DictionaryNoun(long id, int articleMask, String word, String adjective, String meaning, String searchTerm, int articleMaskGame) {
        this.id = id;
        this.articleMask = articleMask;
        this.word = word;
        this.adjective = adjective;
        this.meaning = meaning;
        this.searchTerm = searchTerm;
        this.articleMaskGame = articleMaskGame;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getArticleMask() {
        return articleMask;
    }

    @Override
    public String getWord() {
        return word;
    }

    @Override
    public String getMeaning() {
        return meaning;
    }

    @Override
    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public int getArticleMaskGame() {
        return articleMaskGame;
    }

    /**
     * Not part of Noun; FavoriteNoun has no adjective.
     */
    public String getAdjective() {
        return adjective;
    }

    @Override
    public String getArticleText() {
        // If ArticleMap has no entry for the whole mask, the text of each set bit in the lowest
        // seven bits is joined with commas, for example mask 3 gives bit 1's text, a comma, then
        // bit 2's text. The result is then stored in the map for that mask.
        return ArticleMap.articleMaskToText(articleMask);
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (object != null && object instanceof DictionaryNoun) {
            // TextUtils.equals treats two null strings as equal, so nouns with missing fields can
            // still match.
            DictionaryNoun other = (DictionaryNoun) object;
            // Compare objects.
            if (this.id == other.id
                    && this.articleMask == other.articleMask
                    && TextUtils.equals(this.word, other.word)
                    && TextUtils.equals(this.meaning, other.meaning)
                    && TextUtils.equals(this.searchTerm, other.searchTerm)
                    && TextUtils.equals(this.adjective, other.adjective)
                    && this.articleMaskGame == other.articleMaskGame)
            {
                result = true;
            }
        }
        return result;
    }
}
