/*
 * Parses the app server's JSON responses into in-memory lists, shared settings and stored
 * preferences. Each parser reads the top-level integer ResponseCode. Code 0 gives back the
 * server's ResponseText, code 1 reads the data array, and any other code returns null. List
 * parsers clear a static list owned by a screen class, then add one HashMap per array element, so
 * the screen should read the list only after the parser returns. Every parser ends in a catch-all,
 * so a malformed response keeps whatever was written before the failure and returns the value
 * assigned so far.
 */
package com.pelvavan.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.pelvavan.Buy_did;
import com.pelvavan.CheckRates;
import com.pelvavan.ConferenceActivity;
import com.pelvavan.ConferenceHistoryActivity;
import com.pelvavan.ContactDetail;
import com.pelvavan.Fragments_pager.RecentFragment;
import com.pelvavan.History_number;
import com.pelvavan.MMS_ChatActivity;
import com.pelvavan.MainActivity;
import com.pelvavan.NotificationsActivity;
import com.pelvavan.PlansActivity;
import com.pelvavan.Support;
import com.pelvavan.TransferCreditHistory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members. Parsers share state through static fields of other classes, not
 * through instances of this class.
 */
public class JsonHelper {
	/**
	 * Returned by most parsers on response code 1. Callers compare the result against this value
	 * to tell success from a server message.
	 */
	public static final String SUCCESS = "success";
	/**
	 * Top-level key holding the integer branch selector. getInt throws when it is missing, and
	 * every parser then falls to its catch.
	 */
	public static final String Response_Code="ResponseCode";
	/**
	 * Top-level key holding the server's human-readable message. It is returned as-is on code 0,
	 * and some parsers also return it on code 1.
	 */
	public static final String Response_Text="ResponseText";
	public static final String ok="OK";
	public static boolean update = false;
	public static final String DATA = "data";
	public static final String ERROR_MSG = "errmsg";

	public static String STATE_RESPON_get="";
	/**
	 * Each parser declares a local jsonObject that shadows this field, so none of the parsers
	 * below read or write it.
	 */
	public static JSONObject jsonObject=null;

	public static int j=0;

