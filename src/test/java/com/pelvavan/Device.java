/*
 * Gives the app a test device under Robolectric: an address book kept in memory behind a contacts
 * content provider, the app's two services wired to bindService, and stored sign-in settings.
 * Tests call setUp first, which empties the shared CONTACTS list and registers the provider.
 * addContact then adds rows that each later provider query reads directly. startServices and
 * signIn are taken before an activity is launched, so that activity finds bound binders and saved
 * credentials.
 */
package com.pelvavan;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.pelvavan.Utils.Utils;
import com.pelvavan.pjsip.MyService;
import com.pelvavan.xmpp_chat.services.XMPPSessionService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the Android device provides to the app under Robolectric: the contacts provider and bound services. */
public class Device {

    /** The address book: one row per phone number. */
    public static final List<Map<String, Object>> CONTACTS = new ArrayList<>();

    /** An empty address book, and the app's process-wide state as a new process has it. */
    public static void setUp() {
        // These fields are static, so unless they are cleared one test's contacts, call and
        // account would still be there in the next.
        CONTACTS.clear();
        MainActivity.currentCall = null;
        MainActivity.app = null;
        MainActivity.account = null;
        MainActivity.list_contacts.clear();
        MainActivity.contacts_appUser.clear();
        // Registers Contacts under the system contacts authority, so the app's ContentResolver
        // queries on ContactsContract URIs reach the rows in CONTACTS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Every media source reports a one-second length and no preparation delay, so sounds the
        // app plays prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Creates the app's services, as the system does on the first bind, and hands their binders to bindService. */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        MyService service = Robolectric.setupService(MyService.class);
        Intent sip = new Intent(app, MyService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sip, new ComponentName(app, MyService.class),
                service.onBind(sip));
        Intent chat = new Intent(app, XMPPSessionService.class).setPackage("com.pelvavan.xmpp_chat.services");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(chat, new ComponentName(app, XMPPSessionService.class),
                Robolectric.setupService(XMPPSessionService.class).onBind(chat));
    }

    /** The seeded account is signed in here, with both call preferences on as sign-up leaves them. */
    public static void signIn(String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before any activity is launched, so the first screen finds a signed-in user.
        Utils.setLoginCredentials("15551230001", password, "SAM001", "us", "1", "5551230001", "", "1", app);
        Utils.setPreferWifi(app, true);
        Utils.setMobileData(app, true);
    }

    /**
     * Adds one phone row. Two calls with the same id give one contact with two numbers, which the
     * contacts test relies on when it expects three rows.
     */
    public static void addContact(long id, String name, String number) {
        Map<String, Object> row = new HashMap<>();
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The id goes under both the Data and the Contacts id columns, so the same row answers
        // queries on either table.
        row.put(ContactsContract.Data.CONTACT_ID, id);
        row.put(ContactsContract.Contacts._ID, id);
        row.put(ContactsContract.Data.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        row.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        CONTACTS.add(row);
    }

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns come from the projection, else from the first row's keys, else only _ID when
            // the book is empty. A column that a row lacks comes back as null.
            String[] columns = projection != null ? projection : CONTACTS.isEmpty() ? new String[]{ContactsContract.Contacts._ID}
                    : CONTACTS.get(0).keySet().toArray(new String[0]);
            // "column = value" and "column LIKE ?" filter the rows; other selections list every row.
            java.util.regex.Matcher filter = java.util.regex.Pattern.compile("(\\w+) (?:LIKE|=) (.+)").matcher(String.valueOf(selection));
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : CONTACTS) {
                // LIKE is compared as exact string equality too. For "contact_id = '1'" the quotes
                // are stripped to "1", and the Long 1 stored by addContact prints as "1", so the
                // row passes. A "?" takes selectionArgs[0]. A null selection becomes "null", which
                // the pattern never matches.
                if (filter.matches() && !String.valueOf(row.get(filter.group(1))).equals(
                        filter.group(2).equals("?") ? selectionArgs[0] : filter.group(2).replace("'", ""))) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The provider only answers queries: there is no MIME type, and insert, delete and update
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
