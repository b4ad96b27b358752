/*
 * Holds a favorite noun with the same data as a dictionary entry minus the adjective, and gets its
 * article text from ArticleMap on every call. It does not override equals, so two instances
 * compare by identity.
 */
package javad.ghofrani.com.derdiedas.common.model;

public class FavoriteNoun implements Noun {
    protected long id;
    protected int articleMask;
    protected String word;
    protected String meaning;

    protected String searchTerm;
    protected int articleMaskGame;

    public FavoriteNoun(long id, int articleMask, String word, String meaning, String searchTerm, int articleMaskGame) {
        this.id = id;
        this.articleMask = articleMask;
        this.word = word;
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

    @Override
    public String getArticleText() {
        // Uses the same shared lookup and cache as DictionaryNoun, so the same mask yields the
        // same text.
        return ArticleMap.articleMaskToText(articleMask);
    }
}
