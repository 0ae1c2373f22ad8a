/*
 * Shows a tips web page in a WebView, with a floating button that opens SendTipActivity. When the
 * network is unavailable, both are swapped for a no-connection message. Connectivity is checked on
 * each onResume, which relies on onCreateView having set rootView. The WebClient intercepts link
 * navigation inside the page.
 */
package nl.galritra.wonen.woontodo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import nl.galritra.wonen.woontodo.Helpers.WebCall.NetworkChecker;
import nl.galritra.wonen.woontodo.Piwik.PiwikFragment;

public class TipFragment extends PiwikFragment {

    public static final String tipsUrl = BuildConfig.GALRITRA_TIPS_URL;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tips, container, false);
        WebView web = rootView.findViewById(R.id.TipWebView);

        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        web.setFocusable(false);
        web.setFocusableInTouchMode(false);
        web.setWebViewClient(new WebClient());
        web.loadUrl(tipsUrl);
        FloatingActionButton addButton = rootView.findViewById(R.id.button_send_tip);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SendTipActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Checked on every resume, so returning to the fragment after connectivity changes updates
        // which views are visible. The page itself is not reloaded here.
        boolean networkStatus = NetworkChecker.isNetworkAvailable(getContext());
        handleInternetConnectionStatus(networkStatus);
    }

    /**
     * true shows the web view and the send button and hides the message; false does the reverse.
     */
    private void handleInternetConnectionStatus(boolean active){
        if(!active){
            TextView textView = rootView.findViewById(R.id.no_connection_text_view);
            textView.setVisibility(View.VISIBLE);

            FloatingActionButton sendTipButton = rootView.findViewById(R.id.button_send_tip);
            sendTipButton.setVisibility(View.GONE);

            WebView webView = rootView.findViewById(R.id.TipWebView);
            webView.setVisibility(View.GONE);
        }else{
            TextView textView = rootView.findViewById(R.id.no_connection_text_view);
            textView.setVisibility(View.GONE);

            FloatingActionButton sendTipButton = rootView.findViewById(R.id.button_send_tip);
            sendTipButton.setVisibility(View.VISIBLE);

            WebView webView = rootView.findViewById(R.id.TipWebView);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both overloads return true, which tells the WebView the app has taken over the navigation,
     * so the WebView never follows a link by itself.
     */
    private class WebClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match reloads. A link to the tips URL with an added fragment or query
            // does not match and is dropped.
            if (url.equals(tipsUrl)) {
                view.loadUrl(url);
            }
            return true; // Return false to let the Webview handle the URL itself
        }


        /**
         * On platforms that call this request-based overload, every link is dropped without
         * loading, including one to the tips URL.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            return true; // Return false to let the Webview handle the URL itself
        }
    }
}
