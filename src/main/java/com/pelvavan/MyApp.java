package com.pelvavan;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;

import java.util.ArrayList;

/**
 * Owns the SIP endpoint and the accounts; MyAccount, MyCall and MyBuddy report through the observer
 * given to init.
 */
public class MyApp {

    /**
     * Static, so accounts and calls can reach it without a MyApp reference. It is null until init,
     * so a callback arriving earlier would throw.
     */
    public static MyAppObserver observer;
    public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();

    public void init(MyAppObserver obs, String appDir) {
        observer = obs;
        Endpoint.instance().setLogWriter(new MyLogWriter());
    }

    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            // If creation fails, the account is not listed and null is returned, so callers must
            // check.
            acc.create(cfg);
        } catch (Exception e) {
            return null;
        }
        accList.add(acc);
        return acc;
    }

    /** Re-registers every account after the network changed. */
    public void handleNetworkChange() {
        // A failing account is logged and skipped, so the rest still re-register.
        for (MyAccount acc : accList) {
            try {
                acc.setRegistration(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deinit() {
        for (MyAccount acc : accList) {
            try {
                acc.setRegistration(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared only after every account has been asked to unregister.
        accList.clear();
    }
}
