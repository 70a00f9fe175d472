/*
 * The Chats tab, listing XMPPSession's chats newest first with each chat's unread count and last
 * message. While the fragment is resumed its refresh runnable is registered with the session, so
 * each stored message rebuilds the list on the main thread. A tap opens ChatActivity for that
 * chat, and "+" opens the contact list.
 */
package com.pelvavan.xmpp_chat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvavan.Contacts_DID;
import com.pelvavan.R;
import com.pelvavan.xmpp_chat.models.Chat;
import com.pelvavan.xmpp_chat.utils.NavigateToChat;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The Chats tab: the user's chats, newest first; "+" starts a chat with an app user. */
public class ChatsListsFragment extends Fragment {

    private ListView chatsList;
    private TextView noChats;
    /**
     * Holds the same chats, in the same order, as the rows on screen, so a clicked position
     * indexes the right chat.
     */
    private List<Chat> chats = new ArrayList<>();
    /**
     * One instance, so the removeListener call in onPause matches what onResume added.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showChats();
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ChatsListsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_chats, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText("Chats");
        view.findViewById(R.id.back_key).setVisibility(View.GONE);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        add.setImageResource(R.mipmap.plus_white);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Contacts_DID.class));
            }
        });
        chatsList = (ListView) view.findViewById(R.id.chats_list);
        noChats = (TextView) view.findViewById(R.id.tv_noChats);
        chatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position is valid in chats because showChats builds the rows from this same
                // list.
                Chat chat = chats.get(position);
                NavigateToChat.go(chat.realmGet$jid(), chat.realmGet$name(), getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for updates, then draws once to show anything stored while paused.
        XMPPSession.getInstance().addListener(refresh);
        showChats();
    }

    @Override
    public void onPause() {
        XMPPSession.getInstance().removeListener(refresh);
        super.onPause();
    }

    private void showChats() {
        // getChats returns a new, sorted list on each call, so this replaces the earlier snapshot.
        chats = XMPPSession.getInstance().getChats();
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (Chat chat : chats) {
            HashMap<String, String> row = new HashMap<>();
            int unread = chat.realmGet$unreadMessagesCount();
            // The unread count is added only when it is positive, for example "alice (3)";
            // ChatActivity resets it to zero when the chat is opened.
            row.put("name", chat.realmGet$name() + (unread > 0 ? " (" + unread + ")" : ""));
            row.put("last", chat.realmGet$subject());
            rows.add(row);
        }
        // A new adapter is built on each refresh rather than updating rows in place.
        chatsList.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "last"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The empty-state text is shown only when there are no chats.
        noChats.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
