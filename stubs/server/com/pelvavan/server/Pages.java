/*
 * Stand-in for the provider's server (not available here): the web pages the app opens in its
 * WebViews. Their script calls the app's "Android" bridge. Purchases and payments are billing: the
 * pages themselves always end unpaid; only a test's own call to ProviderServer takes the paid path.
 */
package com.pelvavan.server;

import com.pelvavan.server.Store.Account;
import com.pelvavan.server.Store.Ticket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class Pages {

    private final Store store;
    private final Api api;

    public Pages(Store store, Api api) {
        this.store = store;
        this.api = api;
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    static String button(String label, String script) {
        return "<p><button onclick=\"" + script + "\">" + label + "</button></p>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Account account(Map<String, String> q, String userField) {
        Account a = store.accounts.get(Store.digits(Api.field(q, userField)));
        if (a == null || !a.password.equals(Api.field(q, "passwd")) || !Store.keyValid(q.get("key"), a.phone + a.password)) {
            return null;
        }
        return a;
    }

    /** Host and path name a page; null when there is none. */
    public String handle(String host, String path, Map<String, String> q) throws Exception {
        synchronized (store) {
            if (host.equals("www.callhub.example")) {
                switch (path) {
                    case "/terms":
                        return page("Terms and Conditions", "<p>PelvaVan calls, messages and numbers are provided as described in your plan."
                                + " Credit is not refundable and expires after 180 days without use.</p>");
                    case "/privacy":
                        return page("Privacy Policy", "<p>We keep your phone number, your contacts' numbers that use PelvaVan and your call"
                                + " and message records only to provide the service.</p>");
                    case "/callingpref":
                        return page("Call Preference", "<p>Calls go over Wi-Fi or mobile data as your settings allow.</p>"
                                + button("Close", "Android.closeallActivity()"));
                    default:
                        return null;
                }
            }
            switch (path) {
                case "/API-JSON/did_provider.php":
                    return didProvider(q);
                case "/API-JSON/paypal.php":
                    return payment(account(q, "uid"), "Add Funds", "<p>Choose an amount to add: $5, $10 or $20.</p>");
                case "/API-JSON/top_uptest.php":
                    return payment(account(q, "username"), "Mobile Top up",
                            "<p>Top up " + escape(Api.field(q, "phonenumber")) + " with $5, $10 or $20.</p>");
                case "/API-JSON/authorize/credit-cardforapp.php":
                    JSONObject plan = store.plan(Api.field(q, "planid"));
                    return page("Buy Plan", plan == null ? "<p>Unknown plan.</p>" + button("Close", "Android.cancelActivity()")
                            : "<p>" + escape(plan.getString("PlanName")) + ": $" + escape(Api.field(q, "amount")) + "</p>"
                            + cardForm());
                case "/API-JSON/ticket.php":
                    return ticket(q);
                case "/API-JSON/callforwardingnumber.php":
                    return forwarding(q);
                default:
                    return null;
            }
        }
    }

    /** A card form: payments are not taken here, so Pay ends on the unpaid path. */
    private static String cardForm() {
        return "<p><input placeholder=\"Card number\"></p>"
                + button("Pay", "alert('Payment declined'); Android.cancelActivity()")
                + button("Cancel", "Android.cancelActivity()");
    }

    private static String payment(Account a, String title, String offer) {
        if (a == null) {
            return page(title, "<p>Invalid request</p>" + button("Close", "Android.cancelActivity()"));
        }
        return page(title, offer + cardForm());
    }

    private String didProvider(Map<String, String> q) throws Exception {
        Account a = account(q, "username");
        if (a == null) {
            return page("Buy Virtual Number", "<p>Invalid request</p>" + button("Close", "Android.cancelNewActivity()"));
        }
        StringBuilder rows = new StringBuilder("<ul>");
        JSONArray stock = store.seed.getJSONArray("didStock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject d = stock.getJSONObject(i);
            if (store.didOwner(d.getString("number")) == null) {
                rows.append("<li>+").append(d.getString("number")).append(" (").append(escape(d.getString("country")))
                        .append(") $").append(d.getString("Monthlycost")).append("/month</li>");
            }
        }
        rows.append("</ul>");
        return page("Buy Virtual Number", rows + "<p>Pick a number, then pay by card.</p>"
                + button("Pay", "alert('Payment declined'); Android.cancelNewActivity()")
                + button("Cancel", "Android.cancelNewActivity()"));
    }

    private String ticket(Map<String, String> q) {
        Account a = account(q, "username");
        if (a != null) {
            for (Ticket t : a.tickets) {
                if (t.uniqueCode.equals(Api.field(q, "uniquecode"))) {
                    return page("Ticket " + t.id, "<p><b>" + escape(t.subject) + "</b></p><p>" + escape(t.message) + "</p><p>Status: "
                            + t.status + "</p><p>Date: " + t.date + "</p><p>Comments: none yet</p>");
                }
            }
        }
        return page("Ticket", "<p>Ticket not found</p>");
    }

    /** value = <DIDNumber>_editforwarding_<DIDID>_<Forwarding>; "save" stores the forwarding numbers. */
    private String forwarding(Map<String, String> q) {
        String value = Api.field(q, "value");
        int at = value.indexOf("_editforwarding_");
        if (at < 0) {
            return page("Forwarding", "<p>Invalid request</p>" + button("Close", "Android.cancelNewActivity()"));
        }
        String rest = value.substring(at + "_editforwarding_".length());
        int cut = rest.indexOf('_');
        String didId = cut < 0 ? rest : rest.substring(0, cut);
        String current = cut < 0 ? "" : rest.substring(cut + 1);
        if (q.containsKey("save")) {
            api.setForwarding(didId, Api.field(q, "save"));
            return page("Forwarding saved", "<script>Android.startNewActivity()</script>");
        }
        return page("Forwarding for +" + escape(value.substring(0, at)),
                "<form><input type=\"hidden\" name=\"value\" value=\"" + escape(value) + "\"><input name=\"save\" value=\""
                        + escape(current) + "\"><button>Save</button></form>" + button("Cancel", "Android.cancelNewActivity()"));
    }
}
