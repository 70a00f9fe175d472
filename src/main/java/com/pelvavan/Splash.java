package com.pelvavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvavan.Utils.Utils;

/**
 * Shows the splash screen for two seconds, then opens the main screen when credentials are saved
 * and the verification screen otherwise.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_splash);


        Thread background = new Thread() {
            @Override
            public void run() {

                try {
                    // Thread will sleep for 2 seconds
                    sleep(2 * 1000);

                    // The activity is started from the background thread, and Splash finishes, so
                    // Back does not return to it.
                    if (Utils.getLoginCredentials(Splash.this))
                        startActivity(new Intent(Splash.this, MainActivity.class));
                    else
                        startActivity(new Intent(Splash.this, VerificationStep1.class));
                    finish();
                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();
    }



}
