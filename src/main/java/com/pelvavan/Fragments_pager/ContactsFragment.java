/*
 * Shows one of three contact lists in a RecyclerView through a ContactAdapter, chosen by three
 * CheckedTextView tabs: favourites from al_FavouriteList, device contacts from
 * MainActivity.list_contacts and app users from MainActivity.contacts_appUser. onClick marks the
 * chosen tab, records it in type (1, 2 or 3), clears the search box and installs an adapter or the
 * no-contacts text. The TextWatcher then filters the list for the current type into
 * list_contacts_search. Views, lists and the listener are static, so the static setadapter can
 * reach them once onCreateView has run. The add icon opens the system insert-contact screen and
 * reloads contacts when it returns RESULT_OK.
 */
package com.pelvavan.Fragments_pager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavan.MainActivity;
import com.pelvavan.R;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fragment showing the contact lists (favourites, device contacts, PelvaVan users).
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ContactsFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the column count that onCreate reads back into
     * mColumnCount.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    /**
     * Set from the host activity in onStart and cleared in onDetach. Every ContactAdapter is built
     * with the value held at that moment. Adapters built before the first onStart, such as by the
     * performClick in onCreateView, get null.
     */
    public static OnListFragmentInteractionListener mListener;
    private EditText ed_contact;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Source list for the favourites tab and its search. No code in this class adds to it; onClick
     * and the watcher only read it.
     */
    public static ArrayList<HashMap<String, Object>> al_FavouriteList = new ArrayList<>();
    /**
     * Scratch list for search results, cleared and refilled on every non-empty keystroke. The
     * adapter built from it holds the same instance, so each keystroke replaces that adapter with
     * a new one.
     */
    public static ArrayList<HashMap<String, Object>> list_contacts_search = new ArrayList<>();
    /**
     * Tab views. The checked state and the blue colour mark the selected tab, and the other tabs
     * are greyed.
     */
    public static CheckedTextView favoAll, contactAll, PelvaVanAll;
    public static RecyclerView recyclerView;
    public static LinearLayoutManager llm;
    public static ProgressBar progress;
    public static ProgressDialog dialog;
    /**
     * Shown in place of the RecyclerView whenever the selected list or the search result is empty.
     */
    public static TextView tv_noContacts;
    // 1 = PelvaVan users, 2 = favourites, 3 = all device contacts
    private int type = 0;
    private View view;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContactsFragment() {
    }

    @SuppressWarnings("unused")
    public static ContactsFragment newInstance(int columnCount) {
        // Keeping the column count in the arguments Bundle lets the fragment manager restore it
        // when it recreates the fragment through the empty constructor.
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager makes this page visible, the device-contacts tab is selected again
        // through performClick, which runs the contactAll branch of onClick. Before the first
        // onCreateView contactAll is still null, so this is skipped and the check near the end of
        // onCreateView covers that case.
        if (isVisibleToUser) {
            if (contactAll != null) {
                Log.e("contactAll", "contactAll-->.?>" + contactAll);
                contactAll.performClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is held in a local variable, not the view field.
        View view = inflater.inflate(R.layout.lay_contacts, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_contacts);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        TextView header_text=(TextView)view.findViewById(R.id.header_text);
        ImageView back_key = (ImageView)view.findViewById(R.id.back_key);
        ImageView top_icon = (ImageView)view.findViewById(R.id.add);
            back_key.setVisibility(View.GONE);
            top_icon.setVisibility(View.VISIBLE);
        header_text.setText("Contacts");
        favoAll = (CheckedTextView) view.findViewById(R.id.favoriteAll);
        contactAll = (CheckedTextView) view.findViewById(R.id.contactAll);
        PelvaVanAll = (CheckedTextView) view.findViewById(R.id.PelvaVanAll);
        tv_noContacts = (TextView) view.findViewById(R.id.tv_noContacts);
        ed_contact = (EditText) view.findViewById(R.id.ed_contact);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_color);
        // A single vertical column. mColumnCount is not applied to the layout manager.
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Utils.hideKeyboard(getActivity(), view);
        Utils.e("ContactsFragment","contactsFragment_list>>>"+MainActivity.list_contacts.size());
        // Tab and header text sizes follow the screen density bucket; a 420 dpi device, for
        // example, gets header 21 and tabs 20. Densities not listed here, such as HIGH, keep the
        // sizes from the layout.
        if (Utils.getScreenDensity(getActivity()) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
            favoAll.setTextSize(13);
            contactAll.setTextSize(13);
            PelvaVanAll.setTextSize(13);
        } else if (Utils.getScreenDensity(getActivity()) == DisplayMetrics.DENSITY_DEFAULT) {
            header_text.setTextSize(13);
            favoAll.setTextSize(13);
            contactAll.setTextSize(13);
            PelvaVanAll.setTextSize(13);
        } else if (Utils.getScreenDensity(getActivity()) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
            favoAll.setTextSize(17);
            contactAll.setTextSize(17);
            PelvaVanAll.setTextSize(17);
        } else if (Utils.getScreenDensity(getActivity()) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
            favoAll.setTextSize(18);
            contactAll.setTextSize(18);
            PelvaVanAll.setTextSize(18);
        } else if (Utils.getScreenDensity(getActivity()) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
            favoAll.setTextSize(20);
            contactAll.setTextSize(20);
            PelvaVanAll.setTextSize(20);
        }
        favoAll.setOnClickListener(this);
        contactAll.setOnClickListener(this);
        PelvaVanAll.setOnClickListener(this);
        top_icon.setOnClickListener(this);
        // Selects the device-contacts tab when the page is already visible as its view is created.
        // mListener may still be null here, because onStart runs after onCreateView.
        if (getUserVisibleHint()) {
            Log.e("contactAll", "getUserVisibleHint111111111111111111-->.?>" + contactAll);
            contactAll.performClick();
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network connection nothing is loaded and the spinner stops.
                if (Utils.isNetworkAvailable(getActivity())) {
                    // loadContacts is called on a newly constructed MainActivity, passing the
                    // fragment's real activity. The spinner is switched off as soon as that call
                    // returns.
                    MainActivity obj = new MainActivity();
                    obj.loadContacts(getActivity());
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Attached last, after ed_contact and the tab views exist, because the watcher reads them
        // and type.
        ed_contact.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the box holds text, clearing it runs the watcher with an empty query, which puts back
        // the full list for the current type.
        if (ed_contact != null) {
            ed_contact.getText().clear();
        }
        // Running the favourites branch again reads the favourites through Utils once more before
        // redisplaying them.
        if (favoAll.isChecked()) {
            favoAll.performClick();
        }
        // A host that does not implement the listener fails here with a ClassCastException whose
        // message names the activity.
        try {
            mListener = (OnListFragmentInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The field is static, so this clears the listener for every instance and for adapters
        // created afterwards.
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favoriteAll:
                // Favourites tab. The other two tabs are unchecked and greyed.
                contactAll.setChecked(false);
                favoAll.setChecked(true);
                PelvaVanAll.setChecked(false);
                // The text is cleared while type still holds the previous tab. If the box held
                // text, the watcher first restores the previous tab's full list, and the code
                // below then replaces it.
                if (ed_contact != null) {
                    ed_contact.getText().clear();
                }
                contactAll.setTextColor(Color.parseColor("#cccccc"));
                favoAll.setTextColor(Color.parseColor("#356798"));
                PelvaVanAll.setTextColor(Color.parseColor("#cccccc"));
                type = 2;
                // An empty favourites list shows the same empty state as one that cannot be read.
                if (Utils.getFavouriteListThroughDeserialize(getActivity())) {
                    if (al_FavouriteList != null && al_FavouriteList.size() > 0) {
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ContactAdapter numberListAdapter = new ContactAdapter(al_FavouriteList, mListener);
                        recyclerView.setAdapter(numberListAdapter);
                    } else {
                        recyclerView.setAdapter(null);
                        recyclerView.setVisibility(View.GONE);
                        tv_noContacts.setVisibility(View.VISIBLE);
                        tv_noContacts.setText("No favourite contacts available");
                    }
                } else {
                    // The progress bar is hidden only in the empty branches here, not when a list
                    // is shown.
                    progress.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No favourite contacts available");
                }
                break;
            case R.id.contactAll:
                // Device-contacts tab. PelvaVanAll is greyed here but its checked state is not
                // changed.
                favoAll.setChecked(false);
                contactAll.setChecked(true);
                if (contactAll != null) {
                    contactAll.setTextColor(Color.parseColor("#356798"));
                }
                favoAll.setTextColor(Color.parseColor("#cccccc"));
                PelvaVanAll.setTextColor(Color.parseColor("#cccccc"));
                if (ed_contact != null) {
                    // As in the favourites branch, this clear runs before type is set to 3.
                    ed_contact.getText().clear();
                }

                type = 3;
                // Shows MainActivity.list_contacts or, if it is null or empty, the no-contacts
                // text.
                if (MainActivity.list_contacts != null && MainActivity.list_contacts.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_noContacts.setVisibility(View.GONE);
                    ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.list_contacts, mListener);
                    recyclerView.setAdapter(numberListAdapter);
                } else {
                    progress.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No contacts available in device");
                }
                break;
            case R.id.PelvaVanAll:
                // App-user tab. The other two tabs are unchecked and greyed.
                contactAll.setChecked(false);
                favoAll.setChecked(false);
                PelvaVanAll.setChecked(true);
                contactAll.setTextColor(Color.parseColor("#cccccc"));
                favoAll.setTextColor(Color.parseColor("#cccccc"));
                PelvaVanAll.setTextColor(Color.parseColor("#356798"));
                if (ed_contact != null) {
                    ed_contact.getText().clear();
                }
                type = 1;
                // Shows MainActivity.contacts_appUser or, if it is null or empty, the no-contacts
                // text.
                if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                    tv_noContacts.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.contacts_appUser, mListener);
                    recyclerView.setAdapter(numberListAdapter);
                } else {
                    progress.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No PelvaVan contacts available");
                }
                break;
            case R.id.add:
                // Opens the system screen for inserting a new contact.
                Intent i = new Intent(Intent.ACTION_INSERT);
                i.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // The extra is only added above ICE_CREAM_SANDWICH (API 14), for example 15 or
                // higher.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    i.putExtra("finishActivityOnSaveCompleted", true);
                // Request code 0 is the value onActivityResult checks before reloading.
                startActivityForResult(i, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the insert-contact request reloads the contacts.
        // Cancelled or other results are ignored.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK && requestCode == 0) {
                // Reloads through a newly constructed MainActivity, passing the fragment's
                // activity.
                new MainActivity().loadContacts(getActivity());
            }

        }

    }

    /**
     * Called statically and does nothing until onCreateView has set recyclerView and contactAll.
     * It dismisses MainActivity's dialog if it is showing, hides the progress bar and selects the
     * contacts tab. It then installs an adapter on list_contacts again and forces the list
     * visible. So with an empty list the final state is a visible, empty RecyclerView with the
     * no-contacts text hidden.
     */
    public static void setadapter() {
        if (recyclerView != null && contactAll != null) {
            if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                MainActivity.dialog.dismiss();
            }
                progress.setVisibility(View.GONE);
                contactAll.performClick();
                recyclerView.setVisibility(View.VISIBLE);
                tv_noContacts.setVisibility(View.GONE);
                ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.list_contacts, mListener);
                recyclerView.setAdapter(numberListAdapter);

        }
    }

    /**
     * Only onTextChanged does any work; it searches within the list chosen by type. While type is
     * still 0 no branch matches and the display is left unchanged.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence text, int i, int i1, int i2) {

            // Reads the current text from ed_contact itself rather than from the text argument.
            // Both hold the same content at this point.
            if (ed_contact.getText().length() > 0) {
                String textSearch = ed_contact.getText().toString();
                // Starts every non-empty query from an empty result.
                list_contacts_search.clear();
                if (type == 2) {
                    // If the favourites list is null or empty, the current adapter and text stay
                    // as they are.
                    if (al_FavouriteList != null && al_FavouriteList.size() > 0) {

                        for (int i3 = 0; i3 < al_FavouriteList.size(); i3++) {
                            HashMap<String, Object> map = al_FavouriteList.get(i3);
                            // Each entry must hold non-null phoneName and phoneNumber values;
                            // toString on a missing one throws.
                            String phoneName = map.get("phoneName").toString();
                            String phoneNumber = map.get("phoneNumber").toString();
                            Utils.e("ChooseContacts", "Contact_textWatcher_fav_if>>" + phoneName + "<<text>>" + textSearch);
                            // Case-insensitive substring match on name or number. "an" matches
                            // "Anna", and "98" matches "+91 98765". Numbers are compared as stored
                            // text, so "9812" does not match "98 12".
                            if (phoneName.toLowerCase().contains(textSearch.toLowerCase()) || phoneNumber.toLowerCase().contains(textSearch.toLowerCase())) {
                                Utils.e("ChooseContacts", "Contact_textWatcher_fav_if__222>>" + phoneName + "<<text>>" + textSearch);
                                list_contacts_search.add(map);
                            }
                        }
                        // A non-empty result replaces the adapter, and an empty result shows the
                        // favourites no-contacts text.
                        if (list_contacts_search != null && list_contacts_search.size() > 0) {
                            tv_noContacts.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The old adapter is removed before the new one is set.
                            recyclerView.setAdapter(null);
                            ContactAdapter numberListAdapter = new ContactAdapter(list_contacts_search, mListener);
                            recyclerView.setAdapter(numberListAdapter);
                        } else {
                            recyclerView.setAdapter(null);
                            recyclerView.setVisibility(View.GONE);
                            tv_noContacts.setVisibility(View.VISIBLE);
                            tv_noContacts.setText("No favourite contacts available");
                        }
                    }
                } else if (type == 3) {
                    // Same search over the device contacts; an empty or null source list leaves
                    // the display unchanged.
                    if (MainActivity.list_contacts != null && MainActivity.list_contacts.size() > 0) {

                        for (int i3 = 0; i3 < MainActivity.list_contacts.size(); i3++) {
                            HashMap<String, Object> map = MainActivity.list_contacts.get(i3);
                            String phoneName = map.get("phoneName").toString();
                            String phoneNumber = map.get("phoneNumber").toString();
                            Log.e("ChooseContacts", "Contact_textWatcher_cont_if>>" + phoneName + "<<text>>" + textSearch);
                            if (phoneName.toLowerCase().contains(textSearch.toLowerCase()) || phoneNumber.toLowerCase().contains(textSearch.toLowerCase())) {
                                list_contacts_search.add(map);
                            }
                        }

                        // Shows the matches, or the device no-contacts text when nothing matched.
                        if (list_contacts_search != null && list_contacts_search.size() > 0) {
                            tv_noContacts.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                            ContactAdapter numberListAdapter = new ContactAdapter(list_contacts_search, mListener);
                            recyclerView.setAdapter(numberListAdapter);
                        } else {
                            recyclerView.setAdapter(null);
                            recyclerView.setVisibility(View.GONE);
                            tv_noContacts.setVisibility(View.VISIBLE);
                            tv_noContacts.setText("No contacts available in device");
                        }
                    }
                } else if (type == 1) {
                    // Same search over the app-user list; an empty or null source list leaves the
                    // display unchanged.
                    if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                        for (int i3 = 0; i3 < MainActivity.contacts_appUser.size(); i3++) {
                            HashMap<String, Object> map = MainActivity.contacts_appUser.get(i3);
                            String phoneName = map.get("phoneName").toString();
                            String phoneNumber = map.get("phoneNumber").toString();
                            Log.e("ChooseContacts", "Contact_textWatcher_cont_if>>" + phoneName + "<<text>>" + textSearch);
                            if (phoneName.toLowerCase().contains(textSearch.toLowerCase()) || phoneNumber.toLowerCase().contains(textSearch.toLowerCase())) {
                                list_contacts_search.add(map);
                            }
                        }

                        // Shows the matches, or the app-user no-contacts text when nothing
                        // matched.
                        if (list_contacts_search != null && list_contacts_search.size() > 0) {
                            tv_noContacts.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                            ContactAdapter numberListAdapter = new ContactAdapter(list_contacts_search, mListener);
                            recyclerView.setAdapter(numberListAdapter);
                        } else {
                            recyclerView.setAdapter(null);
                            recyclerView.setVisibility(View.GONE);
                            tv_noContacts.setVisibility(View.VISIBLE);
                            tv_noContacts.setText("No PelvaVan contacts available");
                        }
                    }
                }

            } else {
                // Empty query restores the full list, shown again after a search that matched
                // nothing. If that list is empty, the current adapter and the no-contacts text are
                // left as they were.
                if (type == 2) {
                    if (al_FavouriteList != null && al_FavouriteList.size() > 0) {
                        Utils.e("kdfldjfdf", "Contact_textWatcher_fav_else");
                        // A new adapter on the full favourites list replaces any search-result
                        // adapter.
                        ContactAdapter numberListAdapter = new ContactAdapter(al_FavouriteList, mListener);
                        recyclerView.setAdapter(numberListAdapter);
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else if (type == 3) {
                    if (MainActivity.list_contacts != null && MainActivity.list_contacts.size() > 0) {
                        Utils.e("kdfldjfdf", "Contact_textWatcher_cont_else");
                        // A new adapter on the full device list replaces any search-result
                        // adapter.
                        ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.list_contacts, mListener);
                        recyclerView.setAdapter(numberListAdapter);
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                        Utils.e("kdfldjfdf", "Contact_textWatcher_app_else");
                        // A new adapter on the full app-user list replaces any search-result
                        // adapter.
                        ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.contacts_appUser, mListener);
                        recyclerView.setAdapter(numberListAdapter);
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Nothing is needed after the change, because onTextChanged has already updated the list.
        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
