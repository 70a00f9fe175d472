/*
 * Picks one page from the launching intent and loads it in a WebView. A "Uniquecode" extra opens a
 * ticket page. Otherwise a "verify" extra equal to "privacy" opens the privacy page, and anything
 * else opens the terms. The back key closes the activity.
 */
package com.pelvavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Settings;

/** Shows the terms or the privacy page ("verify" extra), or one support ticket ("Uniquecode"). */
public class About extends Activity {

    public static final String TERMS_URL = "https://www.callhub.example/terms";
    public static final String PRIVACY_URL = "https://www.callhub.example/privacy";
    public static final String TICKET_URL = "https://api.callhub.example/API-JSON/ticket.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_webview);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        findViewById(R.id.back_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url;
        String uniqueCode = getIntent().getStringExtra("Uniquecode");
        // The ticket check comes first, so an intent that carries both extras opens the ticket.
        // Any "verify" value other than "privacy", or none at all, falls through to the terms.
        if (uniqueCode != null) {
            header_text.setText("Ticket");
            // Settings.SIP_USER_ID and Settings.PASSWORD must already be filled, for example by
            // Utils.getLoginCredentials, because trim() on a null field throws.
            url = TICKET_URL + "?key=" + Encrypkey.myProfileinfoKey2() + "&username=" + Settings.SIP_USER_ID.trim()
                    + "&passwd=" + Settings.PASSWORD.trim() + "&uniquecode=" + uniqueCode;
        } else if ("privacy".equals(getIntent().getStringExtra("verify"))) {
            header_text.setText("Privacy Policy");
            url = PRIVACY_URL;
        } else {
            header_text.setText("Terms and Conditions");
            url = TERMS_URL;
        }
        WebView webView = (WebView) findViewById(R.id.webView1);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
