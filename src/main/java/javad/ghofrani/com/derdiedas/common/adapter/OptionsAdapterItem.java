/*
 * Pairs a display label with an Intent; toString returns the label, so any list that shows items
 * by their string shows the label.
 */
package javad.ghofrani.com.derdiedas.common.adapter;

import android.content.Intent;

public class OptionsAdapterItem
{
    protected String label;
    protected Intent intent;

    public OptionsAdapterItem(String label, Intent intent) {
        this.label = label;
        this.intent = intent;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public Intent getIntent() {
        return this.intent;
    }
}
