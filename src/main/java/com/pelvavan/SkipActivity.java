/*
 * Offers the user the choice of buying a virtual number. It hides both header icons, sizes the
 * header text by screen density, and its two handlers open MainActivity or Buy_did, each with an
 * identifying extra.
 */
package com.pelvavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavan.Utils.Utils;

public class SkipActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_skip_buy);
        final TextView header_text=(TextView)findViewById(R.id.header_text);
        ImageView back_key=(ImageView)findViewById(R.id.back_key);
        ImageView cancel_key=(ImageView)findViewById(R.id.add);
        cancel_key.setVisibility(View.GONE);
        back_key.setVisibility(View.GONE);


        // Text size is in scaled pixels and follows the density bucket; any density not listed,
        // such as high, keeps the size set in the layout.
        if (Utils.getScreenDensity(SkipActivity.this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(SkipActivity.this) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(SkipActivity.this) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(SkipActivity.this) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else  if (Utils.getScreenDensity(SkipActivity.this)== DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }
        header_text.setText("Buy Virtual Number");

    }
    public void btnSkip(View v){

        // This screen is not finished, so Back from MainActivity returns here; the firstStart
        // extra goes with the intent.
        Intent intent = new Intent(SkipActivity.this,MainActivity.class);
        intent.putExtra("firstStart","firstStart");
        startActivity(intent);

    }
    public void btnContinue(View v){

        // Opens Buy_did with a FromSkip extra, and as with btnSkip this screen stays on the back
        // stack.
        Intent intent = new Intent(SkipActivity.this,Buy_did.class);
        intent.putExtra("FromSkip","FromSkip");
        startActivity(intent);

    }

}
