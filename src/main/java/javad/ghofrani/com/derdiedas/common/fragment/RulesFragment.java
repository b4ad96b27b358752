/*
 * Shows a bundled HTML rules page in a WebView, with three buttons that jump to named anchors in
 * it. The page file name comes from a string resource, so each locale can point to its own asset.
 * currentUrl tracks the last anchor jumped to and is loaded again when the view is rebuilt in the
 * same fragment instance.
 */
package javad.ghofrani.com.derdiedas.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import javad.ghofrani.com.derdiedas.R;

public class RulesFragment extends Fragment {
    /**
     * Anchor names must match ids in the HTML page.
     */
    protected static final String ANCHOR_1 = "anchor1";
    protected static final String ANCHOR_2 = "anchor2";
    protected static final String ANCHOR_3 = "anchor3";

    String baseUrl;
    String currentUrl;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl =  String.format("file:///android_asset/html/%s.html", getResources().getString(R.string.rules_file_name));
        currentUrl = baseUrl;
    }

    /**
     * Saves nothing, so after a full recreation currentUrl starts again at baseUrl.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View infoView = inflater.inflate(R.layout.rules, container, false);
        webView = (WebView)infoView.findViewById(R.id.webview);
        // Enable JavaScript for pages that use it
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(baseUrl);
        // currentUrl equals baseUrl on first creation and holds the last anchor URL when the view
        // is rebuilt.
        webView.loadUrl(currentUrl);
        // Setting a client keeps followed links inside this WebView; the error callback does
        // nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }
        });

        Button anchor1Button = (Button)infoView.findViewById(R.id.button_anchor_1);
        anchor1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, baseUrl plus #anchor1 scrolls the loaded page to the element with
                // that id.
                currentUrl = baseUrl + "#" + ANCHOR_1;
                webView.loadUrl(currentUrl);
            }
        });
        Button anchor2Button = (Button)infoView.findViewById(R.id.button_anchor_2);
        anchor2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = baseUrl + "#" + ANCHOR_2;
                webView.loadUrl(currentUrl);
            }
        });
        Button anchor3Button = (Button)infoView.findViewById(R.id.button_anchor_3);
        anchor3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUrl = baseUrl + "#" + ANCHOR_3;
                webView.loadUrl(currentUrl);
            }
        });

        return infoView;
    }
}
