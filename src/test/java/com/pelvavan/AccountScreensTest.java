/*
 * Drives the account screens of the signed-in app under Robolectric against a local
 * ProviderServer, then checks each result both on screen and in the server's account record for
 * "15551230001". Each test opens activities through the open helpers, acts on views through Ui,
 * and waits on a server or view condition before asserting. @Before starts the server, prepares
 * the device with one contact, signs in, and empties the static number list, so each test begins
 * from the same state. Money assertions show that this account starts each test with 25.00 credit.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;

/** Jobs 22-32: numbers, provider pages, billing, caller ID, plans, credit transfer, rates, notifications, support. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Application context, used both to build intents and to read preferences through Utils.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Handle on the local server; tests read and rewrite the account records through it to check
     * and set up state.
     */
    private ProviderServer server;

    @Before
    public void signedIn() throws Exception {
        // The server starts before the device is set up and signed in, because signing in goes
        // through it.
        server = ProviderServer.start();
        Device.setUp();
        Device.addContact(1, "Pat Peer", "+1 555 123 0002");
        Device.signIn("Seed1pass");
        // alDidHistory is a static list, so entries from an earlier test would otherwise stay and
        // change the row counts expected here.
        Buy_did.alDidHistory.clear();
    }

    /**
     * Builds the activity through its full create, start and resume setup, then lets Ui.idle run
     * pending work before the caller reads any views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Ui.idle();
        return activity;
    }

    /**
     * Opens a screen with a plain intent aimed at that same class.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /**
     * Treats a list with no adapter as empty, so wait conditions can be checked before the screen
     * has loaded its data.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Confirms whichever dialog is showing most recently by clicking its buttonOk view.
     */
    private void okInDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    /**
     * One seeded number is listed and then removed; with none left, the reloaded screen shows the
     * buy page in its WebView instead of a list.
     */
    @Test
    public void virtualNumbersListDeleteAndTheBuyPageWhenNoneIsLeft() throws Exception {
        Buy_did numbers = open(Buy_did.class);
        ListView list = (ListView) numbers.findViewById(R.id.list);
        Ui.until("the number list", () -> rows(list) == 1);
        Ui.frame();
        // The plus sign is stripped so that the check holds whether or not the row shows the
        // number with a leading plus.
        assertEquals("15557000001", ((TextView) list.getChildAt(0).findViewById(R.id.text_date_view)).getText().toString().replace("+", ""));
        Ui.tap(numbers, "Remove");
        // Waits for the confirmation dialog before okInDialog clicks its button.
        Ui.dialogText();
        okInDialog();
        Ui.until("the removal", () -> server.account("15551230001").dids.isEmpty());
        // After the removal the screen starts a fresh Buy_did intent, and that intent is opened to
        // see the empty state.
        Intent reloaded = Ui.nextStarted(numbers);
        Buy_did again = open(Buy_did.class, reloaded);
        WebView page = (WebView) again.findViewById(R.id.webView1);
        Ui.until("the buy page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("did_provider.php"));
    }

    @Test
    public void forwardingNumberIsSavedOnTheServer() throws Exception {
        // The list screen is opened first because it fills the static alDidHistory that
        // Update_did_number then reads at position 0.
        Buy_did numbers = open(Buy_did.class);
        Ui.until("the number list", () -> !Buy_did.alDidHistory.isEmpty());
        Update_did_number forwarding = open(Update_did_number.class, new Intent(app, Update_did_number.class).putExtra("pos", 0));
        Ui.tap(forwarding, "Submit");
        // A submit with no forwarding number is refused with this message before anything is sent.
        assertEquals("Enter or select number", Ui.dialogText());
        ((EditText) forwarding.findViewById(R.id.edit_one)).setText("15550001111");
        Ui.tap(forwarding, "Forward calls");
        Ui.tap(forwarding, "Submit");
        Ui.until("the forwarding", () -> "15550001111".equals(server.account("15551230001").dids.get(0).forwarding));
        // Once the server holds the number, the forwarding screen finishes itself.
        Ui.until("the screen to close", forwarding::isFinishing);

        // Clearing the server's numbers makes a newly opened Buy_did fall through to the buy page.
        server.account("15551230001").dids.clear();
        Buy_did none = open(Buy_did.class);
        Ui.until("no numbers", () -> String.valueOf(shadowOf((WebView) none.findViewById(R.id.webView1)).getLastLoadedUrl()).contains("did_provider.php"));
        MainActivity main = (MainActivity) Start.launch();
        Ui.tab(main, "More");
        ListView more = (ListView) main.findViewById(R.id.list_more);
        // Scrolls to the last row, since ListView only creates views for visible rows and the
        // forwarding entry sits at the end.
        more.setSelection(more.getCount() - 1);
        Ui.tap(main, "Forwarding numbers");
        // From the More tab, the forwarding entry leads to the same Buy_did screen.
        assertEquals(Buy_did.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void addFundsPageEndsUnpaidUnlessTheTestPays() throws Exception {
        // A mobile top-up page for a foreign number that is closed through the bridge without
        // paying.
        BuyDid_webview topUp = open(BuyDid_webview.class, new Intent(app, BuyDid_webview.class).putExtra("MobileTopUp", "MobileTopUp").putExtra("Number", "447700900123"));
        // The JavaScript bridge is reached by reflection because only its name, "Android", is
        // known here.
        Object unpaid = shadowOf((WebView) topUp.findViewById(R.id.webView1)).getJavascriptInterface("Android");
        unpaid.getClass().getMethod("cancelActivity").invoke(unpaid);
        assertTrue(topUp.isFinishing());
        // The cancelled top-up leaves the account with two billing entries.
        assertEquals(2, server.account("15551230001").billing.size());

        BuyDid_webview page = open(BuyDid_webview.class, new Intent(app, BuyDid_webview.class).putExtra("AddFund", "AddFund"));
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // With AddFund the page loads the payment endpoint with a key in its query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.callhub.example/API-JSON/paypal.php?key="));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // The refill is paid on the server before the page calls startNewActivity, so finishing
        // the page sees the credit: 25.00 plus 10.00 gives the 35.00 checked below.
        server.payRefill("15551230001", "10.00");
        bridge.getClass().getMethod("startNewActivity").invoke(bridge);
        assertTrue(page.isFinishing());
        assertEquals(new BigDecimal("35.00"), server.account("15551230001").credit);

        // Filtering refill history by the type "Account Refill" gives two rows in this test.
        History_number history = open(History_number.class, new Intent(app, History_number.class).putExtra("type", "Account Refill"));
        ListView list = (ListView) history.findViewById(R.id.list);
        Ui.until("the refills", () -> rows(list) == 2);
    }

    @Test
    public void callerIdModesAreSavedOnTheServer() throws Exception {
        CallerIDActivity callerId = open(CallerIDActivity.class);
        // lay_dont picks the hidden mode, stored locally as "D" and sent to the server as "D".
        callerId.findViewById(R.id.lay_dont).performClick();
        Ui.tap(callerId, "Save");
        Ui.until("hidden caller ID", () -> "D".equals(Utils.getPrefByKey("CallerID", app)));
        assertEquals("D", server.account("15551230001").callerStatus);

        // lay_yep opens a dialog listing the account's numbers to show as caller ID.
        callerId.findViewById(R.id.lay_yep).performClick();
        Ui.until("the number picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_number) != null);
        ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_number);
        // Ui.frame lays out the dialog list so that getChildAt(0) has a row to click.
        Ui.frame();
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        Ui.tap(callerId, "Save");
        Ui.until("the virtual number", () -> "Y".equals(Utils.getPrefByKey("CallerID", app)));
        // In this mode the preference reads "Y" while the server stores the chosen number itself.
        assertEquals("15557000001", server.account("15551230001").callerStatus);
    }

    @Test
    public void planIsBoughtShownAndCancelled() throws Exception {
        PlansActivity plans = open(PlansActivity.class);
        RecyclerView list = (RecyclerView) plans.findViewById(R.id.list_contacts);
        // Three plans are offered; the one at position 1 is the World plan.
        Ui.until("the plans", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Ui.frame();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_buy).performClick();
        assertEquals("Are you sure you want to buy this World plan ?", Ui.dialogText());
        okInDialog();
        Ui.until("the subscription", () -> server.account("15551230001").plan != null);
        // 25.00 less the plan's cost leaves 15.01, so buying it took 9.99.
        assertEquals(new BigDecimal("15.01"), server.account("15551230001").credit);

        MyPlansActivity myPlan = open(MyPlansActivity.class);
        Ui.until("the plan", () -> "World".contentEquals(((TextView) myPlan.findViewById(R.id.tv_name)).getText()));
        Ui.tap(myPlan, "Cancel plan");
        Ui.until("the cancellation", () -> server.account("15551230001").plan == null);
        // Cancelling clears the plan on the server and then closes MyPlansActivity.
        Ui.until("the screen to close", myPlan::isFinishing);
    }

    @Test
    public void creditMovesBetweenAccountsAndShowsInBothHistories() throws Exception {
        // Pat is added to the static app-user list by hand, under the phoneName and phoneNumber
        // keys the picker reads.
        HashMap<String, Object> pat = new HashMap<>();
        pat.put("phoneName", "Pat Peer");
        pat.put("phoneNumber", "15551230002");
        MainActivity.contacts_appUser.add(pat);
        TransferCredit picker = open(TransferCredit.class);
        Ui.tap(picker, "Contacts");
        // The picker screen returns to a new TransferCredit with the chosen number already filled
        // in.
        AppUserTotransferCredit users = Ui.open(Ui.nextStarted(picker), AppUserTotransferCredit.class);
        Ui.tap(users, "Pat Peer");
        TransferCredit transfer = Ui.open(Ui.nextStarted(users), TransferCredit.class);
        assertEquals("15551230002", ((EditText) transfer.findViewById(R.id.edit_one)).getText().toString());
        Ui.tap(transfer, "Transfer");
        // Checks run in this order: the amount is missing, then 30 exceeds the 25.00 balance, then
        // an unknown number is rejected even for an amount of 1.
        assertEquals("Enter amount to transfer", Ui.dialogText());
        ((EditText) transfer.findViewById(R.id.ed_am)).setText("30");
        Ui.tap(transfer, "Transfer");
        assertEquals("Insufficient balance", Ui.dialogText());
        ((EditText) transfer.findViewById(R.id.edit_one)).setText("15559990000");
        ((EditText) transfer.findViewById(R.id.ed_am)).setText("1");
        Ui.tap(transfer, "Transfer");
        assertEquals("This number is not registered", Ui.dialogText());

        ((EditText) transfer.findViewById(R.id.edit_one)).setText("15551230002");
        ((EditText) transfer.findViewById(R.id.ed_am)).setText("2.50");
        Ui.tap(transfer, "Transfer");
        // Pat's 5.00 grows to 7.50 and the sender's 25.00 drops to 22.50.
        Ui.until("the transfer", () -> server.account("15551230002").credit.compareTo(new BigDecimal("7.50")) == 0);
        assertEquals(new BigDecimal("22.50"), server.account("15551230001").credit);
        // After a successful transfer the screen goes on to the transfer history.
        TransferCreditHistory history = Ui.open(Ui.nextStarted(transfer), TransferCreditHistory.class);
        ListView list = (ListView) history.findViewById(R.id.transfer_list);
        Ui.until("the history", () -> rows(list) == 1);
        // The receiving account records the move with the type "Credit".
        assertEquals("Credit", server.account("15551230002").transfers.get(0).type);
        // A morning and a noon time (24-hour, UTC) show as sent.
        for (String sent : new String[]{"2026-12-13 09:15:00", "2026-12-13 12:30:00"}) {
            // The stored date of the sender's transfer is rewritten, and a new history screen is
            // opened so the row is formatted again.
            server.account("15551230001").transfers.get(0).date = sent;
            ListView again = (ListView) open(TransferCreditHistory.class).findViewById(R.id.transfer_list);
            Ui.until("the history", () -> rows(again) == 1);
            Ui.frame();
            assertEquals(Ui.shownTime(sent), ((TextView) again.getChildAt(0).findViewById(R.id.showtext)).getText().toString());
        }
    }

    @Test
    public void ratesNotificationsAndSupportTickets() throws Exception {
        CheckRates rates = open(CheckRates.class);
        ListView rateList = (ListView) rates.findViewById(R.id.lv_checkRates);
        // Twelve rates are listed before filtering; typing "king" into the search box narrows them
        // to one.
        Ui.until("the rates", () -> rows(rateList) == 12);
        ((EditText) rates.findViewById(R.id.ed_search)).setText("king");
        Ui.until("the search", () -> rows(rateList) == 1);

        NotificationsActivity notifications = open(NotificationsActivity.class);
        RecyclerView notes = (RecyclerView) notifications.findViewById(R.id.list_contacts);
        // The notification list is loaded with three entries.
        Ui.until("the notifications", () -> notes.getAdapter() != null && notes.getAdapter().getItemCount() == 3);

        Support support = open(Support.class);
        // With no tickets yet, the support screen shows the create form inline.
        Ui.until("the inline form", () -> support.findViewById(R.id.lay_create).isShown());
        ((EditText) support.findViewById(R.id.subject)).setText("Cannot call");
        ((EditText) support.findViewById(R.id.description)).setText("Calls to Mexico fail");
        Ui.tap(support, "Submit");
        Ui.until("the ticket", () -> server.account("15551230001").tickets.size() == 1);
        // The new ticket's date is set on the server so that its shown time can be predicted
        // through Ui.shownTime.
        server.account("15551230001").tickets.get(0).date = "2026-12-13 12:30:00";
        // Submitting starts a fresh Support screen, which now lists the ticket.
        Support reloaded = Ui.open(Ui.nextStarted(support), Support.class);
        ListView tickets = (ListView) reloaded.findViewById(R.id.lv_supportHis);
        Ui.until("the ticket list", () -> rows(tickets) == 1);
        Ui.frame();
        // The tv_subject row view shows the ticket's formatted time.
        assertEquals(Ui.shownTime("2026-12-13 12:30:00"), ((TextView) tickets.getChildAt(0).findViewById(R.id.tv_subject)).getText().toString());
        tickets.getChildAt(0).performClick();
        Intent page = Ui.nextStarted(reloaded);
        // Tapping the ticket opens its page with the server's uniqueCode in the "Uniquecode"
        // extra.
        assertEquals(server.account("15551230001").tickets.get(0).uniqueCode, page.getStringExtra("Uniquecode"));
    }
}
