/*
 * Receives Firebase Cloud Messaging data messages and routes each one by its "appName" value to a
 * handler branch: presence replies, logout, delivery tracking, loan, chat, wallet, order and
 * service updates, banking-product and ride-share chats, and the peer features keyed alratia,
 * yesno, tracker, chess, yaniv and hex. Each branch uses some of four outputs. It can write rows
 * to the chat, services-history and history stores, or broadcast to the app's own screens through
 * sendAppBroadcast. It can also start an activity or StatusService with a JSON reply, or post a
 * notification through one of the builder methods. The session and stores are fetched again at the
 * start of every message, and the big-text, banking and ride notification builders draw
 * PendingIntent request codes from one shared atomic counter.
 */
package com.norvinex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.BankingProductChatActivity;
import com.banking.ChatDatabase;
import com.banking.DBServicesHistory;
import com.database.HistoryStorage;
import com.database.IflyeContactsDatabase;
import com.games.chess.ChessActivityReceiver;
import com.games.chess.OnlineGameActivity;
import com.games.hex.HexGame;
import com.games.hex.HexReceiverActivity;
import com.games.yaniv.YanivActivityReceiver;
import com.games.yaniv.ui.Yaniv;
import com.norvinex.services.MyLocationService;
import com.norvinex.services.StatusService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalravia.TrackerMapActivity;
import com.jalravia.TrackerReceiverActivity;
import com.travel.rideshare.RideChatActivity;
import com.alratia.AlraTiaActivityReceiver;
import com.peltavio.QuestionActivityReceiver;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Within this class the helper methods are reached only from onMessageReceived, which sets session
 * before makeMessageJsonObject reads it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag for the two Log.d calls at the start of onMessageReceived; the rest of the logging
     * goes through Utility.printLog and does not use it.
     */
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Session store that supplies the user's own number and password for outgoing JSON replies and
     * the open-chat state checked by the chat branches; reassigned on every message.
     */
    private SessionManager session;
    /**
     * Contact lookup used to turn the sender's number into the display name shown in notifications
     * and passed to the peer-feature screens.
     */
    private IflyeContactsDatabase contactsDb;
    /**
     * Static, but overwritten at the top of every onMessageReceived call along with the two below,
     * so the handlers use the instance fetched for the current message.
     */
    private static DBServicesHistory servicesDB;
    /**
     * Chat message store: new text and media rows are added here and later state changes are
     * applied by message ID.
     */
    private static ChatDatabase chatDatabase;
    /**
     * Event log written by the alratia, tracker, chess, yaniv and hex branches before they look at
     * the action, so each such message is recorded whatever its action.
     */
    private static HistoryStorage historyStorage;
    /**
     * Counter behind getRequestCode. The cast keeps only the low 32 bits of the millisecond clock,
     * so the seed can be negative; incrementAndGet counts up from it and wraps from
     * Integer.MAX_VALUE to Integer.MIN_VALUE rather than failing. For example, a seed of 41 gives
     * 42, 43 and 44 on the next three calls.
     */
    private static final AtomicInteger REQUEST_CODE = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every message is logged, but only the data payload is acted on; a message whose data map
        // is empty does nothing beyond the stores being fetched.
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Each store is created for this context right before its getInstance call, and every
        // branch below reads the fields set here, so these lines must stay ahead of the routing.
        // HistoryStorage is given the application context while the others get the service itself.
        IflyeContactsDatabase.createInstance(this);
        contactsDb = IflyeContactsDatabase.getInstance();
        SessionManager.createInstance(this);
        session = SessionManager.getInstance();
        DBServicesHistory.createInstance(this);
        servicesDB = DBServicesHistory.getInstance();
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();
        HistoryStorage.createInstance(getApplicationContext());
        historyStorage = HistoryStorage.getInstance();


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Only payloads carrying appName enter the branch chain; a data payload without it
            // skips every branch and produces only the generic notification at the end.
            if (remoteMessage.getData().containsKey("appName")) {
                String app_name = remoteMessage.getData().get("appName").toString();
                // fromphone is the sender's number as sent in the payload. Most branches use it as
                // the notification key or as the suffix of a per-sender broadcast action. Some
                // branches read the same key again, which gives the same value.
                String fromphone = remoteMessage.getData().get("fromphone");


                // Presence exchange. An action of "request" answers the sender with an online
                // reply through StatusService; any other action is treated as an incoming reply
                // and forwarded to a local screen. The payload must carry "action", since
                // toString() is called on it directly.
                if ((app_name != null) && (app_name.equalsIgnoreCase("status"))) {
                    String action = remoteMessage.getData().get("action").toString();
                    if (action.equals("request")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fromphone", session.getUserMobile());
                            jsonObject.put("to", fromphone);
                            jsonObject.put("action", "reply");
                            jsonObject.put("status", "online");
                            jsonObject.put("appName", "status");
                            // The requester's intentAction is echoed back unchanged, so when the
                            // reply comes back the else branch can broadcast it on the action the
                            // requester chose.
                            jsonObject.put("intentAction", remoteMessage.getData().get("intentAction"));
                            Utility.printLog("jsonObject =" + jsonObject);
                            // StatusService takes the whole reply as a JSON string in the "json"
                            // extra; every reply sent from this class uses this same contract.
                            Intent intent = new Intent(getBaseContext(), StatusService.class);
                            intent.putExtra("json", jsonObject.toString());
                            startService(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String intentaction = remoteMessage.getData().get("intentAction");
                            // A missing or empty intentAction falls back to the default action on
                            // the next line instead of building an Intent with no action.
                            if (intentaction == null || intentaction.length() == 0) {
                                intentaction = "com.app.status";

                            }
                            Utility.printLog("Message intentaction =" + intentaction);
                            Intent intentsms = new Intent(intentaction);
                            // The reply must include "status"; without it toString() throws, the
                            // catch below only prints the stack trace, and no broadcast is sent.
                            intentsms.putExtra("status", remoteMessage.getData().get("status").toString());
                            intentsms.putExtra("contact", fromphone);
                            intentsms.putExtra("TYPE", "statusType");
                            sendAppBroadcast(intentsms);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (app_name.equalsIgnoreCase("logout")) {
                    // The login flag is cleared first. MainActivity is relaunched only if a
                    // process named com.norvinex is found running. NEW_TASK is required to start
                    // an activity from a service context, and CLEAR_TASK makes MainActivity start
                    // on an emptied task.
                    session.setIsLogin(false);
                    if (isAppRunning(this, "com.norvinex")) {
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                } else if (app_name.equalsIgnoreCase("orderTrack")) {

                    // Delivery tracking. "request" starts MyLocationService for the sender's
                    // number, and "reply" forwards the sender's latitude and longitude to the
                    // tracking screen's broadcast action, as the raw payload strings. A null or
                    // any other action is ignored.
                    String action = remoteMessage.getData().get("action");
                    if (action != null) {
                        if (action.equalsIgnoreCase("request")) {
                            Intent intent = new Intent(this, MyLocationService.class);
                            intent.putExtra("NUMBER", fromphone);
                            startService(intent);

                        } else if (action.equalsIgnoreCase("reply")) {

                            final Intent homeIntent = new Intent("com.food.TrackDeliveryExecutiveActivity");
                            homeIntent.putExtra("latitude", remoteMessage.getData().get("latitude"));
                            homeIntent.putExtra("longitude", remoteMessage.getData().get("longitude"));
                            sendAppBroadcast(homeIntent);
                        }

                    }
                } else if (app_name.equalsIgnoreCase("loan")) {

                    // Loan updates open MainActivity with TYPE 113 when tapped. The status string
                    // picks the title: status "2" gives "Your loan was approved", while "9", an
                    // empty string or no status at all gives the generic update text.
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 113);
                    String status = remoteMessage.getData().get("status");
                    String title;
                    if (status != null && status.length() > 0) {
                        if (status.equalsIgnoreCase("2")) {
                            title = "Your loan was approved";
                        } else if (status.equalsIgnoreCase("3")) {
                            title = "Your loan was rejected";
                        } else if (status.equalsIgnoreCase("4")) {
                            title = "Your loan was completed";
                        } else {
                            title = "Your loan status was updated";
                        }
                    } else {
                        title = "Your loan status was updated";
                    }

                    // Uses the fixed id "support" as the notification key and "Support" as the
                    // title, whatever the status.
                    sendNotification(title, "support", "Support", intent);

                } else if (app_name.equalsIgnoreCase("chat")) {
                    // Person-to-person chat. type "1" is a new message, types "2" and "3" update
                    // stored message states, and a missing type is only logged. messageId is read
                    // once and used by both sub-branches.
                    String type = remoteMessage.getData().get("type");
                    if (type != null) {
                        Intent homeIntent;
                        String messageId = remoteMessage.getData().get("messageId");
                        if (type.equals("1")) {
                            String message = remoteMessage.getData().get("msg");
                            fromphone = remoteMessage.getData().get("fromphone");
                            // The display name comes from the local contacts store, not from the
                            // payload, so it is whatever the user saved for this number.
                            String displayName = contactsDb.getContactName(fromphone);
                            String mType = remoteMessage.getData().get("mimeType");
                            // A missing or empty mimeType is treated as "1" and goes down the
                            // addTextMessage path, so the later mType checks never see null.
                            if (mType == null || mType.length() == 0) {
                                mType = "1";
                            }

                            // The message is stored on both paths. If the chat screen is open for
                            // this exact sender, the screen is told to refresh and the rows carry
                            // "3" in the place where the closed-screen path writes "2". Otherwise
                            // a notification and an acknowledgment are sent.
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {

                                if (mType != null && mType.length() > 0) {
                                    if (mType.equalsIgnoreCase("1")) {
                                        chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "3", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                    } else if (mType.equalsIgnoreCase("5") || mType.equalsIgnoreCase("6")) {
                                        // Kinds "5" and "6" are stored with an empty file URL and
                                        // the payload text as content; every other non-"1" kind
                                        // carries the payload's fileUrl.
                                        chatDatabase.addMediaMessage(fromphone, "", mType, "", message, "1", "3", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                    } else {
                                        String fileUrl = remoteMessage.getData().get("fileUrl");
                                        chatDatabase.addMediaMessage(fromphone, "", mType, fileUrl, message, "1", "3", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                    }
                                }

                                // TYPE and MSG_ID let the open chat screen find the row just
                                // written; the broadcast comes after the insert so the row already
                                // exists when the screen looks for it.
                                homeIntent = new Intent("com.food.chatActivity");
                                homeIntent.putExtra("TYPE", type);
                                homeIntent.putExtra("MSG_ID", messageId);
                                sendAppBroadcast(homeIntent);
                            } else {
                                // Flags the session so the chat adapter refreshes; set only on the
                                // closed-screen path, before the insert.
                                session.setRefreshChatAdapter(true);
                                if (mType != null && mType.length() > 0) {
                                    if (mType.equalsIgnoreCase("1")) {
                                        chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "2", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                    } else if (mType.equalsIgnoreCase("5") || mType.equalsIgnoreCase("6")) {
                                        chatDatabase.addMediaMessage(fromphone, "", mType, "", message, "1", "2", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                        // The stored row keeps the original payload text. Only the
                                        // local message variable is swapped for a short label, so
                                        // the notification below shows "Location" or "Contact"
                                        // instead of the raw content.
                                        if (mType.equalsIgnoreCase("5")) {
                                            message = "Location";
                                        } else if (mType.equalsIgnoreCase("6")) {
                                            message = "Contact";
                                        }

                                    } else {
                                        String fileUrl = remoteMessage.getData().get("fileUrl");
                                        chatDatabase.addMediaMessage(fromphone, "", mType, fileUrl, message, "1", "2", "" + System.currentTimeMillis(), messageId, app_name, session.getUserMobile());
                                        // The same label swap for file-based kinds, done after the
                                        // insert. For example, mType "4" stores the fileUrl row
                                        // and then shows "♫ Audio" as the notification text, while
                                        // an unlisted kind such as "8" keeps the payload text.
                                        if (mType.equalsIgnoreCase("2"))
                                            message = "Image";
                                        else if (mType.equalsIgnoreCase("3"))
                                            message = "Video";
                                        else if (mType.equalsIgnoreCase("4"))
                                            message = "\u266b Audio";
                                        else if (mType.equalsIgnoreCase("5"))
                                            message = "Location";
                                        else if (mType.equalsIgnoreCase("6"))
                                            message = "Contact";
                                        else if (mType.equalsIgnoreCase("7"))
                                            message = "Pdf File";
                                    }


                                }


                                // Tapping opens MainActivity with TYPE 116, the sender's number as
                                // both NUMBER and GROUP_ID, and the contact name as NAME.
                                Intent intent = new Intent();
                                intent.setClass(this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("TYPE", 116);
                                intent.putExtra("NUMBER", fromphone);
                                intent.putExtra("NAME", displayName);
                                intent.putExtra("GROUP_ID", fromphone);
                                // Keyed on the sender's number and titled with the contact name,
                                // with the possibly relabelled message as text.
                                sendNotification(message, fromphone, displayName, intent);
                                // Acknowledges receipt to the sender through StatusService with
                                // type "2", the value that the types "2"/"3" branch below handles
                                // on receipt. It carries the message ID so a single row can be
                                // updated.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("type", "2");
                                    jsonObject.put("messageId", messageId);
                                    jsonObject.put("appName", "chat");
                                    jsonObject.put("password", session.getUserPassword());
                                    jsonObject.put("ptype", "2");
                                    Intent statusIntent = new Intent(getBaseContext(), StatusService.class);
                                    // Only for the sender "support": the service intent gets
                                    // HAS_URL and URL extras. Intents for every other sender carry
                                    // only the JSON.
                                    if (fromphone != null && fromphone.length() > 0) {
                                        if (fromphone.equalsIgnoreCase("support")) {
                                            statusIntent.putExtra("HAS_URL", true);
                                            statusIntent.putExtra("URL", "https://shop.example/app/sendloanmessage");
                                        }
                                    }
                                    statusIntent.putExtra("json", jsonObject.toString());
                                    startService(statusIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (type.equals("2") || type.equals("3")) {
                            fromphone = remoteMessage.getData().get("fromphone");
                            // messageId may hold several IDs separated by commas. For example,
                            // "m1,m2,m3" updates three rows to the received type. The payload must
                            // include messageId for split to work.
                            String[] idArray = messageId.split(",");
                            for (int i = 0; i < idArray.length; i++) {
                                chatDatabase.updateStatus(idArray[i], type);
                            }
                            // Only the open chat screen for this sender is told to refresh;
                            // otherwise the update is stored without any visible signal.
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {
                                homeIntent = new Intent("com.food.chatActivity");
                                homeIntent.putExtra("TYPE", type);
                                sendAppBroadcast(homeIntent);
                            }
                        }

                    } else {
                        // Reached when the chat payload has no type; nothing is stored or shown.
                        Utility.printLog("onMessage type!=null");
                    }
                } else if (app_name.equalsIgnoreCase("wallet")) {
                    // Wallet and general notifications both open MainActivity, with TYPE 107 here
                    // and 109 below, and copy desc and title as extras. Both require desc and
                    // title in the payload, because toString() is called on them.
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 107);
                    intent.putExtra("desc", remoteMessage.getData().get("desc").toString());
                    intent.putExtra("title", remoteMessage.getData().get("title").toString());
                    // desc becomes the notification text and title its title, keyed on the
                    // sender's number.
                    sendNotification(remoteMessage.getData().get("desc"), fromphone, remoteMessage.getData().get("title").toString(), intent);

                } else if (app_name.equalsIgnoreCase("mainnotification")) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 109);
                    intent.putExtra("desc", remoteMessage.getData().get("desc").toString());
                    intent.putExtra("title", remoteMessage.getData().get("title").toString());
                    sendNotification(remoteMessage.getData().get("desc"), fromphone, remoteMessage.getData().get("title").toString(), intent);
                } else if (app_name.equalsIgnoreCase("Order")) {
                    // Order updates. The order ID is read from "orderid" and, if absent, from
                    // "orderId"; storeId is read only from "storeId". IS_USER is true only for
                    // userType "owner" in any letter case, so null, empty or other values give
                    // false.
                    String status;
                    String orderId = remoteMessage.getData().get("orderid");
                    String storeId = remoteMessage.getData().get("storeId");
                    if (orderId == null) {
                        orderId = remoteMessage.getData().get("orderId");
                    }
                    boolean isUser;
                    String userType = remoteMessage.getData().get("userType");
                    isUser = userType != null && userType.length() > 0 && userType.equalsIgnoreCase("owner");


                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 114);
                    intent.putExtra("IS_USER", isUser);
                    intent.putExtra("ORDER_ID", orderId);
                    intent.putExtra("STORE_ID", storeId);

                    status = remoteMessage.getData().get("status");
                    // The payload must carry status. Status "1" refreshes the shop orders screen
                    // and opens MainActivity with TYPE 115 at once. The other codes become
                    // notification texts; for example, "3" gives "Your order is Shipped".
                    if (status.equalsIgnoreCase("1")) {
                        status = "You have received a new order";
                        final Intent homeIntent = new Intent("com.ShopOrdersActivity");
                        sendAppBroadcast(homeIntent);

                        Intent intent2 = new Intent();
                        intent2.setClass(this, MainActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent2.putExtra("TYPE", 115);
                        intent2.putExtra("ORDER_ID", orderId);
                        intent2.putExtra("STORE_ID", storeId);
                        startActivity(intent2);


                    } else if (status.equalsIgnoreCase("2")) {
                        status = "Your order is Accepted";
                    } else if (status.equalsIgnoreCase("3")) {
                        status = "Your order is Shipped";
                    } else if (status.equalsIgnoreCase("4")) {
                        status = "Your order is Completed";
                    } else if (status.equalsIgnoreCase("5")) {
                        status = "Your order is Rejected";
                    } else if (status.equalsIgnoreCase("6")) {
                        // Status "6" also refreshes the shop orders screen, as status "1" does.
                        status = "Your order is Cancelled";
                        final Intent homeIntent = new Intent("com.ShopOrdersActivity");
                        sendAppBroadcast(homeIntent);

                    } else {
                        status = "Your order is updated";
                    }
                    // Every order update, whatever its status, refreshes the orders list screen
                    // before the notification decision below.
                    final Intent ordersIntent = new Intent("com.OrdersFragment");
                    sendAppBroadcast(ordersIntent);
                    // A new order opens the order screen directly instead of posting a notification
                    if (!status.equalsIgnoreCase("You have received a new order"))
                        sendNotification(status, fromphone, getString(R.string.app_name), intent);
                } else if (app_name.equalsIgnoreCase("creative_service")) {
                    // Service orders follow the Order branch with different keys. The store ID
                    // comes from lowercase "storeid", the flag extra is named USER rather than
                    // IS_USER, and TYPE is 117.
                    String status;
                    String orderId = remoteMessage.getData().get("orderid");
                    String storeId = remoteMessage.getData().get("storeid");
                    if (orderId == null) {
                        orderId = remoteMessage.getData().get("orderId");
                    }
                    boolean isUser = false;
                    String userType = remoteMessage.getData().get("userType");
                    if (userType != null && userType.length() > 0) {
                        if (userType.equalsIgnoreCase("owner")) {
                            isUser = true;
                        } else {
                            isUser = false;
                        }

                    }

                    Utility.printLog("APP_NAME_CREATIVE_SERVICE userType=" + userType);
                    Utility.printLog("APP_NAME_CREATIVE_SERVICE isUser=" + isUser);

                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("TYPE", 117);
                    intent.putExtra("USER", isUser);
                    intent.putExtra("ORDER_ID", orderId);

                    status = remoteMessage.getData().get("status");
                    // Status must be present. Status "1" appends the payload's category name; for
                    // example, categoryname "Plumbing" gives "You have received a new order for
                    // Plumbing".
                    if (status.equalsIgnoreCase("1")) {
                        String categoryname = remoteMessage.getData().get("categoryname");
                        status = "You have received a new order for " + categoryname;
                    } else if (status.equalsIgnoreCase("2")) {
                        status = "Your order is Accepted";
                    } else if (status.equalsIgnoreCase("3")) {
                        status = "Invoice generated for your order.";
                    } else if (status.equalsIgnoreCase("4")) {
                        status = "You received payment for order.";
                    } else if (status.equalsIgnoreCase("5")) {
                        status = "Your order is Rejected";
                    } else if (status.equalsIgnoreCase("6")) {
                        status = "Your order is Cancelled";
                    } else {
                        status = "Your order is updated";
                    }
                    // Unlike orders, every status here, including "1", refreshes the service
                    // requests screen with the store ID and then posts a notification.
                    final Intent homeIntent = new Intent("com.calnoVo.ServiceRequestsActivity");
                    homeIntent.putExtra("STORE_ID", storeId);
                    sendAppBroadcast(homeIntent);
                    sendNotification(status, fromphone, getString(R.string.app_name), intent);
                } else if (app_name.equalsIgnoreCase("BankingProduct")) {
                    // Banking product conversations. type "REQUEST" records or refreshes a request
                    // row and notifies, "1" is a chat message, and "2" and "3" update stored
                    // message states. type must be present; the other fields may be missing and
                    // are passed on as null.
                    String mType;
                    String messageId;
                    String message;
                    Utility.printLog("InsertBankingRow inside BankingProduct");
                    mType = remoteMessage.getData().get("type").toString();
                    fromphone = remoteMessage.getData().get("fromphone");
                    String displayName = remoteMessage.getData().get("name");
                    String imageUrl = remoteMessage.getData().get("imageUrl");
                    String BankName = remoteMessage.getData().get("BankName");
                    String BranchName = remoteMessage.getData().get("BranchName");
                    String ProductName = remoteMessage.getData().get("ProductName");
                    String ProductId = remoteMessage.getData().get("ProductId");
                    String ownerType = remoteMessage.getData().get("ownerType");
                    if (mType != null && mType.equalsIgnoreCase("REQUEST")) {
                        Utility.printLog("InsertBankingRow inside BankingProduct REQUEST");
                        // An existing row for this ProductId and sender is switched back to
                        // REQUEST through updateBankingRequestStatus, which receives the product
                        // name. Otherwise a new row is inserted, tagged with the user's own
                        // number.
                        if (servicesDB.isBankingProductAvailable(ProductId, fromphone)) {
                            Utility.printLog("InsertBankingRow inside BankingProduct REQUEST 1");
                            servicesDB.updateBankingRequestStatus(ProductName, fromphone, "REQUEST");
                        } else {
                            Utility.printLog("InsertBankingRow inside BankingProduct REQUEST 2");
                            servicesDB.InsertBankingRow(displayName, fromphone, imageUrl, BankName, BranchName, ProductName, "REQUEST", ownerType, ProductId, session.getUserMobile());
                        }
                        // The text is built locally: a sender shown as X asking for product Y
                        // gives "X sent you request for Y". The notification is keyed on the
                        // sender's number.
                        generateBankingProductNotification(this, displayName + " sent you request for " + ProductName, fromphone, displayName, imageUrl, BankName, BranchName, ProductName, ownerType, ProductId);
                    } else {
                        message = remoteMessage.getData().get("msg");
                        messageId = remoteMessage.getData().get("messageId");
                        Utility.printLog("isBankingProductAvailable ProductId=" + ProductId);
                        Utility.printLog("isBankingProductAvailable from=" + fromphone);
                        Utility.printLog("isBankingProductAvailable =" + servicesDB.isBankingProductAvailable(ProductId, fromphone));
                        // A chat message first makes sure a request row exists, but only when both
                        // ProductId and sender are present, so a conversation that starts with a
                        // message still gets a services-history row.
                        if (mType.equals("1")) {
                            if (ProductId != null && fromphone != null) {
                                if (!servicesDB.isBankingProductAvailable(ProductId, fromphone)) {
                                    servicesDB.InsertBankingRow(displayName, fromphone, imageUrl, BankName, BranchName, ProductName, "REQUEST", ownerType, ProductId, session.getUserMobile());
                                }
                            }
                            // Rows are tagged with the product name in the slot where the plain
                            // chat branch uses app_name. As there, the open-screen path writes "3"
                            // and broadcasts TYPE "1" with the message ID. The closed path writes
                            // "2", notifies and acknowledges.
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {

                                chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "3", "" + System.currentTimeMillis(), messageId, ProductName, session.getUserMobile());
                                Intent homeIntent = new Intent("com.banking.BankingProductChatActivity");
                                homeIntent.putExtra("TYPE", "1");
                                homeIntent.putExtra("MSG_ID", messageId);

                                sendAppBroadcast(homeIntent);
                            } else {
                                chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "2", "" + System.currentTimeMillis(), messageId, ProductName, session.getUserMobile());
                                generateBankingProductNotification(this, message, fromphone, displayName, imageUrl, BankName, BranchName, ProductName, ownerType, ProductId);
                                // The acknowledgment uses type "2" like the plain chat one and
                                // adds ProductId and ProductName.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("type", "2");
                                    jsonObject.put("messageId", messageId);
                                    jsonObject.put("appName", "BankingProduct");
                                    jsonObject.put("ProductId", ProductId);
                                    jsonObject.put("ProductName", ProductName);
                                    Intent intent = new Intent(getBaseContext(), StatusService.class);
                                    intent.putExtra("json", jsonObject.toString());
                                    startService(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mType.equals("2") || mType.equals("3")) { // read or delivered receipt
                            // Comma-separated IDs are updated one by one, and then an open banking
                            // chat for this sender is sent the type; messageId must be present
                            // here.
                            String[] idArray = messageId.split(",");
                            for (int i = 0; i < idArray.length; i++) {
                                chatDatabase.updateStatus(idArray[i], mType);
                            }
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {

                                Intent homeIntent = new Intent("com.banking.BankingProductChatActivity");
                                homeIntent.putExtra("TYPE", mType);
                                sendAppBroadcast(homeIntent);
                            }

                        }
                    }
                } else if (app_name.equalsIgnoreCase("shareRide")) {
                    // Ride sharing. REQUEST, CONFIRMED and CANCELLED each upsert the ride row by
                    // ride ID and sender, refresh the related screens, add a synthetic chat line
                    // and notify. "1" is a chat message, and "2"/"3" update message states. type
                    // must be present.
                    String mType;
                    String messageId;
                    String message;
                    mType = remoteMessage.getData().get("type").toString();
                    fromphone = remoteMessage.getData().get("fromphone");
                    String displayName = remoteMessage.getData().get("name");
                    String imageUrl = remoteMessage.getData().get("imageUrl");
                    String ownerType = remoteMessage.getData().get("ownerType");
                    String from_to = remoteMessage.getData().get("from_to");
                    String rideId = remoteMessage.getData().get("rideId");
                    String rideTime = remoteMessage.getData().get("rideTime");
                    String totalSeats = remoteMessage.getData().get("totalSeats");
                    String bookingSeats = remoteMessage.getData().get("bookingSeats");
                    String seatPrice = remoteMessage.getData().get("pricePerSeat");
                    // This comparison ignores case, so "request" and "REQUEST" both land here; the
                    // chat types further down use exact equals.
                    if (mType.equalsIgnoreCase("REQUEST")) {
                        if (servicesDB.isRideShareIdAvailable(rideId, fromphone)) {
                            servicesDB.updateRideRequestStatus(rideId, fromphone, "REQUEST");
                        } else {
                            Utility.printLog("share_ride REQUEST");
                            servicesDB.InsertShareRideRow(displayName, fromphone, imageUrl, from_to, rideId, "REQUEST", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, seatPrice);
                        }
                        // A new request refreshes both the rides history list and the owner ride
                        // screen before the chat line is written.
                        Intent historyIntent = new Intent("com.travel.rideshare.RidesHistoryActivity");
                        sendAppBroadcast(historyIntent);
                        Intent homeIntent = new Intent("com.travel.rideshare.OwnerShareRideFragment");
                        sendAppBroadcast(homeIntent);
                        // The synthetic chat line uses the millisecond time divided by 10000 as
                        // its message ID, so the ID changes only every ten seconds; 123456789 ms
                        // gives "12345". Two synthetic lines written in the same ten-second window
                        // get the same ID.
                        chatDatabase.addTextMessage(fromphone, "", "1", displayName + " sent you request for " + from_to + " share ride", "1", "3", "" + System.currentTimeMillis(), "" + System.currentTimeMillis() / 10000, rideId, session.getUserMobile());
                        // REQUEST and CONFIRMED notifications pass "CUSTOMER" as the owner type
                        // together with their own status. CANCELLED passes the payload's
                        // ownerType. These values end up as RideChatActivity extras.
                        generateRideNotification(this, displayName + " sent you request for " + from_to + " share ride", fromphone, displayName, imageUrl, from_to, rideId, rideTime, "CUSTOMER", "REQUEST", totalSeats, bookingSeats, seatPrice);
                    } else if (mType.equalsIgnoreCase("CONFIRMED")) {
                        Utility.printLog("share_ride CONFIRMED ownerType=" + ownerType);
                        if (servicesDB.isRideShareIdAvailable(rideId, fromphone)) {
                            servicesDB.updateRideRequestStatus(rideId, fromphone, "CONFIRMED");
                        } else {
                            servicesDB.InsertShareRideRow(displayName, fromphone, imageUrl, from_to, rideId, "CONFIRMED", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, seatPrice);
                        }
                        // A confirmation refreshes the customer history list and sends TYPE "4" to
                        // an open ride chat screen.
                        Intent historyIntent = new Intent("com.travel.rideshare.CustomerShareRidesHistoryFragment");
                        sendAppBroadcast(historyIntent);
                        Intent homeIntent = new Intent("com.transport.RideChatActivity");
                        homeIntent.putExtra("TYPE", "4");
                        sendAppBroadcast(homeIntent);
                        chatDatabase.addTextMessage(fromphone, "", "1", displayName + " confirmed you request for " + from_to + " share ride", "1", "3", "" + System.currentTimeMillis(), "" + System.currentTimeMillis() / 10000, rideId, session.getUserMobile());
                        generateRideNotification(this, displayName + " confirmed your request for " + from_to + " share ride", fromphone, displayName, imageUrl, from_to, rideId, rideTime, "CUSTOMER", "CONFIRMED", totalSeats, bookingSeats, seatPrice);
                    } else if (mType.equalsIgnoreCase("CANCELLED")) {
                        Utility.printLog("share_ride CANCELLED ownerType=" + ownerType);
                        if (servicesDB.isRideShareIdAvailable(rideId, fromphone)) {
                            servicesDB.updateRideRequestStatus(rideId, fromphone, "CANCELLED");
                        } else {
                            servicesDB.InsertShareRideRow(displayName, fromphone, imageUrl, from_to, rideId, "CANCELLED", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, seatPrice);
                        }
                        // A cancellation refreshes the owner ride screen, the customer history
                        // list and any open ride chat, in that order.
                        Intent homeIntent = new Intent("com.travel.rideshare.OwnerShareRideFragment");
                        sendAppBroadcast(homeIntent);
                        Intent historyIntent = new Intent("com.travel.rideshare.CustomerShareRidesHistoryFragment");
                        sendAppBroadcast(historyIntent);
                        homeIntent = new Intent("com.transport.RideChatActivity");
                        homeIntent.putExtra("TYPE", "4");
                        sendAppBroadcast(homeIntent);
                        chatDatabase.addTextMessage(fromphone, "", "1", displayName + " cancelled you request for " + from_to + " share ride", "1", "3", "" + System.currentTimeMillis(), "" + System.currentTimeMillis() / 10000, rideId, session.getUserMobile());
                        generateRideNotification(this, displayName + " cancelled your request for " + from_to + " share ride", fromphone, displayName, imageUrl, from_to, rideId, rideTime, ownerType, "CANCELLED", totalSeats, bookingSeats, seatPrice);
                    } else {
                        message = remoteMessage.getData().get("msg");
                        messageId = remoteMessage.getData().get("messageId");
                        if (mType.equals("1")) {
                            // As with banking, a chat message creates a REQUEST row when none
                            // exists for this ride and sender, but only if both IDs are present.
                            if (rideId != null && fromphone != null) {
                                if (!servicesDB.isRideShareIdAvailable(rideId, fromphone)) {
                                    Utility.printLog("share_ride REQUEST with chat");
                                    servicesDB.InsertShareRideRow(displayName, fromphone, imageUrl, from_to, rideId, "REQUEST", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, seatPrice);
                                }
                            }
                            // Rows are tagged with the ride ID; the open-screen and closed-screen
                            // handling follows the plain chat branch.
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {
                                chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "3", "" + System.currentTimeMillis(), messageId, rideId, session.getUserMobile());
                                Intent homeIntent = new Intent("com.transport.RideChatActivity");
                                homeIntent.putExtra("TYPE", "1");
                                homeIntent.putExtra("MSG_ID", messageId);
                                sendAppBroadcast(homeIntent);
                            } else {
                                chatDatabase.addTextMessage(fromphone, "", "1", message, "1", "2", "" + System.currentTimeMillis(), messageId, rideId, session.getUserMobile());
                                // The STATUS extra is looked up from the stored ride row rather
                                // than taken from the payload, so it matches whatever REQUEST,
                                // CONFIRMED or CANCELLED last wrote for this ride and sender.
                                generateRideNotification(this, message, fromphone, displayName, imageUrl, from_to, rideId, rideTime, ownerType, servicesDB.getRideStatus(rideId, fromphone), totalSeats, bookingSeats, seatPrice);
                                // Alongside type "2", the acknowledgment carries the ride ID,
                                // route, time, contact name, owner type and image back to the
                                // sender.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("type", "2");
                                    jsonObject.put("messageId", messageId);
                                    jsonObject.put("appName", "shareRide");
                                    jsonObject.put("rideId", rideId);
                                    jsonObject.put("from_to", from_to);
                                    jsonObject.put("rideTime", rideTime);
                                    jsonObject.put("contactName", displayName);
                                    jsonObject.put("ownerType", ownerType);
                                    jsonObject.put("imageUrl", imageUrl);
                                    Intent intent = new Intent(getBaseContext(), StatusService.class);
                                    intent.putExtra("json", jsonObject.toString());
                                    startService(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (mType.equals("2") || mType.equals("3")) { // read or delivered receipt
                            // The same comma-separated state update as the other chat branches; an
                            // open ride chat for this sender is sent the type.
                            String[] idArray = messageId.split(",");
                            for (int i = 0; i < idArray.length; i++) {
                                chatDatabase.updateStatus(idArray[i], mType);
                            }
                            if (session.isChatSceenOpened() && session.getChatNumber().equals(fromphone)) {

                                Intent homeIntent = new Intent("com.transport.RideChatActivity");
                                homeIntent.putExtra("TYPE", mType);
                                sendAppBroadcast(homeIntent);
                            }

                        }

                    }

                } else if (app_name != null && app_name.equalsIgnoreCase("alratia")) {
                    // Before the action is checked, the sender's name is looked up and a history
                    // event is saved with the value 3, so every alratia message is recorded.
                    String displayName = contactsDb.getContactName(fromphone);
                    historyStorage.saveEvent("", fromphone, "AlraTia", contactsDb.getContactName(fromphone), 3);
                    // A request is ignored while the receiver screen is already active. With
                    // iswhitelist "1", MyLocationService is started for the sender without opening
                    // a screen. Anything else, including a missing flag, opens
                    // AlraTiaActivityReceiver.
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        if (!AlraTiaActivityReceiver.active) {
                            String iswhitelist = remoteMessage.getData().get("iswhitelist");
                            if (iswhitelist != null && iswhitelist.equalsIgnoreCase("1")) {
                                Intent intent = new Intent(this, MyLocationService.class);
                                intent.putExtra("NUMBER", fromphone);
                                intent.putExtra("appName", "alratia");
                                startService(intent);
                            } else {
                                Intent intentwhereu = new Intent();
                                intentwhereu.setClass(this, AlraTiaActivityReceiver.class);
                                intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentwhereu.putExtra("contact", fromphone);
                                intentwhereu.putExtra("name", displayName);
                                startActivity(intentwhereu);
                            }
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        // The cancellation goes out on an action that ends with the sender's
                        // number, so it matches only a receiver registered for that contact.
                        String filter = "com.games.alratia.AlraTiaActivityReceiver." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else {
                        // Any other action is forwarded with a sequence number. A missing or empty
                        // sequence gives 0, and a non-numeric one makes Integer.parseInt throw
                        // NumberFormatException. The payload must carry msg.
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        String filter = "com.iflye.app.appwhereu." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", remoteMessage.getData().get("fromphone").toString());
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    }
                } else if (app_name != null && app_name.equalsIgnoreCase("yesno")) {
                    // A question request opens QuestionActivityReceiver with the question text
                    // unless that screen is already active. Unlike the other peer features,
                    // nothing is saved to history.
                    String displayName = contactsDb.getContactName(fromphone);
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        if (!QuestionActivityReceiver.active) {
                            Intent intentwhereu = new Intent();
                            intentwhereu.setClass(this, QuestionActivityReceiver.class);
                            intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentwhereu.putExtra("contact", fromphone);
                            intentwhereu.putExtra("name", displayName);
                            intentwhereu.putExtra("question", remoteMessage.getData().get("question"));
                            startActivity(intentwhereu);
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        // cancel goes to the receiver screen's per-sender action. Other actions go
                        // to the sender screen's per-sender action, with the sequence parsed as in
                        // the alratia branch.
                        String filter = "com.peltavio.QuestionActivityReceiver." + fromphone;
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else {
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        String filter = "com.peltavio.QuestionActivitySender." + fromphone;
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", remoteMessage.getData().get("fromphone").toString());
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    }
                } else if (app_name != null && app_name.equalsIgnoreCase("tracker")) {
                    // Tracker. The history event is saved first. The action must be present,
                    // because the first comparison calls toString() on it.
                    Utility.printLog("tracker app name");
                    String action = remoteMessage.getData().get("action");
                    Utility.printLog("tracker action = " + action);
                    String displayName = contactsDb.getContactName(fromphone);
                    Utility.printLog("Firebase remoteContact=" + fromphone);
                    Utility.printLog("Firebase displayname=" + displayName);
                    historyStorage.saveEvent("", fromphone, "Track", contactsDb.getContactName(fromphone), 3);
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        // While the map screen is active, a request gets a busy reply. Otherwise
                        // the receiver screen opens, unless it is already active, in which case
                        // the request is dropped without a reply.
                        if (!TrackerMapActivity.active) {
                            if (!TrackerReceiverActivity.active) {
                                Intent intentwhereu = new Intent();
                                intentwhereu.setClass(getApplicationContext(), TrackerReceiverActivity.class);
                                intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentwhereu.putExtra("contact", fromphone);
                                intentwhereu.putExtra("name", displayName);
                                startActivity(intentwhereu);
                            }
                        } else {
                            // The busy reply comes from makeMessageJsonObject: action "replay",
                            // msg "busy" and sequence "3".
                            JSONObject finalobject = makeMessageJsonObject("tracker", "busy", fromphone);
                            Intent intent = new Intent(getApplicationContext(), StatusService.class);
                            intent.putExtra("json", finalobject.toString());
                            startService(intent);
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        String filter;
                        // The cancellation goes to whichever screen owns the exchange: the map
                        // screen's fixed action while it is active, otherwise the receiver
                        // screen's per-sender action.
                        if (TrackerMapActivity.active) {
                            filter = "com.jalravia.TrackerMapActivity";
                        } else {
                            filter = "com.jalravia.TrackerReceiverActivity." + remoteMessage.getData().get("fromphone");
                        }

                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action").toString().equals("replay")) {
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        // A "replay" answer goes to the sender-side screen for this contact, with
                        // content, contact, name and sequence.
                        String filter = "com.jalravia.TrackerSenderActivity." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", fromphone);
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action") != null && remoteMessage.getData().get("action").equalsIgnoreCase("activeStatus")) {
                        // activeStatus works in two steps. A "request" is answered with the
                        // current TrackerMapActivity.active flag. A "reply" turns the status
                        // string into a boolean for the map screen: only "true", in any case,
                        // gives true, and a missing or other value gives false.
                        String mType = remoteMessage.getData().get("type");
                        if (mType != null && mType.length() > 0) {
                            if (mType.equalsIgnoreCase("request")) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("msg", "");
                                    jsonObject.put("password", session.getUserPassword());
                                    jsonObject.put("appName", "tracker");
                                    jsonObject.put("action", "activeStatus");
                                    jsonObject.put("type", "reply");
                                    // status is put as a boolean, so it travels as true or false
                                    // inside the JSON string, and the reply branch compares that
                                    // text with "true".
                                    jsonObject.put("status", TrackerMapActivity.active);
                                    jsonObject.put("ptype", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The reply is sent even if building the JSON stopped part way,
                                // since startService sits outside the try.
                                Intent intent = new Intent(getApplicationContext(), StatusService.class);
                                intent.putExtra("json", jsonObject.toString());
                                startService(intent);
                            } else if (mType.equalsIgnoreCase("reply")) {

                                String sts = remoteMessage.getData().get("status");
                                boolean b = false;
                                if (sts != null && sts.length() > 0 && sts.equalsIgnoreCase("true")) {
                                    b = true;
                                }
                                String filter = "com.jalravia.TrackerMapActivity";

                                Intent intentsms = new Intent(filter);
                                intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                                intentsms.putExtra("action", "activeStatus");
                                intentsms.putExtra("status", b);
                                sendAppBroadcast(intentsms);

                            }

                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("location")) {
                        // Location updates go to the map screen's fixed action rather than to a
                        // per-sender one, with the same sequence parsing as the other branches.
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        String filter = "com.jalravia.TrackerMapActivity";
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", fromphone);
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    }


                } else if (app_name != null && app_name.equalsIgnoreCase("chess")) {
                    // Chess decides whether the game or the invitation screen is showing with
                    // Utility.isActivityRunning by class name, not with static active flags. The
                    // history event is saved before the action is checked.
                    String displayName = contactsDb.getContactName(fromphone);
                    historyStorage.saveEvent("", fromphone, "Chess", contactsDb.getContactName(fromphone), 3);
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        if (!Utility.isActivityRunning(this, "com.games.chess.OnlineGameActivity")) {
                            if (!Utility.isActivityRunning(this, "com.games.chess.ChessActivityReceiver")) {
                                Intent intentwhereu = new Intent();
                                intentwhereu.setClass(this, ChessActivityReceiver.class);
                                intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentwhereu.putExtra("contact", fromphone);
                                intentwhereu.putExtra("name", displayName);
                                // amount must be a numeric string or Integer.parseInt throws; the
                                // payload key transactionid is copied into the transactionId
                                // extra.
                                intentwhereu.putExtra("amount", Integer.parseInt(remoteMessage.getData().get("amount")));
                                intentwhereu.putExtra("transactionId", remoteMessage.getData().get("transactionid"));
                                startActivity(intentwhereu);
                            }
                        } else {
                            // While a game is running, an invitation gets a busy reply; while only
                            // the invitation screen is showing, a new request is dropped.
                            JSONObject finalobject = makeMessageJsonObject("chess", "busy", fromphone);
                            Intent intent = new Intent(this, StatusService.class);
                            intent.putExtra("json", finalobject.toString());
                            startService(intent);
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("replay")) {
                        // A replay goes to the sender screen's per-sender action and, unlike the
                        // other chess broadcasts that forward game data, carries no sequence.
                        String filter = "com.games.chess.ChessActivitySender." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", fromphone);
                        intentsms.putExtra("name", displayName);
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        String filter;
                        // The cancellation targets the running game's per-sender action, otherwise
                        // the invitation screen's.
                        if (Utility.isActivityRunning(this, "com.games.chess.OnlineGameActivity")) {
                            filter = "com.iflye.app.appchess." + remoteMessage.getData().get("fromphone");
                        } else {
                            filter = "com.games.chess.ChessActivityReceiver." + remoteMessage.getData().get("fromphone");
                        }

                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action") != null && remoteMessage.getData().get("action").equalsIgnoreCase("activeStatus")) {
                        String mType = remoteMessage.getData().get("type");
                        if (mType != null && mType.length() > 0) {
                            if (mType.equalsIgnoreCase("request")) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("msg", "");
                                    jsonObject.put("password", session.getUserPassword());
                                    jsonObject.put("appName", "chess");
                                    jsonObject.put("action", "activeStatus");
                                    jsonObject.put("type", "reply");
                                    // The active-status reply reports the static
                                    // OnlineGameActivity.active flag, while the other chess checks
                                    // look up running activities by name.
                                    jsonObject.put("status", OnlineGameActivity.active);
                                    jsonObject.put("ptype", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(this, StatusService.class);
                                intent.putExtra("json", jsonObject.toString());
                                startService(intent);
                            } else if (mType.equalsIgnoreCase("reply")) {

                                String sts = remoteMessage.getData().get("status");
                                boolean b = false;
                                if (sts != null && sts.length() > 0 && sts.equalsIgnoreCase("true")) {
                                    b = true;
                                }
                                // Status replies and the game messages below share the game's
                                // per-sender action. The status broadcast carries action
                                // "activeStatus", while game messages carry no action extra.
                                String filter = "com.iflye.app.appchess." + remoteMessage.getData().get("fromphone");

                                Intent intentsms = new Intent(filter);
                                intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                                intentsms.putExtra("action", "activeStatus");
                                intentsms.putExtra("status", b);
                                sendAppBroadcast(intentsms);
                            }

                        }
                    } else {
                        // Any other action is a game message. Content, sequence and the payload
                        // status are forwarded to the running game; status is null when the key is
                        // absent.
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        String filter = "com.iflye.app.appchess." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg"));
                        intentsms.putExtra("contact", fromphone);
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        intentsms.putExtra("status", remoteMessage.getData().get("status"));
                        sendAppBroadcast(intentsms);
                    }


                } else if (app_name != null && app_name.equalsIgnoreCase("yaniv")) {
                    // Yaniv counts both the online and the offline game screens as busy. The
                    // invitation screen opens only when neither game nor the invitation screen is
                    // running.
                    Utility.printLog("onReceive yaniv");
                    String displayName = contactsDb.getContactName(fromphone);

                    historyStorage.saveEvent("", fromphone, "yaniv", contactsDb.getContactName(fromphone), 3);
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        if (!Utility.isActivityRunning(this, "com.games.yaniv.ui.Yaniv") && (!Utility.isActivityRunning(this, "com.games.yaniv.ui.YanivOfflineGame"))) {
                            if (!Utility.isActivityRunning(this, "com.games.yaniv.YanivActivityReceiver")) {
                                Intent intentwhereu = new Intent();
                                intentwhereu.setClass(getApplicationContext(), YanivActivityReceiver.class);
                                intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentwhereu.putExtra("contact", fromphone);
                                intentwhereu.putExtra("name", displayName);
                                // amount and loosing_score must be numeric strings, or
                                // Integer.parseInt throws before the screen opens.
                                intentwhereu.putExtra("amount", Integer.parseInt(remoteMessage.getData().get("amount")));
                                intentwhereu.putExtra("transactionId", remoteMessage.getData().get("transactionid"));
                                intentwhereu.putExtra("loosing_score", Integer.parseInt(remoteMessage.getData().get("loosing_score")));
                                startActivity(intentwhereu);
                            }
                        } else {
                            JSONObject finalobject = makeMessageJsonObject("yaniv", "busy", fromphone);
                            Intent intent = new Intent(getBaseContext(), StatusService.class);
                            intent.putExtra("json", finalobject.toString());
                            startService(intent);
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("replay")) {
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        // replay goes to the sender screen with sequence. cancel goes to the
                        // online game's action if that screen is running, otherwise to the
                        // invitation screen's.
                        String filter = "com.games.yaniv.YanivActivitySender." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg"));
                        intentsms.putExtra("contact", remoteMessage.getData().get("fromphone"));
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        String filter;
                        if (Utility.isActivityRunning(this, "com.games.yaniv.ui.Yaniv")) {
                            filter = "com.iflye.app.appyaniv." + remoteMessage.getData().get("fromphone");
                        } else {
                            filter = "com.games.yaniv.YanivActivityReceiver." + remoteMessage.getData().get("fromphone");
                        }

                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action") != null && remoteMessage.getData().get("action").equalsIgnoreCase("activeStatus")) {
                        String mType = remoteMessage.getData().get("type");
                        if (mType != null && mType.length() > 0) {
                            if (mType.equalsIgnoreCase("request")) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("msg", "");
                                    jsonObject.put("password", session.getUserPassword());
                                    jsonObject.put("appName", "yaniv");
                                    jsonObject.put("action", "activeStatus");
                                    jsonObject.put("type", "reply");
                                    // Reports Yaniv.active; whether the offline game screen is
                                    // running does not affect this reply.
                                    jsonObject.put("status", Yaniv.active);
                                    jsonObject.put("ptype", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(getApplicationContext(), StatusService.class);
                                intent.putExtra("json", jsonObject.toString());
                                startService(intent);
                            } else if (mType.equalsIgnoreCase("reply")) {

                                String sts = remoteMessage.getData().get("status");
                                boolean b = false;
                                if (sts != null && sts.length() > 0 && sts.equalsIgnoreCase("true")) {
                                    b = true;
                                }
                                String filter = "com.iflye.app.appyaniv." + remoteMessage.getData().get("fromphone");

                                Intent intentsms = new Intent(filter);
                                intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                                intentsms.putExtra("action", "activeStatus");
                                intentsms.putExtra("status", b);
                                sendAppBroadcast(intentsms);
                            }

                        }
                    } else {
                        String mSequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (mSequence != null && mSequence.length() > 0) {
                            sequence = Integer.parseInt(mSequence);
                        }
                        Utility.printLog("onReceive yaniv sequence=" + sequence);
                        String filter = "com.iflye.app.appyaniv." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("contact", fromphone);
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        // Unlike chess, a missing status is sent as an empty string rather than
                        // null.
                        if (remoteMessage.getData().containsKey("status"))
                            intentsms.putExtra("status", remoteMessage.getData().get("status").toString());
                        else
                            intentsms.putExtra("status", "");
                        sendAppBroadcast(intentsms);
                    }


                } else if (app_name != null && app_name.equalsIgnoreCase("hex")) {
                    // Hex follows the same pattern: history event first, a busy reply while
                    // HexGame runs, and a request dropped with only a log line while
                    // HexReceiverActivity is showing.
                    String displayName = contactsDb.getContactName(fromphone);
                    historyStorage.saveEvent("", fromphone, "Hex", contactsDb.getContactName(fromphone), 3);
                    if (remoteMessage.getData().get("action").toString().equals("request")) {
                        if (!Utility.isActivityRunning(this, "com.games.hex.HexGame")) {
                            if (!Utility.isActivityRunning(this, "com.games.hex.HexReceiverActivity")) {
                                Intent intentwhereu = new Intent();
                                intentwhereu.setClass(this, HexReceiverActivity.class);
                                intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentwhereu.putExtra("contact", fromphone);
                                intentwhereu.putExtra("name", displayName);
                                intentwhereu.putExtra("amount", Integer.parseInt(remoteMessage.getData().get("amount")));
                                intentwhereu.putExtra("transactionId", remoteMessage.getData().get("transactionid"));
                                startActivity(intentwhereu);
                            } else {
                                Utility.printLog("HexGame ReceiverActivity busy firbase");

                            }
                        } else {
                            JSONObject finalobject = makeMessageJsonObject("hex", "busy", fromphone);
                            Intent intent = new Intent(this, StatusService.class);
                            intent.putExtra("json", finalobject.toString());
                            startService(intent);
                        }
                    } else if (remoteMessage.getData().get("action").toString().equals("cancel")) {
                        String filter;
                        // While the game runs, cancellations and game messages use the bare
                        // com.games.hex.<sender> action; the receiver screen has its own prefixed
                        // action.
                        if (Utility.isActivityRunning(this, "com.games.hex.HexGame")) {
                            filter = "com.games.hex." + remoteMessage.getData().get("fromphone");
                        } else {
                            filter = "com.games.hex.HexReceiverActivity." + remoteMessage.getData().get("fromphone");
                        }

                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("action", remoteMessage.getData().get("action"));
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action").toString().equals("replay")) {
                        String Sequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (Sequence != null && Sequence.length() > 0) {
                            sequence = Integer.parseInt(Sequence);
                        }
                        // replay carries content, name and sequence but, unlike yaniv, no contact
                        // extra.
                        String filter = "com.games.hex.HexSenderActivity." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    } else if (remoteMessage.getData().get("action") != null && remoteMessage.getData().get("action").equalsIgnoreCase("activeStatus")) {
                        String mType = remoteMessage.getData().get("type");
                        if (mType != null && mType.length() > 0) {
                            if (mType.equalsIgnoreCase("request")) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("fromphone", session.getUserMobile());
                                    jsonObject.put("to", fromphone);
                                    jsonObject.put("msg", "");
                                    jsonObject.put("password", session.getUserPassword());
                                    jsonObject.put("appName", "hex");
                                    jsonObject.put("action", "activeStatus");
                                    jsonObject.put("type", "reply");
                                    // Reports HexGame.active as a boolean.
                                    jsonObject.put("status", HexGame.active);
                                    jsonObject.put("ptype", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(getApplicationContext(), StatusService.class);
                                intent.putExtra("json", jsonObject.toString());
                                startService(intent);
                            } else if (mType.equalsIgnoreCase("reply")) {

                                String sts = remoteMessage.getData().get("status");
                                boolean b = false;
                                if (sts != null && sts.length() > 0 && sts.equalsIgnoreCase("true")) {
                                    b = true;
                                }
                                String filter = "com.games.hex." + remoteMessage.getData().get("fromphone");

                                Intent intentsms = new Intent(filter);
                                intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                                intentsms.putExtra("action", "activeStatus");
                                intentsms.putExtra("status", b);
                                sendAppBroadcast(intentsms);
                            }

                        }
                    } else {
                        String Sequence = remoteMessage.getData().get("sequence");
                        int sequence = 0;
                        if (Sequence != null && Sequence.length() > 0) {
                            sequence = Integer.parseInt(Sequence);
                        }
                        // A move carries xvalue and yvalue as ints. msg, xvalue and yvalue must
                        // all be present, and the two coordinates numeric, or an exception is
                        // thrown out of onMessageReceived.
                        String filter = "com.games.hex." + remoteMessage.getData().get("fromphone");
                        Intent intentsms = new Intent(filter);
                        intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                        intentsms.putExtra("content", remoteMessage.getData().get("msg").toString());
                        intentsms.putExtra("xvalue", Integer.parseInt(remoteMessage.getData().get("xvalue").toString()));
                        intentsms.putExtra("yvalue", Integer.parseInt(remoteMessage.getData().get("yvalue").toString()));
                        intentsms.putExtra("name", displayName);
                        intentsms.putExtra("sequence", sequence);
                        sendAppBroadcast(intentsms);
                    }
                }
            } else {

                // A data message without appName produces a notification that uses the app name as
                // both text and title, with an empty id, and opens MainActivity on a cleared task.
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                sendNotification(getString(R.string.app_name), "", getString(R.string.app_name), intent);

            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String id, String senderName, Intent intent) {
        // API 16 and later get the big-text notification with default lights, vibration and sound
        // OR-ed into its defaults. Older versions use the plain builder, which sets only the
        // default sound URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Utility.printLog("sendHabitNotification if");
            Notification noti = new Notification();
            noti = setBigTextStyleNotification(MyFirebaseMessagingService.this, messageBody, senderName, intent);
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Utility.getNotificationId turns the id string into the numeric ID; posting again
            // with an ID that is already showing replaces that notification.
            mNotificationManager.notify(Utility.getNotificationId(id), noti);

        } else {
            Utility.printLog("sendHabitNotification else");
            // if device is running OS below api 16
            sendNormalNotification(messageBody, id, senderName, intent);
        }

    }

    /**
     * Builds, but does not post, a notification whose expanded view shows the full message under
     * the app name, with the launcher image as large icon. Tapping it opens resultIntent on top of
     * MainActivity's parent stack.
     */
    private Notification setBigTextStyleNotification(Context context,
                                                     String message, String title, Intent resultIntent) {
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(getString(R.string.app_name));
        Bitmap remote_picture = null;
        try {
            // If decoding the launcher bitmap fails, the exception is printed and the large icon
            // stays null, which the builder accepts.
            remote_picture = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notiStyle.bigText(message);

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(MainActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // A fresh request code on each call keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier notification whose intent
        // matches. FLAG_IMMUTABLE stops the wrapped intent from being changed when it is sent.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        getRequestCode(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        int icon;
        // Lollipop and later use the dedicated notification icon, and earlier versions fall back
        // to the launcher icon; every builder below repeats this choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_notification;

        } else {
            icon = R.drawable.ic_launcher;
        }
        // Auto-cancel removes the notification when it is tapped. The collapsed title is the
        // caller's sender name, while the expanded title set above is the app name.
        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new android.support.v4.app.NotificationCompat.Builder(context)
                        .setSmallIcon(icon)
                        .setAutoCancel(true).setLargeIcon(remote_picture)
                        .setContentIntent(resultPendingIntent)
                        .setContentTitle(title).setContentText(message)
                        .setStyle(notiStyle);

        Notification notification = mBuilder.build();
        return notification;
    }

    /**
     * Fallback builder for versions below API 16. It adds CLEAR_TOP to the caller's own intent
     * object and wraps it with the fixed request code 0 and FLAG_ONE_SHOT, so the PendingIntent
     * can be used once.
     */
    private void sendNormalNotification(String messageBody, String id, String senderName, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_notification;

        } else {
            icon = R.drawable.ic_launcher;
        }
        // Sound is set here from the default notification ringtone, because this path does not OR
        // in the defaults used by the big-text path.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(senderName)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Utility.getNotificationId(id), notificationBuilder.build());
    }

    /**
     * Builds the reply JSON for the tracker and game branches: the user's own number and password,
     * the contact as "to", the given message and app name, and the fixed action "replay". Only a
     * "busy" message, in any case, adds sequence "3"; for example, ("hex", "busy", X) yields
     * appName "hex", msg "busy", action "replay", sequence "3".
     */
    private JSONObject makeMessageJsonObject(String appName, String message, String remoteContact) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", remoteContact);
            jsonObject.put("msg", message);
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", appName);
            jsonObject.put("action", "replay");
            if (message.equalsIgnoreCase("busy"))
                jsonObject.put("sequence", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Notification that opens the banking product chat directly, with every product detail as an
     * extra and a unique request code from getRequestCode.
     */
    private void generateBankingProductNotification(Context context, String messageBody, String id, String senderName,
                                                    String imageUrl, String BankName, String BranchName, String ProductName,
                                                    String ownerType, String ProductId) {
        Intent intent = new Intent(context, BankingProductChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("NUMBER", id);
        intent.putExtra("NAME", senderName);
        intent.putExtra("IMAGE", imageUrl);
        intent.putExtra("BANK_NAME", BankName);
        intent.putExtra("BRANCH_NAME", BranchName);
        intent.putExtra("PRODUCT_NAME", ProductName);
        intent.putExtra("PRODUCT_ID", ProductId);
        // The recipient's role is the opposite of the sender's: a sender of type CUSTOMER gives
        // OWNER_TYPE "OWNER", and any other value gives "CUSTOMER". ownerType must not be null,
        // since equalsIgnoreCase is called on it.
        if (ownerType.equalsIgnoreCase("CUSTOMER")) {
            intent.putExtra("OWNER_TYPE", "OWNER");
        } else {
            intent.putExtra("OWNER_TYPE", "CUSTOMER");
        }
        // FLAG_ONE_SHOT lets the PendingIntent fire once, and the distinct request code stops
        // notifications for different messages from sharing one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getRequestCode() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_notification;

        } else {
            icon = R.drawable.ic_launcher;
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(senderName)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Keyed on the sender's number, like the chat notifications.
        notificationManager.notify(Utility.getNotificationId(id), notificationBuilder.build());
    }

    /**
     * Notification that opens RideChatActivity with the ride details. Unlike the banking builder,
     * ownerType is passed through unchanged, so the caller decides the role.
     */
    private void generateRideNotification(Context context, String messageBody, String id, String senderName,
                                          String imageUrl, String from_to, String rideId, String rideTime, String ownerType, String rideStatus,
                                          String totalSeats, String bookingSeats, String seatPrice) {
        Intent intent = new Intent(context, RideChatActivity.class);
        // setFlags replaces any flags with NEW_TASK, where the banking builder adds CLEAR_TOP
        // instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NUMBER", id);
        intent.putExtra("NAME", senderName);
        intent.putExtra("IMAGE", imageUrl);
        intent.putExtra("FROM_TO", from_to);
        intent.putExtra("ID", rideId);
        intent.putExtra("TIME", rideTime);
        intent.putExtra("OWNER_TYPE", ownerType);
        intent.putExtra("STATUS", rideStatus);
        intent.putExtra("TOTAL_SEATS", totalSeats);
        intent.putExtra("SEATS_BOOKING", bookingSeats);
        intent.putExtra("SEAT_PRICE", seatPrice);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getRequestCode() /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_notification;

        } else {
            icon = R.drawable.ic_launcher;
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(senderName)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(Utility.getNotificationId(id), notificationBuilder.build());
    }

    /**
     * Every broadcast in this class goes through here. setPackage limits delivery to receivers
     * inside this app's own package, so other apps do not get these actions.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The atomic increment gives two concurrent callers different values; a value comes back only
     * after 2^32 calls have wrapped the counter.
     */
    public int getRequestCode() {
        // Value distinct per call, seeded with the current time, used as a request code
        return REQUEST_CODE.incrementAndGet();

    }

    /**
     * Returns true when a running process has exactly the given name; if the system returns a null
     * list the answer is false. Only the logout branch calls it.
     */
    private boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                // The match is exact and case-sensitive, so a process named "com.norvinex:remote"
                // does not count as "com.norvinex".
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
