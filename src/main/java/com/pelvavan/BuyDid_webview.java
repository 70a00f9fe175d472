/*
 * Loads one of several account web pages in a WebView, choosing the page and the header title from
 * the extras of the starting intent. The header text then acts as the screen's mode: the history
 * icon and the JavaScript bridge methods branch on it. Pages call back through the "Android"
 * object to close the screen, open history or plan screens, or reload the add-funds page. A
 * progress dialog covers each load until the first page finishes, and a "FromSkip" extra makes
 * back and cancel open MainActivity.
 */
package com.pelvavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class BuyDid_webview extends Activity {

    private WebView webView;
    private ProgressDialog dialog;
    /**
     * Set in onStart and read by the WebViewClient to check whether the activity is finishing.
     */
    private Context context;
    /**
     * Non-empty only when the virtual-number page was opened with a "FromSkip" extra. It is reset
     * on every onStart.
     */
    private String FromSkipActivity = "";
    private ImageView top_icon;
    private TextView header_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_webview);

        header_text = findViewById(R.id.header_text);
        ImageView back_key = findViewById(R.id.back_key);
        top_icon = findViewById(R.id.add);

        webView = findViewById(R.id.webView1);

        back_key.setVisibility(View.VISIBLE);

        // Low and medium both get 13, and a low-density device matches nothing in the else-if
        // chain. Densities not listed keep the layout's size.
        if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        }
        if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }


        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In skip mode this starts MainActivity without finishing, so this screen stays in
                // the back stack. Otherwise it simply closes.
                if (FromSkipActivity != null && !FromSkipActivity.isEmpty()) {
                    Intent i = new Intent(BuyDid_webview.this, MainActivity.class);
                    startActivity(i);
                } else {
                    finish();
                }
            }
        });

        top_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any title other than "Add Funds" opens mobile top-up history. In practice that
                // is "Mobile Top up", because the icon is hidden in every other mode.
                if (header_text.getText().toString().equalsIgnoreCase("Add Funds")) {
                    Intent i = new Intent(BuyDid_webview.this, History_number.class);
                    i.putExtra("type", "Account Refill");
                    startActivity(i);
                } else {
                    Intent i = new Intent(BuyDid_webview.this, History_number.class);
                    i.putExtra("type", "Mobile Topup");
                    startActivity(i);
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog so it does not outlive the visible activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onStart() {
        super.onStart();
        context = this;
        View view = this.getCurrentFocus();
        Utils.hideKeyboard(BuyDid_webview.this, view);
        FromSkipActivity = "";
        webView.setVisibility(View.GONE);
        Intent i = getIntent();
        String url = "";
        Utils.e("MobTop", "MobTop_number>>>" + i.getStringExtra("MobileTopUp"));
        // Extras are checked in a fixed order: MobileTopUp, AddFund, Plans, CallPreference, then
        // the virtual-number page as the default. The first extra that is present decides the
        // mode.
        if (i != null && i.getStringExtra("MobileTopUp") != null) {
            top_icon.setVisibility(View.VISIBLE);
            top_icon.setImageResource(R.mipmap.white_hist);
            header_text.setText("Mobile Top up");

            // A missing or empty "Number" extra still loads the top-up page, with an empty
            // phonenumber parameter.
            if (i.getStringExtra("Number") != null && !i.getStringExtra("Number").isEmpty()) {
                String number = i.getStringExtra("Number");
                Utils.e("MobTop", "MobTop_number222>>>" + i.getStringExtra("MobileTopUp") + "<<>>>" + number);
                url = "https://api.callhub.example/API-JSON/top_uptest.php?key=" + Encrypkey.myProfileinfoKey2() + "&username=" + Settings.SIP_USER_ID + "&passwd=" + Settings.PASSWORD + "&phonenumber=" + number;

            } else {
                url = "https://api.callhub.example/API-JSON/top_uptest.php?key=" + Encrypkey.myProfileinfoKey2() + "&username=" + Settings.SIP_USER_ID + "&passwd=" + Settings.PASSWORD + "&phonenumber=";
            }
        } else if (i != null && i.getStringExtra("AddFund") != null) {
            top_icon.setVisibility(View.VISIBLE);
            top_icon.setImageResource(R.mipmap.white_hist);
            header_text.setText("Add Funds");
            url = "https://api.callhub.example/API-JSON/paypal.php?key=" + Encrypkey.myProfileinfoKey2() + "&uid=" + Settings.SIP_USER_ID + "&passwd=" + Settings.PASSWORD;
            Utils.e("ldjfldjfdf", "ldjfldf___>>>");
        } else if (i != null && i.getStringExtra("Plans") != null) {
            top_icon.setVisibility(View.GONE);
            top_icon.setImageResource(R.mipmap.white_hist);
            String CustomerID = i.getStringExtra("CustomerID");
            String PlanCost = i.getStringExtra("PlanCost");
            String PlanID = i.getStringExtra("PlanID");
            Log.e("PlanID", "PlanID------>>" + PlanID);
            header_text.setText("Buy Plan");
            url = "https://api.callhub.example/API-JSON/authorize/credit-cardforapp.php?" + "uid=" + CustomerID + "&amount=" + PlanCost + "&planid=" + PlanID + "";
        } else if (i != null && i.getStringExtra("CallPreference") != null) {
            top_icon.setVisibility(View.GONE);
            header_text.setText("Call Preference");
            url = "https://www.callhub.example/callingpref";
        } else {
            top_icon.setVisibility(View.GONE);
            header_text.setText("Buy Virtual Number");

            if (i != null && i.getStringExtra("FromSkip") != null) {
                FromSkipActivity = i.getStringExtra("FromSkip");
            }
              url = "https://api.callhub.example/API-JSON/did_provider.php?key=" + Encrypkey.myProfileinfoKey2() + "&username=" + Settings.SIP_USER_ID + "&passwd=" + Settings.PASSWORD;
        }

        // JavaScript is enabled before the bridge is added, so the page can call the "Android"
        // methods once it has loaded.
        webView.clearHistory();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // Without a network the WebView is never loaded and stays hidden. Only the error message
        // is shown.
        if (Utils.isNetworkAvailable(this)) {
            dialog = ProgressDialog.show(BuyDid_webview.this, "", "Please wait..", false);
            dialog.setCancelable(true);
            webView.loadUrl(url);
        } else {
            Utils.showInternetErrorMessage(this);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Every link is loaded in this same WebView instead of being handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }


        @JavascriptInterface
        public void startNewActivity() {

            if(header_text.getText().toString().equalsIgnoreCase("Mobile Top up"))
            {
                Utils.e("cancelActivity","*******____just to check__clicked>>Mobile Top-up>>"+header_text.getText().toString());
                Intent i = new Intent(BuyDid_webview.this, History_number.class);
                i.putExtra("type", "Mobile Topup");
                startActivity(i);
            }else if(header_text.getText().toString().equalsIgnoreCase("Add Funds"))
            {
                Utils.e("cancelActivity","*******____just to check__clicked222222222222222222>>Add Funds>>"+header_text.getText().toString());
                finish();

            } else if(header_text.getText().toString().equalsIgnoreCase("Buy Plan"))
            {
                Log.e("showActivity", "showActivity-->>showActivity-->>-111111111111->>");
                Intent i = new Intent(mContext, MyPlansActivity.class);
                startActivity(i);
                finish();
            }else {
                Log.e("showActivity", "showActivity-->>showActivity-->>-else->>");
                finish();
            }
        }
        @JavascriptInterface
        public void retryNewActivity() {
            Utils.e("cancelActivity","*******____just to retryNewActivity>>"+header_text.getText().toString());
            if(header_text.getText().toString().equalsIgnoreCase("Add Funds"))
            {
                Utils.e("cancelActivity","*******____just to check__clicked>>Add Funds>>"+header_text.getText().toString());

                Intent i = new Intent(BuyDid_webview.this, BuyDid_webview.class);
                i.putExtra("AddFund", "Account Refill");
                startActivity(i);
                finish();

            } else if(header_text.getText().toString().equalsIgnoreCase("Buy Plan"))
            {
                Log.e("showActivity", "showActivity-->>showActivity-->>-11111111finish();1111->>");
                finish();
            }
        }



        @JavascriptInterface
        public void cancelActivity() {
            Log.e("cancelActivity", "cancelActivity-->>");
            finish();
        }
        @JavascriptInterface
        public void closeallActivity() {
            Log.e("cancelActivity", "closeallActivity-->>");
            finish();
        }
        @JavascriptInterface
        public void cancelNewActivity() {

            if (FromSkipActivity != null && !FromSkipActivity.isEmpty()) {
                Log.e("cancelActivity", "cancelNewActivity-->>cancelNewActivity");
                Intent i = new Intent(mContext, MainActivity.class);
                startActivity(i);
                finish();
            } else {
                Log.e("cancelActivity", "cancelNewActivity-->>cancelNewActivity-->>else-->>");
                finish();
            }
        }

        @JavascriptInterface
        public void showActivity() {
            Log.e("showActivity", "showActivity-->>showActivity-->>-->>");
            finish();
        }
        @JavascriptInterface
        public void retryActivity() {

            if(header_text.getText().toString().equalsIgnoreCase("Buy Plan"))
            {
                Log.e("showActivity", "showActivity-->>showActivity-->>-111111111111->>");
                finish();
            }
        }

    }


}
