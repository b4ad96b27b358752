package javad.ghofrani.com.derdiedas.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import javad.ghofrani.com.derdiedas.R;
import javad.ghofrani.com.derdiedas.common.fragment.RulesFragment;

/**
 * Shows the rules on a screen of its own, opened from the main options menu on Honeycomb and
 * later.
 */
public class RulesContainerActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rules_container);

        // The action bar and its Up button exist only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A recreated screen gets its rules fragment back from the saved state.
        if (savedInstanceState == null) {
            // setting the rules fragment
            RulesFragment rulesFragment = new RulesFragment();

            // adding fragment to the container
            getSupportFragmentManager().beginTransaction().add(R.id.rules_container, rulesFragment).commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.

                finish();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
