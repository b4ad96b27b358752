/*
 * Records one finished game: nouns asked, nouns answered correctly, duration and level. It derives
 * the average time per noun and the success percentage, and both return 0 when no nouns were
 * asked.
 */
package javad.ghofrani.com.derdiedas.common.model;

public class GameResult {
    protected int totalNouns;
    protected int totalNounsCorrect;
    protected long duration;
    protected int level;

    public GameResult(int totalNouns, int totalNounsCorrect, long duration, int level) {
        this.totalNouns = totalNouns;
        this.totalNounsCorrect = totalNounsCorrect;
        this.duration = duration;
        this.level = level;
    }

    public long getDuration() {
        return duration;
    }

    public int getTotalNouns() {
        return totalNouns;
    }

    public int getTotalNounsCorrect() {
        return totalNounsCorrect;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Duration in its own unit split across nouns, for example 12000 over 8 nouns gives 1500.
     */
    public float getDurationPerNoun() {
        return totalNouns > 0 ? ((float)duration / (float)totalNouns) : 0;
    }

    /**
     * This is a percentage: 8 correct of 10 gives 80.
     */
    public float getSuccessRate() {
        // The zero guard returns 0 instead of dividing by zero when no nouns were asked.
        return totalNouns > 0 ? (100f * totalNounsCorrect / (float)totalNouns) : 0;
    }
}
