/*
 * Stand-in for the provider's server (not available here): the state it keeps while it runs,
 * loaded from seed.json (the provider's own data) and changed by the REST API and the web pages.
 */
package com.pelvavan.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Store {

    public static final String YEP_KEY = "YOUR_YEP_KEY";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Did {
        public String id, number, country, alpha2, monthlyCost, status = "A", expireDate, forwarding = "";
    }

    public static class Msg {
        public String fromNumber, toNumber, message, type, image = "", receiveImage = "", date, charge = "0.00";
    }

    public static class Participant {
        public String id, to, status = "in-progress", joined;
        public long joinedMillis, endedMillis;
    }

    public static class Conference {
        public String id, name, from, created, status = "running";
        public final List<Participant> participants = new ArrayList<>();
    }

    public static class Transfer {
        public String id, type, date, sendTo, amount;
    }

    public static class Ticket {
        public String id, uniqueCode, subject, message, date, status = "Open";
    }

    public static class Account {
        public String phone, password, prefix, nationalPhone, country = "", alpha2 = "", accountType = "N";
        public String firstname = "", lastname = "", email = "", referralGiven = "", referralCode, profilePic = "";
        public String customerId, callerStatus, voicefileID = "0", enableVoicemail = "N";
        public BigDecimal credit;
        public JSONObject plan;
        public String planExpiration = "", subscriptionId = "";
        public final List<Did> dids = new ArrayList<>();
        public final List<Msg> messages = new ArrayList<>();
        public final List<Conference> conferences = new ArrayList<>();
        public final List<Transfer> transfers = new ArrayList<>();
        public final List<JSONObject> billing = new ArrayList<>();
        public final List<Ticket> tickets = new ArrayList<>();
        public final List<JSONObject> calls = new ArrayList<>();
    }

    public final JSONObject seed;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Codes of call-verification.php by phone, readable by a test. */
    public final Map<String, String> callCodes = new LinkedHashMap<>();
    private int nextId = 1000;
    private int nextDid = 1;
    public ChatAccounts chat = new ChatAccounts() {
        @Override
        public void add(String user) {
        }
    };

    /** Where register.php creates the chat account. */
    public interface ChatAccounts {
        void add(String user);
    }

    public Store(JSONObject seed) throws Exception {
        this.seed = seed;
        JSONArray seeded = seed.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject s = seeded.getJSONObject(i);
            Account a = newAccount(s.getString("Phone"), s.getString("prefix"), s.getString("phone"));
            a.password = s.getString("Password");
            a.country = s.getString("country");
            a.alpha2 = s.getString("Alpha2Code");
            a.accountType = s.getString("AccountType");
            a.firstname = s.getString("firstname");
            a.lastname = s.getString("lastname");
            a.email = s.getString("email");
            a.referralCode = s.getString("ReferralCode");
            a.credit = new BigDecimal(s.getString("credit"));
            a.dids.clear();
            JSONArray dids = s.getJSONArray("dids");
            for (int d = 0; d < dids.length(); d++) {
                a.dids.add(did(dids.getString(d), a.country, a.alpha2, "2.99"));
            }
            JSONArray calls = s.getJSONArray("calls");
            for (int c = 0; c < calls.length(); c++) {
                a.calls.add(calls.getJSONObject(c));
            }
            JSONArray billing = s.getJSONArray("billing");
            for (int b = 0; b < billing.length(); b++) {
                a.billing.add(billing.getJSONObject(b));
            }
        }
    }

    public synchronized String id() {
        return String.valueOf(nextId++);
    }

    public static String now() {
        return format(new Date());
    }

    public static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public static String digits(String number) {
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        return d.startsWith("00") ? d.substring(2) : d;
    }

    public static String last8(String number) {
        String d = digits(number);
        return d.length() > 8 ? d.substring(d.length() - 8) : d;
    }

    public static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** key = md5(md5(YEP_KEY + R) + md5(X + YEP_KEY) + R) + R, with R 4 to 10 digits. */
    public static boolean keyValid(String key, String x) {
        try {
            if (key == null || key.length() < 36 || !key.substring(32).matches("\\d{4,10}")) {
                return false;
            }
            String r = key.substring(32);
            return key.substring(0, 32).equals(md5(md5(YEP_KEY + r) + md5(x + YEP_KEY) + r));
        } catch (Exception e) {
            return false;
        }
    }

    public static String randomCode(int length, String alphabet) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return s.toString();
    }

    public synchronized Did did(String number, String country, String alpha2, String cost) {
        Did d = new Did();
        d.id = id();
        d.number = number;
        d.country = country;
        d.alpha2 = alpha2;
        d.monthlyCost = cost;
        d.expireDate = format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        return d;
    }

    /** A new account with a password, the initial credit, one virtual number and its chat account. */
    public synchronized Account newAccount(String phone, String prefix, String national) throws Exception {
        Account a = new Account();
        a.phone = phone;
        a.prefix = prefix;
        a.nationalPhone = national;
        a.password = randomCode(10, "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789");
        a.referralCode = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        a.customerId = id();
        a.callerStatus = phone;
        a.credit = new BigDecimal(seed.getString("initialCredit"));
        a.dids.add(did(seed.getString("newDidPrefix") + String.format("%04d", nextDid++), "United States", "us", "2.99"));
        accounts.put(phone, a);
        chat.add(phone);
        return a;
    }

    public synchronized Account byPhone(String number) {
        String d = digits(number);
        if (accounts.containsKey(d)) {
            return accounts.get(d);
        }
        Account match = null;
        for (Account a : accounts.values()) {
            if (!d.isEmpty() && a.phone.endsWith(last8(d))) {
                if (match != null) {
                    return null;
                }
                match = a;
            }
        }
        return match;
    }

    /** The account and active number that own a virtual number, or null. */
    public synchronized Object[] didOwner(String number) {
        String d = digits(number);
        for (Account a : accounts.values()) {
            for (Did did : a.dids) {
                if (did.status.equals("A") && did.number.equals(d)) {
                    return new Object[]{a, did};
                }
            }
        }
        return null;
    }

    public static Did activeDid(Account a, String number) {
        String d = digits(number);
        for (Did did : a.dids) {
            if (did.status.equals("A") && (number == null || did.number.equals(d))) {
                return did;
            }
        }
        return null;
    }

    /** The rate row for the longest dial prefix of the number, or null. */
    public JSONObject rateFor(String number) throws Exception {
        String d = digits(number);
        JSONObject best = null;
        int bestLength = 0;
        JSONArray rates = seed.getJSONArray("rates");
        for (int i = 0; i < rates.length(); i++) {
            JSONArray prefixes = rates.getJSONObject(i).getJSONArray("prefixes");
            for (int p = 0; p < prefixes.length(); p++) {
                String prefix = prefixes.getString(p);
                if (d.startsWith(prefix) && prefix.length() > bestLength) {
                    best = rates.getJSONObject(i);
                    bestLength = prefix.length();
                }
            }
        }
        return best;
    }

    public JSONObject plan(String planId) throws Exception {
        JSONArray plans = seed.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            if (plans.getJSONObject(i).getString("PlanID").equals(planId)) {
                return plans.getJSONObject(i);
            }
        }
        return null;
    }

    public static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