	/**
	 * Marks device contacts that the server reports as app users and returns the server's user
	 * array, or null. A matched row in MainActivity.list_contacts gets the server picture, the
	 * server's ActualPhone and the phoneAppUser flag. New matches are appended to
	 * MainActivity.contacts_appUser, which is then sorted by name. A live non-empty response is
	 * cached, so later calls without a network reuse it.
	 */
	public static final JSONArray setNGNContactslist(String responseString){

		try {
			// An empty response or a missing network switches to the cached copy saved at the end
			// of this method. With no network, even a fresh non-empty response is replaced by the
			// cache.
			if(responseString==null || responseString.length()==0 || !Utils.isNetworkAvailable(Global.getInstance()))
				responseString=Utils.getOffnetworkContact(Global.getInstance());
			// Nothing has been cached yet, so there is nothing to match against.
			if(responseString==null)
				return null;
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code=jsonObject.getInt(Response_Code);
			switch (response_code) {
				// The server message is read but not returned. Code 0 breaks out to the final
				// return null.
				case 0:
					String response_msg=jsonObject.getString(Response_Text);

				break;

				case 1:
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					for (int dd = 0; dd < serverResponse.length(); dd++) {
						// The top-level object is no longer needed once DATA is read, so the
						// variable is reused for each array element.
						jsonObject = serverResponse.getJSONObject(dd);
						// getString turns a JSON null into the text "null", and replace removes
						// every occurrence of that text, so a null field becomes "". A key absent
						// from an element makes getString throw, which ends the whole parse with
						// contacts before it already updated.
						String profilePic = jsonObject.getString("ProfilePic").replace("null", "");
						String num_user = jsonObject.getString("ActualPhone").replace("null", "");
						String number_get = jsonObject.getString("Number").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");
						String StatusMessage = jsonObject.getString("StatusMessage").replace("null", "");
						String LastSeen = jsonObject.getString("LastSeen").replace("null", "");
						String page_version = "";

						// app_version is optional, so it is read only when present. Without this
						// check getString would throw.
						if(jsonObject.has("app_version"))
							page_version = jsonObject.getString("app_version").replace("null","");

						// Only the server number is normalized for the match. The contact side is
						// compared as its raw stored string.
						String number = Utils.getNormalizedNumber(number_get);
						// Contacts are scanned in order, and the break below stops at the first
						// match. Each server entry therefore updates at most one contact. A
						// contact matches when the normalized server number ends with whatever
						// Utils.getlast8digitNumber returns for the contact's stored number. If
						// that is an empty string, endsWith is true and the first contact matches.
						for (int j = 0; j < MainActivity.list_contacts.size(); j++) {
							// toString throws if a contact map has no phoneNumber entry, and the
							// catch then ends the parse.
							String number_phoneNumber = MainActivity.list_contacts.get(j).get("phoneNumber").toString();

							// An empty normalized server number cannot match any contact and is
							// skipped.
							if(number!= null && number.length() > 0){
								if(number.endsWith(Utils.getlast8digitNumber(number_phoneNumber))){

									// A missing server picture keeps the contact's existing
									// picture instead of blanking it.
									if (profilePic != null && !profilePic.isEmpty()) {
										MainActivity.list_contacts.get(j).put("phonePic", profilePic);
									}
									// Overwrites the device number with ActualPhone. Any later
									// pass compares against this new value, not the number read
									// from the device.
									MainActivity.list_contacts.get(j).put("phoneNumber", num_user);
									MainActivity.list_contacts.get(j).put("phoneAppUser", true);

									// The duplicate check looks for num_user as text inside the
									// whole list's toString, so any entry containing that digit
									// run counts as already present. When contacts_appUser is null
									// the add is skipped, but the size call after the loop then
									// throws and the method returns null.
									if (MainActivity.contacts_appUser != null && !MainActivity.contacts_appUser.toString().contains(num_user)) {
										MainActivity.contacts_appUser.add(MainActivity.list_contacts.get(j));
									}

									break;
								}
							}

						}
					}
					if(MainActivity.contacts_appUser.size() > 0) {
						// Orders app users by phoneName, ignoring case. A row without phoneName
						// throws NullPointerException inside the sort, and the method returns
						// null.
						Collections.sort(MainActivity.contacts_appUser, new Comparator() {
							@Override
							public int compare(Object object, Object t1) {
								HashMap<String, Object> name1 = (HashMap<String, Object>) object;
								HashMap<String, Object> name2 = (HashMap<String, Object>) t1;
								return name1.get("phoneName").toString().toLowerCase().compareTo(name2.get("phoneName").toString().toLowerCase());
							}
						});
					}

					// The cache is written only from a live, non-empty response. An offline
					// fallback is not written back, and an empty data array never replaces a
					// previous cache.
					if(Utils.isNetworkAvailable(Global.getInstance()) && serverResponse.length()>0){
						// save in shared preference
						Utils.setOffnetworkContact(responseString, Global.getInstance());
					}

					// getJSONArray throws rather than returning null, so this test in effect
					// checks only for an empty array. An empty array breaks to the final return
					// null.
					if (serverResponse != null && serverResponse.length() > 0) {
						return serverResponse;
					}
					break;

			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same matching and caching as setNGNContactslist, except that contacts_appUser is neither
	 * filled nor sorted. Only list_contacts rows gain the server picture, ActualPhone and the
	 * phoneAppUser flag. After each server entry it logs every contact's number and flag.
	 */
	public static final JSONArray setNGNContactsList(String responseString){

		try {
			if(responseString==null || responseString.length()==0 || !Utils.isNetworkAvailable(Global.getInstance()))
				responseString=Utils.getOffnetworkContact(Global.getInstance());
			if(responseString==null)
				return null;
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code=jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);

				break;

				case 1:
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					for (int dd = 0; dd < serverResponse.length(); dd++) {
						jsonObject = serverResponse.getJSONObject(dd);
						String profilePic = jsonObject.getString("ProfilePic").replace("null", "");
						String num_user = jsonObject.getString("ActualPhone").replace("null", "");
						String number_get = jsonObject.getString("Number").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");
						String StatusMessage = jsonObject.getString("StatusMessage").replace("null", "");
						String LastSeen = jsonObject.getString("LastSeen").replace("null", "");
						String page_version = "";

						if(jsonObject.has("app_version"))
							page_version = jsonObject.getString("app_version").replace("null","");

						String number = Utils.getNormalizedNumber(number_get);
						for (int j = 0; j < MainActivity.list_contacts.size(); j++) {
							String number_phoneNumber = MainActivity.list_contacts.get(j).get("phoneNumber").toString();

							Utils.e("Contact_user","Contact_user0000--000>>>>"+number+"<<number___phoneNumber>>"+number_phoneNumber);
							// Folds the non-empty check and the suffix match into one condition.
							// The first matching contact wins, as in the method above.
							if(number!= null && number.length() > 0 && number.endsWith(Utils.getlast8digitNumber(number_phoneNumber))){

								Utils.e("Contact_user","Contact_user0000>>>>"+number+"<<number___phoneNumber>>"+number_phoneNumber);

								if (profilePic != null && !profilePic.isEmpty()) {
									MainActivity.list_contacts.get(j).put("phonePic", profilePic);
								}
								MainActivity.list_contacts.get(j).put("phoneNumber", num_user);
								MainActivity.list_contacts.get(j).put("phoneAppUser", true);

								break;
							}

						}
						// Logging only. It runs once per server entry over the whole contact list,
						// so the log size grows with server entries times contacts.
						for (int k = 0; k < MainActivity.list_contacts.size(); k++) {
							Log.e("kdjfdf", "<<<<list333333333333>>>>" + MainActivity.list_contacts.get(k).get("phoneNumber") +"<<<number__user>>>"+ MainActivity.list_contacts.get(k).get("phoneAppUser"));
						}
					}

					// Same rule as the other contact parser: only live, non-empty responses
					// overwrite the offline cache.
					if(Utils.isNetworkAvailable(Global.getInstance()) && serverResponse.length()>0){
						// save in shared preference
						Utils.setOffnetworkContact(responseString, Global.getInstance());
					}

					if (serverResponse != null && serverResponse.length() > 0) {
						return serverResponse;
					}
					break;

			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Rebuilds MMS_ChatActivity.alMessageList from the data array. It returns the server message
	 * on code 0, SUCCESS on code 1, and null for other codes or an unparsable response. On code 0
	 * the previous list is left as it was.
	 */
	public static final String JsonGetMessageList(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					// SUCCESS is set before the array is read. A failure partway through still
					// returns SUCCESS, with only the messages before the failing element in the
					// list.
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					// Cleared only on the success branch, so a code-0 reply keeps the messages
					// already shown.
					MMS_ChatActivity.alMessageList.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_alParticipantListActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Recieveimage = jsonObject.getString("Recieveimage").replace("null", "");
						String Fromnumber = jsonObject.getString("Fromnumber").replace("null", "");
						String Smstype = jsonObject.getString("Smstype").replace("null", "");
						String Message = jsonObject.getString("Message").replace("null", "");
                        String Image = jsonObject.getString("Image").replace("null", "");
                        String CustomerID = jsonObject.getString("CustomerID").replace("null", "");
                        String SentDate = jsonObject.getString("Creationdate").replace("null", "");

                        String formatDateTime = "";

                        if(SentDate != null && SentDate.length() > 0){
                            // The input parser is pinned to UTC while outputFormat keeps the
                            // device's default zone. formatDateTime is therefore the same pattern
                            // shifted to local time. For example, a stored 10:00:00 becomes
                            // 15:30:00 on a device at UTC+05:30, and the day rolls over when the
                            // shift crosses midnight.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                            try {
                                Date todate = sdf.parse(SentDate);
                                formatDateTime = outputFormat.format(todate);


                            } catch (ParseException e) {
                                // An unparsable date leaves formatDateTime as "", but the message
                                // is still added.
                                e.printStackTrace();
                            }
                        }

                        /**
                         * Populate the Data
                         */
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        // The raw server timestamp is kept next to the local form, so readers can
                        // use either.
                        item.put("SentDate", SentDate);

                        item.put("formatDateTime", formatDateTime);
                        item.put("Recieveimage", Recieveimage);
                        item.put("Fromnumber", Fromnumber);
                        item.put("Smstype", Smstype);
                        item.put("Message", Message);
                        item.put("Image", Image);
                        item.put("CustomerID", CustomerID);
						MMS_ChatActivity.alMessageList.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds ConferenceActivity.alDIDList for a number picker. Code 0 leaves a single "No record
	 * found" row. Code 1 leaves a "Select Number" row followed by the server's numbers.
	 */
	public static final String JsonGetDIDNumberList(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					// The list is cleared here too, so a code-0 reply never shows numbers from an
					// earlier call.
					ConferenceActivity.alDIDList.clear();

					HashMap<String, Object> item0 = new HashMap<String, Object>();
					item0.put("Didnumber", "No record found");
					item0.put("CustomerID", "");
					// Inserted at index 0 into the just-cleared list, so this placeholder is the
					// only row.
					ConferenceActivity.alDIDList.add(0, item0);
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					ConferenceActivity.alDIDList.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_alParticipantListActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Didnumber = jsonObject.getString("Didnumber").replace("null", "");
						String CustomerID = jsonObject.getString("CustomerID").replace("null", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Didnumber", Didnumber);
						item.put("CustomerID", CustomerID);

								ConferenceActivity.alDIDList.add(item);

					}
					// The prompt row is inserted at index 0 after the loop, so real numbers start
					// at index 1. Three numbers give a list of size 4, and an empty data array
					// gives just the prompt.
					HashMap<String, Object> item1 = new HashMap<String, Object>();
					item1.put("Didnumber", "Select Number");
					item1.put("CustomerID", "");
					ConferenceActivity.alDIDList.add(0, item1);
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds ConferenceActivity.alParticipantList with seven fields per participant. It returns
	 * the server message on code 0 and SUCCESS on code 1, and a failing element leaves the list
	 * partly filled.
	 */
	public static final String JsonGetConferPartiList(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					ConferenceActivity.alParticipantList.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_alParticipantListActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Conferencename = jsonObject.getString("Conferencename").replace("null", "");
						String Creationdate = jsonObject.getString("Creationdate").replace("null", "");
						String From = jsonObject.getString("From").replace("null", "");
						String To = jsonObject.getString("To").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");
						String ConferenceID = jsonObject.getString("ConferenceID").replace("null", "");
						String participantID = jsonObject.getString("participantID").replace("null", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Conferencename", Conferencename);
						item.put("Creationdate", Creationdate);

						item.put("From", From);
						item.put("To", To);
						item.put("Status", Status);
						item.put("ConferenceID", ConferenceID);
						item.put("participantID", participantID);
						ConferenceActivity.alParticipantList.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds ConferenceHistoryActivity.alConfHistoryList with one row per conference.
	 * Totalparticipants is kept as the server's string, not converted to a number.
	 */
	public static final String JsonGetConferHistoryList(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					ConferenceHistoryActivity.alConfHistoryList.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_alParticipantListActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Conferencename = jsonObject.getString("Conferencename").replace("null", "");
						String Creationdate = jsonObject.getString("Creationdate").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");
						String ConferenceID = jsonObject.getString("ConferenceID").replace("null", "");
						String Totalparticipants = jsonObject.getString("Totalparticipants").replace("null", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Conferencename", Conferencename);
						item.put("Creationdate", Creationdate);

						item.put("Status", Status);
						item.put("ConferenceID", ConferenceID);
						item.put("Totalparticipants", Totalparticipants);

						ConferenceHistoryActivity.alConfHistoryList.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds ConferenceHistoryActivity.alConfPartiHistoryList, one row per participant leg. It
	 * is a separate list from the conference history above, although both live on the same screen
	 * class.
	 */
	public static final String JsonGetConferPartiHistoryList(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					ConferenceHistoryActivity.alConfPartiHistoryList.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_alParticipantListActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Conferencename = jsonObject.getString("Conferencename").replace("null", "");
						String Creationdate = jsonObject.getString("Creationdate").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");
						String Fromnumber = jsonObject.getString("Fromnumber").replace("null", "");
						String To = jsonObject.getString("To").replace("null", "");
						String Duration = jsonObject.getString("Duration").replace("null", "");
						// Besides blanking nulls, this removes every minus sign, so a price of
						// -0.25 is stored as 0.25. The result is a string, not a parsed number.
						String Price = jsonObject.getString("Price").replace("null", "").replace("-", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Conferencename", Conferencename);
						item.put("Creationdate", Creationdate);

						item.put("Status", Status);
						item.put("Fromnumber", Fromnumber);
						item.put("To", To);
						item.put("Duration", Duration);
						item.put("Price", Price);

						ConferenceHistoryActivity.alConfPartiHistoryList.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds NotificationsActivity.alNotifications with id, date, message and status. All four
	 * fields must be present in every element, or the parse stops at that element.
	 */
	public static final String JsonGetNotifications(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					NotificationsActivity.alNotifications.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_NotificationsActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String NotificationID = jsonObject.getString("NotificationID").replace("null", "");
						String NotificationDate = jsonObject.getString("NotificationDate").replace("null", "");
						String Message = jsonObject.getString("Message").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("NotificationID", NotificationID);
						item.put("NotificationDate", NotificationDate);

						item.put("Message", Message);
						item.put("Status", Status);


						NotificationsActivity.alNotifications.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds PlansActivity.alPlans, one row per plan. Every listed key must be present in every
	 * element, because getString throws on a missing key.
	 */
	public static final String JsonGetPlans(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					PlansActivity.alPlans.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh_PlansActivity>>>"+serverResponse);

					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String PlanID = jsonObject.getString("PlanID").replace("null", "");
						String PlanName = jsonObject.getString("PlanName").replace("null", "");
						String PlanCost = jsonObject.getString("PlanCost").replace("null", "");
						String PlanComment = jsonObject.getString("PlanComment").replace("null", "");
						String Plan_type = jsonObject.getString("Plan_type").replace("null", "");
						String FreeSMS = jsonObject.getString("FreeSMS").replace("null", "");
						String FreeMins = jsonObject.getString("FreeMins").replace("null", "");
						String PlanDuration = jsonObject.getString("PlanDuration").replace("null", "");
						String Description = jsonObject.getString("Description").replace("null", "");

						String CustomerID = jsonObject.getString("CustomerID").replace("null", "");
						String CustomerplanID = jsonObject.getString("CustomerplanID").replace("null", "");


						Log.e("abcresulllkjjh","abcresulllkjjh_PlansActivity2222>>>"+serverResponse);

						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("PlanID", PlanID);
						item.put("PlanName", PlanName);

						item.put("PlanCost", PlanCost);
						item.put("PlanComment", PlanComment);
						item.put("Plan_type", Plan_type);
						item.put("FreeSMS", FreeSMS);
						item.put("FreeMins", FreeMins);
						item.put("PlanDuration", PlanDuration);
						item.put("CustomerID", CustomerID);
						item.put("CustomerplanID", CustomerplanID);
						item.put("Description", Description);
						// Not from the server. Each row starts with this UI flag set to false so
						// the screen can track expanded descriptions per row.
						item.put("Description_clicked", false);
						PlansActivity.alPlans.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds Buy_did.alDidHistory from the purchased-number records. Some server keys are stored
	 * under different names, so readers of the list must use the map keys, not the JSON keys.
	 */
	public static final String JsonGetBuyDid_history(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					Buy_did.alDidHistory.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh"+serverResponse);
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Setforwarding = jsonObject.getString("Setforwarding").replace("null", "");
						String Forwarding = jsonObject.getString("Forwarding").replace("null", "");
						// Note the key pairs: Didcountry is stored as DIDCountry, Didnnumber as
						// DIDNumber, Monthlycost as MonthlyCost and Expiredate as ExpiryDate.
						String DIDCountry = jsonObject.getString("Didcountry").replace("null", "");
						String DIDNumber = jsonObject.getString("Didnnumber").replace("null", "");
						String ALpha2Code = jsonObject.getString("ALpha2Code").replace("null", "");
						String MonthlyCost = jsonObject.getString("Monthlycost").replace("null", "");
                        String did_status = jsonObject.getString("did_status").replace("null", "");
                        String ExpiryDate = jsonObject.getString("Expiredate").replace("null", "");
                        String DIDID = jsonObject.getString("DIDID").replace("null", "");

                        Utils.e("dddddddd", "hhhhhh_value>>");

                        /**
                         * Populate the Data
                         */
                        HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("DIDCountry", DIDCountry);
						item.put("Setforwarding", Setforwarding);

						item.put("Forwarding", Forwarding);
						item.put("DIDNumber", DIDNumber);
						item.put("ALpha2Code", ALpha2Code);
						item.put("MonthlyCost", MonthlyCost);
						item.put("did_status", did_status);
                        item.put("ExpiryDate", ExpiryDate);
                        item.put("DIDID", DIDID);

                        Buy_did.alDidHistory.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds Support.alSupportHistory, one row per ticket. The Date local is a String that
	 * shadows java.util.Date for the rest of this loop body.
	 */
	public static final String getSupportHistoryJson(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					Support.alSupportHistory.clear();
					Log.e("abcresulllkjjh","abcresulllkjjh"+serverResponse);
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String TotalComment = jsonObject.getString("TotalComment").replace("null", "");
						String ticketID = jsonObject.getString("ticketID").replace("null", "");
						String Date = jsonObject.getString("Date").replace("null", "");
						String Subject = jsonObject.getString("Subject").replace("null", "");
						String Uniquecode = jsonObject.getString("Uniquecode").replace("null", "");
						String Status = jsonObject.getString("Status").replace("null", "");


						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("TotalComment", TotalComment);
						item.put("ticketID", ticketID);

						item.put("Date", Date);
						item.put("Subject", Subject);
						item.put("Uniquecode", Uniquecode);
						item.put("Status", Status);

						Support.alSupportHistory.add(item);

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Returns the server message on code 0. On code 1 it returns SUCCESS joined to ResponseText
	 * with '#', for example "success#Created", so callers split on '#'.
	 */
	public static final String CreateSupportTicket(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					// The combined string is built before the data array is read. A missing data
					// key still returns it, since the catch keeps str_response.
					str_response = str_response + "#" + jsonObject.getString(Response_Text);
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					Log.e("GETSupport", "GETSupport" + serverResponse);
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds RecentFragment.al_recentCalls, newest first. Unlike most parsers here, fields are
	 * not null-stripped, so a JSON null is stored as the text "null".
	 */
	public static final String getRecentsCall_JSON(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					RecentFragment.al_recentCalls.clear();
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);


					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String CallID = jsonObject.getString("CallID");
						String CallDate = jsonObject.getString("CallDate");
						String DestNumber = jsonObject.getString("DestNumber");
						String Duration = jsonObject.getString("Duration");
						String Status = jsonObject.getString("Status");
						String Charge = jsonObject.getString("Charge");
						String CallType = jsonObject.getString("CallType");

						String formatDateTime = "";

						// getString never returns null, so this test only filters an empty
						// CallDate. An empty one gets formatDateTime "" and sorts after every
						// dated call.
						if(CallDate != null && CallDate.length() > 0){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

							try {
								Date todate = sdf.parse(CallDate);
								formatDateTime = outputFormat.format(todate);

							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("CallID", CallID);
						item.put("CallDate", CallDate);
						item.put("DestNumber", DestNumber);
						item.put("Duration", Duration);
						item.put("Status", Status);
						item.put("Charge", Charge);
						item.put("CallType", CallType);
						item.put("formatDateTime", formatDateTime);
						RecentFragment.al_recentCalls.add(item);

						// The list is re-sorted after each add, so it is in order at every step.
						// The comparator reads formatDateTime, which uses a zero-padded year-first
						// pattern, so string order equals time order.
						Collections.sort(RecentFragment.al_recentCalls,
								new Comparator<HashMap<String, Object>>() {
									public int compare(HashMap<String, Object> left, HashMap<String, Object> right) {
										String todatemms = (String) left.get("formatDateTime");
										String fromdatemms = (String) right.get("formatDateTime");

										// Comparing right to left reverses the order, which puts
										// the newest first. For example, 10:05:00 sorts ahead of
										// 09:59:59 on the same day.
										return fromdatemms.compareTo(todatemms);
									}
								}

						);


					}

					break;

			}
		} catch (Exception e) {
		}

		return str_response;
	}

	/**
	 * Rebuilds History_number.alHistoryNumber, newest first. It also stores each row's credit,
	 * formatted as dollars, in the Credit_api preference. Because that preference is written for
	 * every row, the value left behind comes from the last array element.
	 */
	public static final String getHistoryNumber_JSON(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					History_number.alHistoryNumber.clear();


					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String billingID = jsonObject.getString("billingID");
						String transData = jsonObject.getString("transData");
						String amount = jsonObject.getString("amount");
						String CallDate = jsonObject.getString("transDate");
						// A credit that is JSON null becomes "" here. parseDouble then throws
						// NumberFormatException, and the parse stops with SUCCESS already set and
						// earlier rows in the list.
						String Credit = jsonObject.getString("credit").replace("null","");

						// This pattern keeps at least one integer digit and exactly two decimals,
						// with DecimalFormat's default half-even rounding. For example, 3.456
						// becomes "3.46", then "$3.46" after the prefix, and 0.5 becomes "$0.50".
						DecimalFormat df = new DecimalFormat("####0.00");
						System.out.println("Value: " + df.format(Double.parseDouble(Credit)));
						Credit = df.format(Double.parseDouble(Credit));
						Credit = "$" + Credit;
						Utils.setPrefByKey("Credit_api",Credit,mcontext);

						String formatDateTime = "";

						if(CallDate != null && CallDate.length() > 0){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

							try {
								Date todate = sdf.parse(CallDate);
								formatDateTime = outputFormat.format(todate);

							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						// The transDate value is stored under SentDate, which is the key readers
						// of this list use.
						item.put("SentDate", CallDate);
						item.put("billingID", billingID);
						item.put("transData", transData);
						item.put("amount", amount);
						item.put("formatDateTime", formatDateTime);

						History_number.alHistoryNumber.add(item);

						// The list is sorted on every add, as in the recent-calls parser: reversed
						// string order of formatDateTime, so the newest row comes first.
						Collections.sort(History_number.alHistoryNumber,
								new Comparator<HashMap<String, Object>>() {
									public int compare(HashMap<String, Object> left, HashMap<String, Object> right) {
										String todatemms = (String) left.get("formatDateTime");
										String fromdatemms = (String) right.get("formatDateTime");

										return fromdatemms.compareTo(todatemms);
									}
								}

						);


					}

					break;

			}
		} catch (Exception e) {
		}

		return str_response;
	}

	/**
	 * Rebuilds RecentFragment.al_recentSMS, newest first, using the same UTC-to-local timestamp
	 * and sort as recent calls. Fields are not null-stripped, so a JSON null is stored as "null".
	 */
	public static final String getRecentsSMS_JSON(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					RecentFragment.al_recentSMS.clear();


					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String Fromnumber = jsonObject.getString("Fromnumber");
						String Tonumber = jsonObject.getString("Tonumber");
						String Message = jsonObject.getString("Message");
						String Charge = jsonObject.getString("Charge");
						String Cost = jsonObject.getString("Cost");

						String Smstype = jsonObject.getString("Smstype");
						String Recieveimage = jsonObject.getString("Recieveimage");
						String Image = jsonObject.getString("Image");
						String SentDate = jsonObject.getString("Creationdate");

						String formatDateTime = "";

						if(SentDate != null && SentDate.length() > 0){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

							try {
								Date todate = sdf.parse(SentDate);
								formatDateTime = outputFormat.format(todate);


							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("SentDate", SentDate);

						item.put("formatDateTime", formatDateTime);
						item.put("Fromnumber", Fromnumber);
						item.put("Tonumber", Tonumber);
						item.put("Message", Message);
						item.put("Charge", Charge);
						item.put("Cost", Cost);
						item.put("Smstype", Smstype);
						item.put("Recieveimage", Recieveimage);

						item.put("Image", Image);
						RecentFragment.al_recentSMS.add(item);

						Collections.sort(RecentFragment.al_recentSMS,
								new Comparator<HashMap<String, Object>>() {
									public int compare(HashMap<String, Object> left, HashMap<String, Object> right) {
										String todatemms = (String) left.get("formatDateTime");
										String fromdatemms = (String) right.get("formatDateTime");

										return fromdatemms.compareTo(todatemms);
									}
								}

						);


					}

					break;

			}
		} catch (Exception e) {
		}

		return str_response;
	}

	/**
	 * Copies account fields from the login response into Settings. Credentials are persisted only
	 * when the account type is not "N". A null response returns null before any parsing.
	 */
	public static final String getLoginJson(String responseString, Context mcontext) {
		String str_response = null;
		if(responseString==null)
			return null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						// Cleared first so that a getString failure on an earlier field leaves
						// AccountType empty, not the value from a previous login.
						Settings.AccountType = "";
						Settings.SIP_USER_ID = jsonObject.getString("Phone").replace("null", "");
						Settings.PASSWORD = jsonObject.getString("Password").replace("null", "");
						Settings.ReferralCode = jsonObject.getString("ReferralCode").replace("null", "");
						Settings.Alpha2Code = jsonObject.getString("Alpha2Code").replace("null", "");
						Settings.AccountType = jsonObject.getString("AccountType").replace("null", "");
						Settings.ProfilePic = jsonObject.getString("ProfilePic").replace("null", "");
						Settings.PhoneCode = jsonObject.getString("PhoneCode").replace("null", "");
						// True for an empty type or anything other than "N" in any case. "n" skips
						// saving, while "P" or "" saves.
						if(Settings.AccountType.isEmpty() || !Settings.AccountType.equalsIgnoreCase("N")) {
							// Runs before the credentials are stored. The setLoginCredentials call
							// below passes Settings.PREFIX and Settings.PREFIX_PHONE, which this
							// call receives as well.
							Encrypkey.myProfileKey(Settings.PREFIX, Settings.PREFIX_PHONE);
							Utils.setPrefByKey("CallerID","N",mcontext);
							Utils.setLoginCredentials(Settings.SIP_USER_ID, Settings.PASSWORD, Settings.ReferralCode, Settings.Alpha2Code, Settings.PREFIX, Settings.PREFIX_PHONE,Settings.ProfilePic, Settings.PhoneCode, mcontext);
						}

					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	public static final String setDialerCreditCheck(String responseString) {
		String str_response = null;
		// Reset before the null check, so even a null response leaves no stale rate behind.
		Settings.callrate = "";
		if(responseString==null)
			return null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg = jsonObject.getString(Response_Text);
					str_response = response_msg;
					str_response = str_response + "@@0";
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					for (int dd = 0; dd < serverResponse.length(); dd++) {

						// When contact rows exist, data element dd is paired with row dd by index.
						// A data array longer than the rows makes get(dd) throw, which leaves the
						// earlier rows updated and still returns SUCCESS.
						if(ContactDetail.alDetailContact!=null && ContactDetail.alDetailContact.size()>0){
							jsonObject = serverResponse.getJSONObject(dd);

							String CallRate = jsonObject.getString("CallRate").replace("null", "");

							ContactDetail.alDetailContact.get(dd).put("CallRate",CallRate);
						}else{
							// Without contact rows, only element 0 is read, on every iteration.
							// Settings.callrate and Settings.ALPHA2CODE11 therefore end up with
							// the first element's values.
							jsonObject = serverResponse.getJSONObject(0);

							String CountryName= jsonObject.getString("CountryName");
							String CallRate = jsonObject.getString("CallRate").replace("null", "");
							Settings.callrate = CallRate;
							String Currency= jsonObject.getString("Currency").replace("null", "");
							String Alpha2Code = jsonObject.getString("Alpha2code").replace("null", "");
							Settings.ALPHA2CODE11 = Alpha2Code;
						}
					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Looks up a display name for a number through the contacts provider's phone-lookup filter
	 * URI, with the number URI-encoded. It returns the first row's name, or "" when there is no
	 * match or the cursor is null. The query runs on the calling thread, and the provider requires
	 * contact-read permission.
	 */
	public static String getContactName(String phoneNumber, Context context) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME};
		String contactName = "";
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			// Closed whenever a cursor was returned, whether or not it had a row.
			cursor.close();
		}
		return contactName;
	}

	/**
	 * Copies the profile fields of each data element into Settings. With several elements, the
	 * last element's values remain. A null response returns null without touching Settings.
	 */
	public static final String getProfileDetail(String responseString, Context mcontext) {
		String str_response = null;

		if(responseString==null)
			return null;

		if(mcontext==null)
			mcontext=Global.getInstance();

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						// Every field below must be present. A missing key stops the parse and
						// leaves Settings partly updated, with fields from earlier lines already
						// overwritten.
						Settings.FIRST_NAME = jsonObject.getString("Firstname").replace("null", "");
						Settings.LAST_NAME = jsonObject.getString("Lastname").replace("null", "");
						Settings.EMAIL = jsonObject.getString("Email").replace("null", "");
						Settings.ADDRESS = jsonObject.getString("Address").replace("null", "");
						Settings.CITY = jsonObject.getString("City").replace("null", "");
						Settings.STATE = jsonObject.getString("State").replace("null", "");
						Settings.PlanID = jsonObject.getString("PlanID").replace("null", "");
						Settings.PINCODE= jsonObject.getString("ZipCode").replace("null", "");
						Settings.COUNTRY= jsonObject.getString("Country").replace("null", "");
						Settings.REFERRALCODE= jsonObject.getString("ReferralCode").replace("null", "");
						Settings.CREDIT= jsonObject.getString("Credit").replace("null", "");
						Settings.PHONE= jsonObject.getString("Phone").replace("null", "");
						Settings.Profile_PIC = jsonObject.getString("ProfilePic").replace("null", "");
						Settings.THUMBNAILS = jsonObject.getString("Thumbnail").replace("null", "");
						Settings.ALPHA2CODE = jsonObject.getString("Alpha2Code").replace("null", "");

						Log.e("Settings.PlanID" , "Settings.PlanID" + Settings.PlanID + "<<<credit.>>" +Settings.CREDIT);
					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Turns the profile-update reply into a user-facing string and stores it in
	 * Settings.profileupdated. Code 0 stores the server's message and code 1 a fixed success text.
	 * The data array is not read.
	 */
	public static final String getUpdateProfile(String responseString, Context mcontext) {
		String str_response = null;

		if(responseString==null)
			return null;

		if(mcontext==null)
			mcontext=Global.getInstance();

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					Settings.profileupdated = str_response;
					Log.e("jstchecking" , "jstchecking" + "<>>>>" + "respnse  "+str_response+"<<<<"+Settings.profileupdated);
					break;

				case 1:
					str_response = "Profile updated successfully";
					Settings.profileupdated = str_response;
					Log.e("jstchecking" , "jstchecking" + "<>>>>" + "respnse>>1" + " "+str_response+"<<<<"+Settings.profileupdated);
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * When the reply carries a non-empty ProfilePic, it re-saves the stored login credentials with
	 * the new picture. An empty ProfilePic leaves the stored credentials untouched, but the method
	 * still returns SUCCESS.
	 */
	public static final String getUpdateProfilePic(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);
						Utils.e("8888jkjjk", "888838383_profile_>>>" + jsonObject);

						String ProfilePic = jsonObject.getString("ProfilePic").replace("null", "");
						if(!ProfilePic.isEmpty()) {
							// reload the stored credentials so only the picture changes
							Utils.getLoginCredentials(mcontext);
							Utils.e("8888jkjjk", "888838383_profile_>>>" + ProfilePic);
							// The referral and country codes are taken from Settings.REFERRALCODE
							// and Settings.ALPHA2CODE. They therefore hold whatever
							// getLoginCredentials or getProfileDetail last set in those fields.
							Utils.setLoginCredentials(Settings.SIP_USER_ID, Settings.PASSWORD, Settings.REFERRALCODE, Settings.ALPHA2CODE, Settings.PREFIX, Settings.PREFIX_PHONE, ProfilePic, Settings.PhoneCode, mcontext);
						}
					}
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Returns the server's ResponseText for both code 0 and code 1, and null for a null response,
	 * another code or a parse failure. The data array is only logged.
	 */
	public static final  String Sendmoney(String responseString, final Context mcontext) {
		String str_response = null;
		if (responseString != null) {

			try {
				JSONObject jsonObject = new JSONObject(responseString);
				int response_code = jsonObject.getInt(Response_Code);
				switch (response_code) {
					case 0:
						String response_msg = jsonObject.getString(Response_Text);
						str_response = response_msg;
						break;

					case 1:
						str_response = jsonObject.getString(Response_Text);

						JSONArray serverResponse = jsonObject.getJSONArray(DATA);

						Log.e("abcresulllkjjh", "abcresulllkjjh" + serverResponse);

						break;

				}
			} catch (Exception e) {
			}
		}
		return str_response;
	}

	/**
	 * Rebuilds TransferCreditHistory.balance_transfer and sorts it newest first by the raw
	 * SentDate string. It then stores the first row's BillingID in Settings.billingID. Fields are
	 * not null-stripped.
	 */
	public static final String getbalance_transfer_history_JSON(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					TransferCreditHistory.balance_transfer.clear();
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String BillingID = jsonObject.getString("BillingID");
						String Type = jsonObject.getString("Type");
						String SentDate = jsonObject.getString("SentDate");
						String Sendto = jsonObject.getString("Sendto");
						String SentAmount = jsonObject.getString("SentAmount");



						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("BillingID", BillingID);
						item.put("Type", Type);
						item.put("SentDate", SentDate);
						item.put("Sendto", Sendto);
						item.put("SentAmount", SentAmount);

						if(SentDate != null && SentDate.length() > 0){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

							try {
								Date todate = sdf.parse(SentDate);
								outputFormat.format(todate);

							} catch (ParseException e) {
								e.printStackTrace();
							}
						}

						TransferCreditHistory.balance_transfer.add(item);

					}
					Log.e("balance_transfer", "al_SendGift.balance_transfer>>>>>" + TransferCreditHistory.balance_transfer);




					// Sorted once after the loop, unlike the per-add sorts above. It compares the
					// raw SentDate text in reverse, which matches time order only while every date
					// shares one fixed-width format.
					Collections.sort(TransferCreditHistory.balance_transfer,
							new Comparator<HashMap<String, Object>>() {
								public int compare(HashMap<String, Object> left, HashMap<String, Object> right) {
									String todatemms = (String) left.get("SentDate");
									String fromdatemms = (String) right.get("SentDate");

									return fromdatemms.compareTo(todatemms);
								}
							}

					);

					Log.e("balance_transfer", "al_SendGift.balance_transfer__222>>>>>" + TransferCreditHistory.balance_transfer);
					// Takes the BillingID of the newest row after sorting. An empty data array
					// makes get(0) throw, which leaves billingID unchanged while the method still
					// returns SUCCESS.
					Settings.billingID=TransferCreditHistory.balance_transfer.get(0).get("BillingID").toString();

					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Rebuilds CheckRates.RateList with one row per country. The list is not sorted, so rows keep
	 * the server's order.
	 */
	public static final String getRates_JSON(String responseString, Context mcontext) {
		String str_response = null;
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg=jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					CheckRates.RateList.clear();
					for (int i = 0; i < serverResponse.length(); i++) {
						jsonObject = serverResponse.getJSONObject(i);

						String CountryCode = jsonObject.getString("CountryCode");
						String CountryName = jsonObject.getString("CountryName");
						String CallRates = jsonObject.getString("CallRates");
						String SmsRates = jsonObject.getString("SmsRates");
						String ConferenceRates = jsonObject.getString("ConferenceRates");

						/**
						 * Populate the Data
						 */
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("CountryCode", CountryCode);
						item.put("CountryName", CountryName);
						item.put("CallRates", CallRates);
						item.put("SmsRates", SmsRates);
						item.put("ConferenceRates", ConferenceRates);
						// Not from the server. Each row starts with this flag set to false for the
						// screen to toggle.
						item.put("InternationalRates", false);

						CheckRates.RateList.add(item);

						Log.e("kdjfdlfjd", "ddfdkfjdkfjd_country_list>>" + CheckRates.RateList);
					}

					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Returns the server's ResponseText for either code, so callers show it directly. It returns
	 * null for a null response, another code or an unparsable body.
	 */
	public static final String SendSMS(String responseString) {
		String str_response = null;

		if(responseString==null) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg = jsonObject.getString(Response_Text);
					str_response = response_msg;
					break;

				case 1:
					str_response = jsonObject.getString(Response_Text);
					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

	/**
	 * Reads the call-forwarding reply. An empty method rebuilds MainActivity.alCallForward and
	 * persists it. Any other method only sets Settings._number. A null method makes isEmpty throw
	 * after SUCCESS is set, so SUCCESS is returned with nothing changed.
	 */
	public static final String getCallForwardingAPI(String responseString, Context mcontext, String method) {
		String str_response = null;

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			int response_code = jsonObject.getInt(Response_Code);
			switch (response_code) {
				case 0:
					String response_msg1=jsonObject.getString(Response_Text);
					str_response = response_msg1;
					break;


				case 1:
					str_response = SUCCESS;
					JSONArray serverResponse = jsonObject.getJSONArray(DATA);

					if(method.isEmpty()) {
						MainActivity.alCallForward.clear();
						for (int i = 0; i < serverResponse.length(); i++) {
							jsonObject = serverResponse.getJSONObject(i);

							String Country = jsonObject.getString("Country").replace("null", "");
							String Alpha2Code = jsonObject.getString("Alpha2Code").replace("null", "");
							String Number = jsonObject.getString("Number").replace("null", "");

							/**
							 * Populate the Data
							 */
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("Country", Country);
							item.put("Alpha2Code", Alpha2Code);
							item.put("Number", Number);

							MainActivity.alCallForward.add(item);
						}
						// Persisted only after the whole array parsed. A failing element leaves
						// the stored copy as it was, although the in-memory list is already partly
						// rebuilt.
						Utils.storeCallForwardInPrefThroughSerialize(mcontext,MainActivity.alCallForward);
					}else{
						for (int i = 0; i < serverResponse.length(); i++) {
							jsonObject = serverResponse.getJSONObject(i);
							// Overwritten for each element, so the last element's Number is the
							// one kept.
							Settings._number=jsonObject.getString("Number").replace("null","");
							Log.e("Settings._number>>>>>", "Settings._number>>>>>" + Settings._number);
							Log.e("ldkfjdljfdf", "kdjfldjf_number__000111>>>>" + Settings._number);
						}
					}

					break;

			}
		} catch (Exception e) {
		}
		return str_response;
	}

}
