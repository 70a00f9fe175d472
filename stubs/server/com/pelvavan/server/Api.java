/*
 * Stand-in for the provider's server (not available here): the REST API under
 * https://api.callservice.example/API-JSON/, as ../shared/API.md describes it. Every reply is the
 * envelope {ResponseCode, ResponseText, data}; every request key is checked as Encrypkey builds it.
 */
package com.pelvavan.server;

import com.pelvavan.server.Store.Account;
import com.pelvavan.server.Store.Conference;
import com.pelvavan.server.Store.Did;
import com.pelvavan.server.Store.Msg;
import com.pelvavan.server.Store.Participant;
import com.pelvavan.server.Store.Ticket;
import com.pelvavan.server.Store.Transfer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Api {

    public static final String NO_RECORDS = "No records found";

    private final Store store;
    private final File pictures;

    public Api(Store store, File pictures) {
        this.store = store;
        this.pictures = pictures;
    }

    static JSONObject ok(String text, Object... rows) throws Exception {
        JSONArray data = new JSONArray();
        for (Object row : rows) {
            data.put(row);
        }
        return new JSONObject().put("ResponseCode", 1).put("ResponseText", text).put("data", data);
    }

    static JSONObject list(List<JSONObject> rows) throws Exception {
        return rows.isEmpty() ? fail(NO_RECORDS) : ok("Success", rows.toArray());
    }

    static JSONObject fail(String text) throws Exception {
        return new JSONObject().put("ResponseCode", 0).put("ResponseText", text);
    }

    static JSONObject row(String... keysAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return row;
    }

    static String field(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null ? "" : value.trim();
    }

    /** The account the creds name, when its password and the request key match. */
    Account auth(Map<String, String> f) {
        Account a = store.accounts.get(Store.digits(field(f, "username")));
        if (a == null || !a.password.equals(field(f, "passwd")) || !Store.keyValid(f.get("key"), a.phone + a.password)) {
            return null;
        }
        return a;
    }

    public JSONObject handle(String endpoint, Map<String, String> f, byte[] image) throws Exception {
        synchronized (store) {
            switch (endpoint) {
                case "register.php":
                    return register(f);
                case "call-verification.php":
                    return callVerification(f);
                case "verify-call-code.php":
                    return verifyCallCode(f);
                case "contact-rates.php":
                    return contactRates(f);
                default:
                    Account a = auth(f);
                    if (a == null) {
                        return fail("Invalid credentials");
                    }
                    return authenticated(endpoint, a, f, image);
            }
        }
    }

    private JSONObject authenticated(String endpoint, Account a, Map<String, String> f, byte[] image) throws Exception {
        switch (endpoint) {
            case "contacts.php":
                return contacts(a, f);
            case "country_rates.php":
                return countryRates();
            case "credits.php":
                return ok("Success", row("credit", Store.money(a.credit), "Currency", "USD"));
            case "calls.php":
                return calls(a);
            case "mms_sms_list.php":
                return smsList(a);
            case "mms_sms_chatlist.php":
                return smsThread(a, f);
            case "send_apisms.php":
                return send(a, f, null);
            case "send_api_mms.php":
                if (image == null) {
                    return fail("No picture");
                }
                return send(a, f, image);
            case "did_number_list.php":
                return didNumbers(a);
            case "did_history.php":
                return didHistory(a);
            case "diddelete.php":
                return didDelete(a, f);
            case "forwarding_number.php":
                return forwarding(a, f);
            case "caller_id_api.php":
                return callerId(a, f);
            case "voicemail_setting.php":
                a.voicefileID = field(f, "voicefileID");
                a.enableVoicemail = field(f, "enable_voicemail");
                return ok("Voicemail setting saved successfully", row("voicefileID", a.voicefileID, "enable_voicemail", a.enableVoicemail));
            case "conference_call_api.php":
                return conferenceStart(a, f);
            case "add_conference_participants_api.php":
                return conferenceAdd(a, f);
            case "delete_call_api.php":
                return conferenceRemove(a, f);
            case "conference_participants_autolist_api.php":
                return conferenceLive(a);
            case "conference_history_api.php":
                return conferenceHistory(a);
            case "conference_allhistory_api.php":
                return conferenceParticipants(a, f);
            case "balance_transfer.php":
                return transfer(a, f);
            case "balance_transfer_history.php":
                return transferHistory(a);
            case "billing_history.php":
                return billing(a, f);
            case "plans.php":
                return plans(a);
            case "subscription.php":
                return subscribe(a, f);
            case "my-plan.php":
                return myPlan(a);
            case "cancel_plan.php":
                if (a.plan == null) {
                    return fail("No active plan");
                }
                a.plan = null;
                a.subscriptionId = "";
                return ok("Plan cancelled successfully", row("CustomerID", a.customerId));
            case "notifications.php":
                JSONArray n = store.seed.getJSONArray("notifications");
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < n.length(); i++) {
                    rows.add(n.getJSONObject(i));
                }
                return list(rows);
            case "support_ticket.php":
                return tickets(a);
            case "create_ticket.php":
                return createTicket(a, f);
            case "call-through-numbers.php":
                JSONArray c = store.seed.getJSONArray("callThroughNumbers");
                List<JSONObject> numbers = new ArrayList<>();
                for (int i = 0; i < c.length(); i++) {
                    numbers.add(c.getJSONObject(i));
                }
                return list(numbers);
            default:
                return fail("Unknown request");
        }
    }

    /*------------------------------- Accounts -------------------------------*/

    private JSONObject register(Map<String, String> f) throws Exception {
        String prefix = Store.digits(field(f, "prefix"));
        String phone = field(f, "phone");
        if (!Store.keyValid(f.get("key"), prefix + phone) || prefix.isEmpty()) {
            return fail("Invalid request");
        }
        if (Store.digits(phone).length() < 6) {
            return fail("Invalid phone number");
        }
        String national = Store.digits(phone);
        String id = prefix + (national.startsWith("0") ? national.substring(1) : national);
        Account a = store.accounts.get(id);
        if (a == null) {
            a = store.newAccount(id, prefix, national);
            JSONObject rate = store.rateFor(id);
            a.alpha2 = rate == null ? "" : rate.getString("code");
        }
        if (!field(f, "country").isEmpty()) {
            a.country = field(f, "country");
        }
        String first = field(f, "firstname"), last = field(f, "lastname"), email = field(f, "email");
        if (!first.isEmpty() && !last.isEmpty() && !email.isEmpty()) {
            a.firstname = first;
            a.lastname = last;
            a.email = email;
            a.referralGiven = field(f, "referral_code");
            a.accountType = "O";
        }
        return ok("Success", row("Phone", a.phone, "Password", a.password, "ReferralCode", a.referralCode,
                "Alpha2Code", a.alpha2, "AccountType", a.accountType, "ProfilePic", a.profilePic, "PhoneCode", a.prefix));
    }

    private JSONObject callVerification(Map<String, String> f) throws Exception {
        String phone = field(f, "phone");
        if (!Store.keyValid(f.get("key"), phone) || Store.digits(phone).length() < 6) {
            return fail("Invalid request");
        }
        store.callCodes.put(Store.digits(phone), Store.randomCode(6, "0123456789"));
        return ok("We are calling you with your code", row("Phone", Store.digits(phone)));
    }

    private JSONObject verifyCallCode(Map<String, String> f) throws Exception {
        String phone = Store.digits(field(f, "phone"));
        if (!Store.keyValid(f.get("key"), field(f, "phone"))) {
            return fail("Invalid request");
        }
        String code = store.callCodes.get(phone);
        if (code == null || !code.equals(field(f, "phone_code"))) {
            return fail("Invalid verification code");
        }
        store.callCodes.remove(phone);
        return ok("Verified", row("Phone", phone));
    }

    private JSONObject contacts(Account a, Map<String, String> f) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String number : field(f, "contact").split(",")) {
            Account other = Store.digits(number).length() > 6 ? store.byPhone(number) : null;
            if (other != null && other != a && !seen.contains(other.phone)) {
                seen.add(other.phone);
                rows.add(row("ProfilePic", other.profilePic, "ActualPhone", other.phone, "Number", other.phone,
                        "Status", "1", "StatusMessage", "Available", "LastSeen", Store.now()));
            }
        }
        return list(rows);
    }

    /*------------------------------- Rates -------------------------------*/

    private JSONObject contactRates(Map<String, String> f) throws Exception {
        String contact = field(f, "contact");
        if (contact.isEmpty()) {
            return fail(NO_RECORDS);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String number : contact.split(",")) {
            JSONObject rate = store.rateFor(number);
            rows.add(rate == null ? row("CountryName", "", "CallRate", "N/A", "Currency", "USD", "Alpha2code", "")
                    : row("CountryName", rate.getString("name"), "CallRate", rate.getString("call"), "Currency", "USD",
                    "Alpha2code", rate.getString("code")));
        }
        return ok("Success", rows.toArray());
    }

    private JSONObject countryRates() throws Exception {
        JSONArray rates = store.seed.getJSONArray("rates");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < rates.length(); i++) {
            JSONObject r = rates.getJSONObject(i);
            rows.add(row("CountryCode", r.getString("code"), "CountryName", r.getString("name"), "CallRates", r.getString("call"),
                    "SmsRates", r.getString("sms"), "ConferenceRates", r.getString("conf")));
        }
        return list(rows);
    }

    private JSONObject calls(Account a) throws Exception {
        return list(a.calls);
    }

    /*------------------------------- Messages -------------------------------*/

    private JSONObject smsList(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        List<String> threads = new ArrayList<>();
        for (int i = a.messages.size() - 1; i >= 0; i--) {
            Msg m = a.messages.get(i);
            String thread = m.fromNumber + ">" + m.toNumber;
            if (!threads.contains(thread)) {
                threads.add(thread);
                rows.add(msgRow(m));
            }
        }
        return list(rows);
    }

    private static JSONObject msgRow(Msg m) throws Exception {
        return row("Fromnumber", m.fromNumber, "Tonumber", m.toNumber, "Message", m.message, "Charge", m.charge, "Cost", m.charge,
                "Smstype", m.type, "Recieveimage", m.receiveImage, "Image", m.image, "Creationdate", m.date, "CustomerID", "");
    }

    private JSONObject smsThread(Account a, Map<String, String> f) throws Exception {
        String other = Store.digits(field(f, "tonumber"));
        List<JSONObject> rows = new ArrayList<>();
        for (Msg m : a.messages) {
            if (m.toNumber.equals(other)) {
                rows.add(msgRow(m));
            }
        }
        return list(rows);
    }

    private JSONObject send(Account a, Map<String, String> f, byte[] image) throws Exception {
        String text = field(f, "sms");
        Did from = field(f, "from").isEmpty() ? Store.activeDid(a, null) : Store.activeDid(a, field(f, "from"));
        if (from == null) {
            return fail(field(f, "from").isEmpty() ? "There is no DID number" : "Invalid sender number");
        }
        List<String> recipients = new ArrayList<>();
        for (String number : field(f, "num").split(",")) {
            if (Store.digits(number).length() < 6) {
                return fail("Invalid number");
            }
            recipients.add(Store.digits(number));
        }
        if (text.isEmpty() && image == null) {
            return fail("Message is empty");
        }
        String picture = "";
        if (image != null) {
            picture = store.id() + ".jpg";
            Files.write(new File(pictures, picture).toPath(), image);
        }
        String now = Store.now();
        for (String to : recipients) {
            Msg out = new Msg();
            out.fromNumber = from.number;
            out.toNumber = to;
            out.message = text;
            out.type = "O";
            out.image = picture;
            out.date = now;
            JSONObject rate = store.rateFor(to);
            out.charge = rate == null ? "0.00" : rate.getString("sms");
            a.messages.add(out);
            Object[] owner = store.didOwner(to);
            if (owner != null) {
                Msg in = new Msg();
                in.fromNumber = ((Did) owner[1]).number;
                in.toNumber = from.number;
                in.message = text;
                in.type = "I";
                in.receiveImage = picture.isEmpty() ? "" : "https://api.messaging.example/API-JSON/MMS/" + picture;
                in.date = now;
                ((Account) owner[0]).messages.add(in);
            }
        }
        return ok(image == null ? "SMS_sent_successfully" : "MMS sent successfully", row("Fromnumber", from.number, "Image", picture));
    }

    /*------------------------------- Virtual numbers -------------------------------*/

    private JSONObject didNumbers(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Did d : a.dids) {
            if (d.status.equals("A")) {
                rows.add(row("Didnumber", d.number, "CustomerID", a.customerId));
            }
        }
        return list(rows);
    }

    private JSONObject didHistory(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = a.dids.size() - 1; i >= 0; i--) {
            Did d = a.dids.get(i);
            rows.add(row("Didnnumber", d.number, "Didcountry", d.country, "ALpha2Code", d.alpha2, "Monthlycost", d.monthlyCost,
                    "did_status", d.status, "Expiredate", d.expireDate, "DIDID", d.id, "Setforwarding", "Edit Forwarding",
                    "Forwarding", d.forwarding));
        }
        return list(rows);
    }

    private JSONObject didDelete(Account a, Map<String, String> f) throws Exception {
        String number = Store.digits(field(f, "didnumber"));
        for (Did d : a.dids) {
            if (d.number.equals(number)) {
                a.dids.remove(d);
                return ok("Virtual Number removed successfully", row("Didnumber", number));
            }
        }
        return fail("Virtual Number not found");
    }

    private JSONObject forwarding(Account a, Map<String, String> f) throws Exception {
        Did d = Store.activeDid(a, field(f, "did_number"));
        if (d == null) {
            return fail("Virtual Number not found");
        }
        if (field(f, "number").isEmpty()) {
            return fail("Enter or select number");
        }
        d.forwarding = field(f, "number");
        return ok("Forwarding number updated successfully", row("Didnumber", d.number, "Forwarding", d.forwarding));
    }

    /** Sets where a number forwards from the forwarding page, as forwarding_number.php does. */
    public void setForwarding(String didId, String numbers) {
        synchronized (store) {
            for (Account a : store.accounts.values()) {
                for (Did d : a.dids) {
                    if (d.id.equals(didId)) {
                        d.forwarding = numbers;
                    }
                }
            }
        }
    }

    private JSONObject callerId(Account a, Map<String, String> f) throws Exception {
        String status = field(f, "callerstatus");
        if (!status.equals("D") && !Store.digits(status).equals(a.phone) && Store.activeDid(a, status) == null) {
            return fail("Invalid caller ID");
        }
        a.callerStatus = status;
        return ok("Caller ID updated successfully", row("callerstatus", status));
    }

    /*------------------------------- Conferences -------------------------------*/

    private static Conference running(Account a) {
        for (Conference c : a.conferences) {
            if (c.status.equals("running")) {
                return c;
            }
        }
        return null;
    }

    private Participant participant(Conference c, String to) {
        Participant p = new Participant();
        p.id = store.id();
        p.to = Store.digits(to);
        p.joined = Store.now();
        p.joinedMillis = System.currentTimeMillis();
        c.participants.add(p);
        return p;
    }

    private JSONObject conferenceStart(Account a, Map<String, String> f) throws Exception {
        if (f.containsKey("participantID")) {
            return fail("Not supported");
        }
        Did from = Store.activeDid(a, field(f, "from"));
        if (from == null) {
            return fail("Invalid virtual number");
        }
        if (running(a) != null) {
            return fail("A conference is already running");
        }
        if (Store.digits(field(f, "to")).isEmpty() || field(f, "confname").isEmpty()) {
            return fail("Invalid number");
        }
        Conference c = new Conference();
        c.id = store.id();
        c.name = field(f, "confname");
        c.from = from.number;
        c.created = Store.now();
        participant(c, field(f, "to"));
        a.conferences.add(c);
        return ok("Conference started", row("ConferenceID", c.id));
    }

    private JSONObject conferenceAdd(Account a, Map<String, String> f) throws Exception {
        Conference c = running(a);
        if (c == null) {
            return fail("No running conference");
        }
        String to = Store.digits(field(f, "to"));
        if (to.isEmpty()) {
            return fail("Invalid number");
        }
        for (Participant p : c.participants) {
            if (p.to.equals(to)) {
                p.status = "in-progress";
                p.endedMillis = 0;
                return ok("Participant added successfully", row("participantID", p.id));
            }
        }
        return ok("Participant added successfully", row("participantID", participant(c, to).id));
    }

    private JSONObject conferenceRemove(Account a, Map<String, String> f) throws Exception {
        Conference c = running(a);
        if (c != null) {
            for (Participant p : c.participants) {
                if (p.id.equals(field(f, "participantID")) && !p.status.equals("completed")) {
                    p.status = "completed";
                    p.endedMillis = System.currentTimeMillis();
                    boolean live = false;
                    for (Participant q : c.participants) {
                        live |= q.status.equals("queued") || q.status.equals("ringing") || q.status.equals("in-progress");
                    }
                    if (!live) {
                        c.status = "completed";
                    }
                    return ok("Participant removed successfully", row("participantID", p.id));
                }
            }
        }
        return fail("Participant not found");
    }

    private JSONObject conferenceLive(Account a) throws Exception {
        Conference c = running(a);
        List<JSONObject> rows = new ArrayList<>();
        if (c != null) {
            for (Participant p : c.participants) {
                rows.add(row("Conferencename", c.name, "Creationdate", c.created, "From", c.from, "To", p.to,
                        "Status", p.status, "ConferenceID", c.id, "participantID", p.id));
            }
        }
        return list(rows);
    }

    private JSONObject conferenceHistory(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = a.conferences.size() - 1; i >= 0; i--) {
            Conference c = a.conferences.get(i);
            rows.add(row("Conferencename", c.name, "Creationdate", c.created, "Status", c.status, "ConferenceID", c.id,
                    "Totalparticipants", String.valueOf(c.participants.size())));
        }
        return list(rows);
    }

    private JSONObject conferenceParticipants(Account a, Map<String, String> f) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Conference c : a.conferences) {
            if (c.id.equals(field(f, "conferenceid"))) {
                for (Participant p : c.participants) {
                    long end = p.endedMillis > 0 ? p.endedMillis : System.currentTimeMillis();
                    long seconds = Math.max(0, (end - p.joinedMillis) / 1000);
                    JSONObject rate = store.rateFor(p.to);
                    BigDecimal price = rate == null ? BigDecimal.ZERO
                            : new BigDecimal(rate.getString("conf")).multiply(new BigDecimal((seconds + 59) / 60));
                    rows.add(row("Conferencename", c.name, "Creationdate", p.joined, "Status", p.status, "Fromnumber", c.from,
                            "To", p.to, "Duration", String.valueOf(seconds), "Price", Store.money(price)));
                }
            }
        }
        return list(rows);
    }

    /*------------------------------- Credit -------------------------------*/

    private JSONObject transfer(Account a, Map<String, String> f) throws Exception {
        BigDecimal amount;
        try {
            amount = new BigDecimal(field(f, "amount"));
        } catch (NumberFormatException e) {
            return fail("Invalid amount");
        }
        if (amount.signum() <= 0) {
            return fail("Invalid amount");
        }
        Account to = store.byPhone(field(f, "phone"));
        if (to == null) {
            return fail("This number is not registered");
        }
        if (to == a) {
            return fail("You cannot transfer to your own number");
        }
        if (amount.compareTo(a.credit) > 0) {
            return fail("Insufficient balance");
        }
        a.credit = a.credit.subtract(amount);
        to.credit = to.credit.add(amount);
        String id = store.id(), now = Store.now();
        a.transfers.add(transferRow(id, "Debit", now, to.phone, amount));
        to.transfers.add(transferRow(id, "Credit", now, a.phone, amount));
        return ok("Balance Transferred Successfully", row("BillingID", id));
    }

    private static Transfer transferRow(String id, String type, String date, String other, BigDecimal amount) {
        Transfer t = new Transfer();
        t.id = id;
        t.type = type;
        t.date = date;
        t.sendTo = other;
        t.amount = Store.money(amount);
        return t;
    }

    private JSONObject transferHistory(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Transfer t : a.transfers) {
            rows.add(row("BillingID", t.id, "Type", t.type, "SentDate", t.date, "Sendto", t.sendTo, "SentAmount", t.amount));
        }
        return list(rows);
    }

    private JSONObject billing(Account a, Map<String, String> f) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : a.billing) {
            if (b.getString("type").equals(field(f, "type"))) {
                rows.add(new JSONObject(b.toString()).put("credit", Store.money(a.credit)));
            }
        }
        return list(rows);
    }

    /** A paid refill or top-up from the payment pages. */
    public void addBilling(Account a, String type, String description, BigDecimal amount) throws Exception {
        synchronized (store) {
            if (type.equals("Account Refill")) {
                a.credit = a.credit.add(amount);
            }
            a.billing.add(row("billingID", store.id(), "transData", description, "amount", Store.money(amount),
                    "transDate", Store.now(), "type", type));
        }
    }

    /*------------------------------- Plans -------------------------------*/

    private JSONObject plans(Account a) throws Exception {
        JSONArray plans = store.seed.getJSONArray("plans");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            boolean active = a.plan != null && a.plan.getString("PlanID").equals(p.getString("PlanID"));
            rows.add(planRow(p).put("CustomerID", a.customerId).put("CustomerplanID", active ? a.subscriptionId : ""));
        }
        return list(rows);
    }

    private static JSONObject planRow(JSONObject p) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"PlanID", "PlanName", "PlanCost", "PlanComment", "Plan_type", "FreeSMS", "FreeMins",
                "PlanDuration", "Description"}) {
            row.put(key, p.getString(key));
        }
        return row;
    }

    private JSONObject subscribe(Account a, Map<String, String> f) throws Exception {
        JSONObject plan = store.plan(field(f, "planID"));
        if (plan == null) {
            return fail("Plan not found");
        }
        if (a.plan != null) {
            return fail("Please cancel existing plan first");
        }
        BigDecimal cost = new BigDecimal(plan.getString("PlanCost"));
        if (a.credit.compareTo(cost) < 0) {
            return fail("Insufficient balance");
        }
        a.credit = a.credit.subtract(cost);
        activatePlan(a, plan);
        return ok("Plan subscribed successfully", row("CustomerplanID", a.subscriptionId));
    }

    public void activatePlan(Account a, JSONObject plan) throws Exception {
        a.plan = plan;
        a.subscriptionId = store.id();
        a.planExpiration = Store.format(new Date(System.currentTimeMillis() + plan.getLong("validityDays") * 24 * 3600 * 1000));
    }

    private JSONObject myPlan(Account a) throws Exception {
        if (a.plan == null) {
            return fail(NO_RECORDS);
        }
        return ok("Success", planRow(a.plan).put("PlanExpiration", a.planExpiration));
    }

    /*------------------------------- Support -------------------------------*/

    private JSONObject tickets(Account a) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Ticket t : a.tickets) {
            rows.add(row("TotalComment", "0", "ticketID", t.id, "Date", t.date, "Subject", t.subject, "Uniquecode", t.uniqueCode,
                    "Status", t.status));
        }
        Collections.reverse(rows);
        return list(rows);
    }

    private JSONObject createTicket(Account a, Map<String, String> f) throws Exception {
        if (field(f, "subject").isEmpty() || field(f, "msg").isEmpty()) {
            return fail("Please fill required details");
        }
        Ticket t = new Ticket();
        t.id = store.id();
        t.uniqueCode = Store.randomCode(12, "abcdefghijklmnopqrstuvwxyz0123456789");
        t.subject = field(f, "subject");
        t.message = field(f, "msg");
        t.date = Store.now();
        a.tickets.add(t);
        return ok("Your Ticket has been created successfully", row("ticketID", t.id, "Uniquecode", t.uniqueCode));
    }
}
