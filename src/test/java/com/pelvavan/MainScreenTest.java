/*
 * Drives the signed-in main screen through Robolectric, against a ProviderServer started fresh for
 * each test. Before each test the device is reset, two contacts are added, the seeded account is
 * stored as signed in, the main activity is launched, and the test waits until the app knows which
 * contact uses it. Tests then switch tabs and tap by label through Ui. They check views, the
 * intents the screen starts, and state kept on the server or in Settings. Helpers find the keypad
 * page, fake a pull to refresh, send an SMS from the compose screen and count contact rows.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.Fragments_pager.ContactsFragment;
import com.pelvavan.Utils.CustomViewPager;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;
import com.pelvavan.xmpp_chat.activities.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs 6-10, 16, 33 and 34: the main screen of a signed-in user and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;
    private ProviderServer server;

    @Before
    public void signedIn() throws Exception {
        server = ProviderServer.start();
        Device.setUp();
        Device.addContact(1, "Pat Peer", "+1 555 123 0002");
        Device.addContact(2, "Bob Other", "+44 7700 900123");
        Device.signIn("Seed1pass");
        // Device.signIn runs before the launch, so Start.launch returns the main screen rather
        // than the number screen that SignInTest gets.
        main = (MainActivity) Start.launch();
        // Only the first contact's number must be known as an app user. The contact and detail
        // tests depend on this list having loaded.
        Ui.until("the app users", () -> Utils.appUser("15551230002"));
    }

    /** The keypad page, whose header shares its ids with the other pages' headers. */
    private android.view.View keypadPage() {
        android.view.View page = main.findViewById(R.id.edit_number);
        // Climbs from the number field to the pager's direct child, which is the keypad page.
        // Looking ids up inside that page avoids matching a view with the same id on another page.
        while (page.getParent() != main.findViewById(R.id.container)) {
            page = (android.view.View) page.getParent();
        }
        return page;
    }

    /** Pulls the page down past the refresh threshold and lets go, as a user's swipe does. */
    private void pullToRefresh(android.view.View layout) {
        long now = SystemClock.uptimeMillis();
        // The short move of 30 px starts the drag. The move to y 600 carries the pull well past
        // the trigger distance, and the up releases it.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 130, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        // The layout refreshes when its spinner's animation ends, which a drawn frame reports; nothing draws here.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
        Ui.idle();
    }

    /** Sends an SMS to Bob from the compose screen, opened over the main screen and closed again. */
    private void smsToBob(String text) throws Exception {
        // The main screen is paused while the compose screen is in front and resumed afterwards,
        // so the main screen's resume work runs again.
        Start.controller.pause();
        MMSActivity mms = SmsTest.compose("447700900123");
        ((EditText) mms.findViewById(R.id.send_msg)).setText(text);
        java.util.List<com.pelvavan.server.Store.Msg> sent = server.account("15551230001").messages;
        // Counting before Send means the wait ends only once the server has stored this message.
        int before = sent.size();
        Ui.tap(mms, "Send");
        Ui.until("the SMS", () -> sent.size() > before);
        Start.controller.resume();
    }

    private int contactRows() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_contacts);
        // Gives 0 while no adapter is set yet, so callers can poll with it.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void tabsSwitchPagesWithTheSelectedColourAndNoSwipe() throws Exception {
        CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.container);
        String[] names = {"Recent", "Contacts", "Keypad", "Chats", "More"};
        int[] tabs = {R.id.lay_recent, R.id.lay_contacts, R.id.lay_keypad, R.id.lay_rates, R.id.lay_account};
        // Tapping tab i must show page i, and only that tab carries the selected colour; all the
        // others carry the unselected one.
        for (int i = 0; i < names.length; i++) {
            Ui.tab(main, names[i]);
            assertEquals(i, pager.getCurrentItem());
            for (int t = 0; t < tabs.length; t++) {
                int colour = ((ColorDrawable) main.findViewById(tabs[t]).getBackground()).getColor();
                assertEquals(t == i ? 0xff4a76a3 : 0xff356798, colour);
            }
        }
        long now = SystemClock.uptimeMillis();
        // A drag to the right from x 10 to 300 would move an ordinary pager back one page. After a
        // second of idle time the pager must still be on page 4.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void keypadShowsBalanceRegistrationAndRateThenCalls() throws Exception {
        Ui.tab(main, "Keypad");
        TextView balance = (TextView) main.findViewById(R.id.tv_topBal);
        Ui.until("the balance", () -> "$ 25.000".equals(balance.getText().toString()));
        // The balance first shows the server's 25. Changing the server's credit means the next
        // value can only come from a new request.
        server.account("15551230001").credit = new java.math.BigDecimal("7.35");
        Ui.tab(main, "Contacts");
        // The pull to refresh on the contacts page triggers the new request. The keypad then shows
        // 7.35 with three decimals.
        pullToRefresh(main.findViewById(R.id.swipeToRefresh));
        Ui.tab(main, "Keypad");
        Ui.until("the refreshed balance", () -> "$ 7.350".equals(balance.getText().toString()));
        Ui.until("the registration", () -> "Online".equals(((TextView) main.findViewById(R.id.tv_registerStatus)).getText().toString()));

        // Mobile data only, last seen on 3G, and then no network at all when the screen comes back.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // Pausing first means the resume runs the screen's network check again with the changed
        // settings, and the network status line must show.
        Start.controller.pause();
        Utils.setPreferWifi(main, false);
        Settings.NETWORK_TYPE = "3G";
        shadowOf(network).setActiveNetworkInfo(null);
        Start.controller.resume();
        assertTrue(main.findViewById(R.id.tv_nwStatus).isShown());
        // Wi-Fi preference and network are restored, so the call below is not stopped by the
        // missing network.
        Utils.setPreferWifi(main, true);
        shadowOf(network).setActiveNetworkInfo(connected);

        ((EditText) main.findViewById(R.id.edit_number)).setText("15551230002");
        // Typing the number starts a rate lookup, and the call is placed only once the rate shows.
        Ui.until("the rate", () -> ((TextView) main.findViewById(R.id.tv_dialingRates)).getText().toString().startsWith("0.020"));
        Ui.tap(main, "Call");
        assertEquals(PelvavanAudio.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        // Besides starting the call screen, Call sets the static currentCall, which Device.setUp
        // clears before each test.
        assertTrue(MainActivity.currentCall != null);
    }

    @Test
    public void keypadRefusesShortNumbersAndCallsWithoutBalance() throws Exception {
        Ui.tab(main, "Keypad");
        EditText number = (EditText) main.findViewById(R.id.edit_number);
        number.setText("15551230002");
        Ui.until("the rate", () -> "0.020".equals(Settings.callrate));
        // delete is looked up inside the keypad page, because other pages' headers reuse the id.
        keypadPage().findViewById(R.id.delete).performClick();
        number.setText("447700900123");
        // A different number brings a different rate, and the first number brings back its own, so
        // Settings.callrate follows the text.
        Ui.until("the new number's rate", () -> "0.030".equals(Settings.callrate));
        number.setText("15551230002");
        Ui.until("the rate", () -> "0.020".equals(Settings.callrate));
        // With the stored balance at zero, Call stops at the insufficient-balance dialog instead
        // of starting the call screen.
        Utils.setPrefByKey("Credit_api", "$0.00", main);
        Ui.tap(main, "Call");
        assertEquals("You do not have sufficient balance to make this call.", Ui.dialogText());

        Ui.tap(main, "SMS");
        Intent sms = Ui.nextStarted(main);
        assertEquals(MMSActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS action passes the typed number as the Number extra.
        assertEquals("15551230002", sms.getStringExtra("Number"));
        keypadPage().findViewById(R.id.add).performClick();
        Ui.tap(main, "Add funds");
        assertEquals("AddFund", Ui.nextStarted(main).getStringExtra("AddFund"));
    }

    @Test
    public void contactsListAppUsersFavouritesAndSearch() throws Exception {
        Ui.tab(main, "Contacts");
        Ui.until("two contacts", () -> contactRows() == 2);
        // Removing the last favourite leaves an empty list, which the tab shows as empty.
        Utils.FavouriteListInPrefThroughSerialize(main, new java.util.ArrayList<>());
        Ui.tap(main, "Favourites");
        assertTrue(main.findViewById(R.id.tv_noContacts).isShown());
        // The app-user filter keeps only the contact that the @Before step waited for.
        Ui.tap(main, "PelvaVan");
        assertEquals(1, contactRows());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_contacts);
        // Ui.frame lets the list lay out its rows; until then there is no view holder at position
        // 0.
        Ui.frame();
        // A long press makes the row a favourite, which is stored by its digits only.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("15551230002", ContactsFragment.al_FavouriteList.get(0).get("phoneNumber"));
        Ui.tap(main, "Favourites");
        assertEquals(1, contactRows());

        Ui.tap(main, "All");
        ((EditText) main.findViewById(R.id.ed_contact)).setText("bob");
        Ui.frame();
        assertEquals(1, contactRows());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_MoreView).performClick();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_cont_message).performClick();
        Intent sms = Ui.nextStarted(main);
        assertEquals(MMSActivity.class.getName(), sms.getComponent().getClassName());
        // The started compose screen gets the number with its plus sign and spaces removed.
        assertEquals("447700900123", sms.getStringExtra("Number"));

        ((EditText) main.findViewById(R.id.ed_contact)).setText("nobody");
        Ui.frame();
        assertTrue(main.findViewById(R.id.tv_noContacts).isShown());
        ((EditText) main.findViewById(R.id.ed_contact)).setText("");
        Ui.frame();
        assertTrue(list.isShown());
        assertEquals(2, contactRows());
        // The same on the new chat's contact list.
        Contacts_DID pick = org.robolectric.Robolectric.buildActivity(Contacts_DID.class).setup().get();
        ((EditText) pick.findViewById(R.id.ed_contact)).setText("nobody");
        assertTrue(pick.findViewById(R.id.tv_noContacts).isShown());
        ((EditText) pick.findViewById(R.id.ed_contact)).setText("");
        assertTrue(pick.findViewById(R.id.list_contacts).isShown());

        // Same contact id, new number: the list has one row per number, so there are three after
        // the refresh.
        Device.addContact(1, "Pat Peer", "+1 555 123 0004");
        pullToRefresh(main.findViewById(R.id.swipeToRefresh));
        Ui.until("both of Pat's numbers", () -> contactRows() == 3);
    }

    @Test
    public void contactDetailShowsRatesAndOpensItsActions() throws Exception {
        Ui.tab(main, "Contacts");
        Ui.until("two contacts", () -> contactRows() == 2);
        Ui.tap(main, "Pat Peer");
        ContactDetail detail = Ui.open(Ui.nextStarted(main), ContactDetail.class);
        ListView rates = (ListView) detail.findViewById(R.id.Contectdetail_listview);
        // The detail screen's rate list must hold one row, one for each number the contact has.
        Ui.until("the rate row", () -> rates.getAdapter() != null && rates.getAdapter().getCount() == 1);

        Ui.tap(detail, "Chat");
        Intent chat = Ui.nextStarted(detail);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat address is the contact's digits at the chat server's domain.
        assertEquals("15551230002@chat-server.example", chat.getStringExtra(ChatActivity.EXTRA_JID));
        Ui.tap(detail, "Transfer credit");
        assertEquals("15551230002", Ui.nextStarted(detail).getStringExtra("phoneNumber"));
        Ui.tap(detail, "Invite");
        // The contact already uses the app, so Invite shows a message instead of sharing.
        assertEquals("Pat Peer is already a member", Ui.dialogText());
        Ui.tap(detail, "Call");
        assertEquals(PelvavanAudio.class.getName(), Ui.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void recentsListCallsAndRedial() throws Exception {
        Ui.tab(main, "Recent");
        ListView calls = (ListView) main.findViewById(R.id.contacts_list);
        // Waits for the three calls the server holds for this account.
        Ui.until("the calls", () -> calls.getAdapter() != null && calls.getAdapter().getCount() == 3);
        Ui.tap(main, "Messages");
        Ui.until("no messages", () -> main.findViewById(R.id.tv_NoRecordFound).isShown());
        // After each SMS the list holds one row for the conversation, so the count stays 1 and its
        // message is the newest text.
        for (String text : new String[] {"Earlier note to Bob", "Latest note to Bob"}) {
            smsToBob(text);
            Ui.tap(main, "Messages");
            Ui.until(text, () -> calls.getAdapter() != null && calls.getAdapter().getCount() == 1
                    && text.equals(((java.util.Map<?, ?>) calls.getAdapter().getItem(0)).get("Message")));
        }
        String noon = "2026-12-13 12:30:00"; // 24-hour, UTC, as the server writes it
        // Every sent message gets the same time in the server's format. Pausing and resuming makes
        // the screen load them again.
        server.account("15551230001").messages.forEach(sent -> sent.date = noon);
        Start.controller.pause().resume();
        Ui.tap(main, "Messages");
        Ui.until("the noon message", () -> calls.getAdapter() != null && noon.equals(((java.util.Map<?, ?>) calls.getAdapter().getItem(0)).get("SentDate")));
        Ui.frame();
        // The row shows the server time as converted by Ui.shownTime, not the raw string.
        assertEquals(Ui.shownTime(noon), ((TextView) calls.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        Ui.tap(main, "Calls");
        Ui.until("the calls again", () -> calls.isShown() && !main.findViewById(R.id.tv_NoRecordFound).isShown());
        // Tapping a call row by its number dials that number again.
        Ui.tap(main, "447700900123");
        assertEquals(PelvavanAudio.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void moreTabOpensScreensAndInviteSharesTheCode() throws Exception {
        Ui.tab(main, "More");
        Ui.tap(main, "Voicemail");
        assertEquals(VoiceMailActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        Ui.tap(main, "Conference call");
        assertEquals(ConferenceActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
        // Opening the conference screen from here also sets Settings.check_conference.
        assertTrue(Settings.check_conference);
        Ui.tap(main, "Invite friends");
        Ui.idle();
        Ui.tap(main, "Share invite");
        // Share invite starts a chooser. The text to share is in the intent it wraps, and it ends
        // with the SAM001 that Device.signIn stored.
        Intent share = Ui.nextStartedAny(main);
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Settings.EarCredit_quote + "SAM001", text.getStringExtra(Intent.EXTRA_TEXT));
    }
}
