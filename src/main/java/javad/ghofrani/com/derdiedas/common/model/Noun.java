/*
 * Read-only contract shared by DictionaryNoun and FavoriteNoun: id, article mask and its text,
 * word, meaning, search term and game mask.
 */
package javad.ghofrani.com.derdiedas.common.model;

public interface Noun {
    public long getId();

    public int getArticleMask();

    public String getArticleText();

    public String getWord();

    public String getMeaning();

    public String getSearchTerm();

    public int getArticleMaskGame();

    boolean equals(Object other);
}
