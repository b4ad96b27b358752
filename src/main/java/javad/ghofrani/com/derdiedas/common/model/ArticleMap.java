package javad.ghofrani.com.derdiedas.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides functions and maps for resolving article mask and id.
 */
public class ArticleMap {
    /**
     * articleMaskToText writes composed results back into this map. setArticleMap must be called
     * before any lookup.
     */
    protected static Map<Integer, String> map;
    protected static Map<Integer, List<String>> maskCache = new HashMap<Integer, List<String>>();

    /**
     * Set the article map.
     * @param articleMap Map of article.
     */
    public static void setArticleMap(Map<Integer, String> articleMap) {
        ArticleMap.map = articleMap;
    }

    /**
     * Convert an article map mask to an article text.
     */
    public static String articleMaskToText(Integer mask) {
        // Search first for the raw text in HashMap.
        String text = map.get(mask);
        // Check if found.
        if (text == null) {
            // Search key in the static map.
            for (int i = 0; i < 7; i++) {
                // Calculate mask for current bit.
                int currentMask = 1 << i;
                // Skip bits that are not set in the mask.
                if (mask == null || (mask & currentMask) == 0) {
                    continue;
                }
                // Check if in the current iteration the text is empty.
                if (text == null && map.get(currentMask) != null) {
                    text = map.get(currentMask);
                } else if (text != null && map.get(currentMask) != null) {
                    // For example, mask 6 with no direct entry gives map.get(2) + "," +
                    // map.get(4). Bits without an entry are skipped.
                    text += "," + map.get(currentMask);
                }
            }
            // Add to Map for faster future access.
            map.put(mask, text);
        }
        // If no bit had an entry, null is both cached and returned.
        return text;
    }

    /**
     * Each set bit, including bit 0, yields that single bit's text. For example, mask 5 gives
     * [text(1), text(4)].
     */
    public static List<String> getArticlesForMask(int articleMask) {
        List<String> articles;
        // Check if value in cache.
        if (maskCache.containsKey(articleMask)) {
            articles = maskCache.get(articleMask);
        } else  {
            articles = new ArrayList<String>(3);
            for (int i = 0; i < 7; i++) {
                // Calculate mask for current bit.
                int currentMask = 1 << i;
                // Check if this bit is on.
                if ((articleMask & currentMask) != 0) {
                    articles.add(ArticleMap.articleMaskToText(currentMask));
                }
            }
            // Callers receive this cached list itself, so any change they make alters later
            // results for the same mask.
            maskCache.put(articleMask, articles);
        }
        return articles;
    }
}
