/*
 * Holds one contact's phone numbers and email addresses, each keyed by its type. toString renders
 * the phones as text and also fills state shared with MainActivity and Settings. It adds each long
 * enough number, with spaces and hyphens removed, to MainActivity.list_contacts and the
 * comma-joined MainActivity.sb, copies sb into Settings.CONTACTS, and then sorts the list by name.
 * Numbers appear in the output only after addPhone has been called.
 */
package com.pelvavan.Utils;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableStringBuilder;

import com.pelvavan.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AddressBookContact {

    /**
     * Null until the first addPhone call, so toString writes no phone section for a contact with
     * no phones.
     */
    private LongSparseArray<String> phones;
    private LongSparseArray<String> emails;
    private long id;
    private String name;
    private Resources res;
    public static ArrayList<HashMap <String, Object>> contactList = new ArrayList<>();



    public AddressBookContact(long id, String name, Resources res) {
        super();
        this.id = id;
        this.name = name;
        this.res = res;

    }

    public String toString() {
        return toString(false);
    }

    // Besides building the text, registers every number longer than 6 digits
    // in MainActivity's shared contact list and number string.
    public String toString(boolean rich) {
        String lastNumber = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(phones != null) {
            builder.append("\n\tphones: ");

            for(int i=0; i < phones.size(); i++) {

                // A fresh map is built for each phone, but only maps for registered numbers reach
                // list_contacts.
                HashMap<String, Object> myMap = new HashMap<>();
                // Both branches store the same contactID and phoneName; rich only adds the id and
                // wraps the name in ANSI bold escape codes.
                if(rich) {
                    myMap.put("contactID", Long.toString(id));
                    myMap.put("phoneName",name);
                    builder.append("id: ")
                            .append(Long.toString(id))
                            .append(", name: ")
                            .append("\u001B[1m")
                            .append(name)
                            .append("\u001B[0m");
                }
                else {

                    myMap.put("contactID", Long.toString(id));
                    myMap.put("phoneName",name);

                    builder.append(name);
                }

                myMap.put("phoneNumber", "");

                myMap.put("phonePic","");
                myMap.put("phoneAppUser",false);
                myMap.put("phoneNameHeader",false);
                myMap.put("email","noemail");
                // lastNumber is reset for each phone, so after the loop it holds the last
                // registered number, or "" if the last phone was too short.
                lastNumber = "";

                // The int cast keeps only the low 32 bits: key (1L << 32) | 2 gives type 2 and
                // drops the index.
                int type = (int) phones.keyAt(i);
                builder.append(ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, type, ""))
                        .append(": ")
                        .append(phones.valueAt(i));

                // Example: "555-12 34" strips to "5551234", which has 7 characters and is
                // registered, while "12-34" strips to 4 characters and is only printed.
                if(phones.valueAt(i).replaceAll(" ", "").replaceAll("-","").length() > 6){
                    lastNumber = phones.valueAt(i);
                    String val = phones.valueAt(i).replaceAll(" ", "").replaceAll("-","");

                    myMap.put("phoneNumber", val);
                    myMap.put("contactID", Long.toString(id));

                    // The separator follows registered numbers only, and never the last entry.
                    if(i + 1 < phones.size()) {
                        builder.append(", ");
                    }

                    if (MainActivity.sb.length() == 0)
                        MainActivity.sb.append(val);
                    else
                        MainActivity.sb.append(",").append(val);
                    // The duplicate test searches the whole list's text, so a number found
                    // anywhere in it, even inside a longer number, is not added again.
                    if(!(MainActivity.list_contacts.toString().contains(val)))
                        MainActivity.list_contacts.add(myMap);

                }

            }


        }

        // This runs even when phones is null, so it copies whatever earlier contacts left in sb.
        Settings.CONTACTS = MainActivity.sb.toString();
        // Each call appends a comma and the unstripped last number, or an empty entry when nothing
        // was registered.
        MainActivity.abc1 = MainActivity.abc1 +","+lastNumber;

        // The whole shared list is re-sorted on every call; compare calls toString on phoneName,
        // so every map must hold a non-null name.
        Collections.sort(MainActivity.list_contacts, new Comparator() {

            @Override
            public int compare(Object first, Object second) {
                HashMap<String, Object> f = (HashMap<String, Object>) first;
                HashMap<String, Object> s = (HashMap<String, Object>) second;

                String one = (f.get("phoneName").toString().toLowerCase());
                String two = (s.get("phoneName").toString().toLowerCase());

                return one.compareTo(two);
            }

        });

        return builder.toString();

    }

    /**
     * A second address of the same type replaces the first, since the type alone is the key.
     */
    public void addEmail(int type, String address,Long id) {
        if(emails == null) {
            emails = new LongSparseArray<String>();
        }
        emails.put(type, address);
    }

    public void addPhone(int type, String number,Long id) {
        if(phones == null) {
            phones = new LongSparseArray<String>();
        }
        // The insertion index in the high bits keeps two numbers of one type apart; the low bits,
        // which the label reads, hold the type.
        phones.put(((long) phones.size() << 32) | type, number);

    }
}
