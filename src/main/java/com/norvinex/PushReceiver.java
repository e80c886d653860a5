/*
 * Routes push messages, delivered as broadcast intents whose "appName" extra picks a feature, to
 * chat, ride-share and several other features, including games. onReceive binds the database and
 * session singletons, then branches on appName and on the "type" or "action" extra. A branch
 * stores data, posts a notification, starts a screen, rebroadcasts the payload inside the app on
 * an action string that mostly ends in the sender's number, or hands a JSON reply to
 * StatusService. The static database handles feed the static generateRideNotification, and the
 * session feeds makeMessageJsonObject, so both helpers rely on onReceive assigning those fields
 * first.
 */
package com.norvinex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.banking.DBServicesHistory;
import com.database.HistoryStorage;
import com.database.IflyeContactsDatabase;
import com.food.ChatActivity;
import com.games.chess.ChessActivityReceiver;
import com.games.chess.OnlineGameActivity;
import com.games.hex.HexGame;
import com.games.hex.HexReceiverActivity;
import com.games.yaniv.YanivActivityReceiver;
import com.games.yaniv.ui.Yaniv;
import com.norvinex.services.StatusService;
import com.jalravia.TrackerMapActivity;
import com.jalravia.TrackerReceiverActivity;
import com.travel.rideshare.RideChatActivity;
import com.alratia.AlraTiaActivityReceiver;
import com.peltavio.QuestionActivityReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call to onReceive reassigns all five handle fields before using them, so no branch depends
 * on a value left over from an earlier push.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Static handle to the chat message store, written in onReceive and used to insert messages
     * and update their status in the chat and ride-share branches.
     */
    private static ChatDatabase chatDatabase;
    /**
     * Static because generateRideNotification is static and reads the ride status from this store;
     * it has a value only after onReceive has run in this process.
     */
    private static DBServicesHistory servicesDB;
    /**
     * History store; the alratia, tracker, chess, yaniv and hex branches each record one event per
     * push here before acting on the "action" extra.
     */
    private static HistoryStorage historyStorage;
    /**
     * Maps a sender number to a display name, which is used for notification titles and for the
     * name extras of forwarded broadcasts.
     */
    private IflyeContactsDatabase contactsDb;
    /**
     * Supplies this user's number and password and the open-chat state; makeMessageJsonObject
     * reads it, so it must be assigned before that helper runs.
     */
    private SessionManager session;

    /**
     * Runs once per push. In the chat, ride-share chat and tracker branches, a type or action with
     * no match has no effect. The other feature branches send any action they do not name to a
     * catch-all broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs the whole extras bundle before any parsing, which is the only trace this method
        // leaves for pushes whose appName is missing or unknown.
        Utility.printLog("PushReceiver onReceive 1 " + intent.getExtras());


        // Each createInstance call gets this context just before its getInstance, and the result
        // goes into the fields that the helper methods below read.
        IflyeContactsDatabase.createInstance(context);
        contactsDb = IflyeContactsDatabase.getInstance();

        SessionManager.createInstance(context);
        session = SessionManager.getInstance();

        DBServicesHistory.createInstance(context);
        servicesDB = DBServicesHistory.getInstance();

        ChatDatabase.createInstance(context);
        chatDatabase = ChatDatabase.getInstance();

        HistoryStorage.createInstance(context);
        historyStorage = HistoryStorage.getInstance();

        // Pushes without an "appName" extra are dropped after the log line. The name is matched
        // ignoring case, so "Chat" and "CHAT" both take the chat branch.
        if (intent.getStringExtra("appName") != null) {
            String app_name = intent.getStringExtra("appName");

            if (app_name.equalsIgnoreCase("chat")) {

                // Chat pushes use "type" as a string code. "1" carries a new message, while "2"
                // and "3" are written as the status of earlier message ids. Any other value is
                // ignored.
                String type = intent.getStringExtra("type");
                if (type != null) {
                    String msgId = intent.getStringExtra("messageId");

                    if (type.equals("1")) {
                        String message = intent.getStringExtra("msg");
                        String from = intent.getStringExtra("fromphone");
                        // The name is looked up once here and used only when no chat screen for
                        // this sender is open: it becomes the notification title and the NAME
                        // extra.
                        String contactName = contactsDb.getContactName(from);
                        // isChatSceenOpened is tested first, so getChatNumber is compared only
                        // while a chat screen is open. If that screen shows this sender, the
                        // message is stored with "3" as its sixth argument and the screen gets a
                        // broadcast. Otherwise it is stored with "2", a notification is posted and
                        // a reply goes to StatusService.
                        if (session.isChatSceenOpened() && session.getChatNumber().equals(from)) {

                            // saving msg in databse
                            chatDatabase.addTextMessage(from, "", "1", message, "1", "3", System.currentTimeMillis() + "", msgId, app_name, session.getUserMobile());
                            // setPackage limits this implicit broadcast to the app's own
                            // receivers. TYPE "1" plus MSG_ID identify the message that was just
                            // stored.
                            Intent homeIntent = new Intent("com.food.chatActivity");
                            homeIntent.setPackage(context.getPackageName());
                            homeIntent.putExtra("TYPE", type);
                            homeIntent.putExtra("MSG_ID", msgId);
                            context.sendBroadcast(homeIntent);
                        } else {
                            // saving msg in databse
                            chatDatabase.addTextMessage(from, "", "1", message, "1", "2", System.currentTimeMillis() + "", msgId, app_name, session.getUserMobile());

                            // Tapping the notification opens ChatActivity for this sender, with
                            // the sender's number also used as GROUP_ID. FLAG_ACTIVITY_NEW_TASK is
                            // needed because a receiver context has no activity task to start
                            // into.
                            Intent notificationIntent = new Intent(context, ChatActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notificationIntent.putExtra("NUMBER", from);
                            notificationIntent.putExtra("NAME", contactName);
                            notificationIntent.putExtra("GROUP_ID", from);
                            // Posts through sendNotification, which uses the big-text builder on
                            // API 16 and later and the plain builder below that.
                            sendNotification(context, message, contactName, notificationIntent);

                            // The reply goes to StatusService as a JSON string in the "json"
                            // extra. Its type "2" and messageId are the fields the type "2"/"3"
                            // branch below reads, with this user as "fromphone" and the sender as
                            // "to".
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", from);
                                jsonObject.put("type", "2");
                                jsonObject.put("messageId", msgId);
                                jsonObject.put("appName", "chat");
                                jsonObject.put("password", session.getUserPassword());
                                // ptype is "2" here, whereas the ride-share and feature replies
                                // built elsewhere in this class use "1".
                                jsonObject.put("ptype", "2");
                                Intent statusIntent = new Intent(context, StatusService.class);
                                statusIntent.putExtra("json", jsonObject.toString());
                                // startService is inside the try, so if any put throws
                                // JSONException, nothing reaches StatusService for this message.
                                context.startService(statusIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type.equals("2") || type.equals("3")) {
                        // For status pushes, "messageId" may hold several ids joined by commas.
                        // For example, "m7,m8" with type "3" calls updateStatus("m7","3") and then
                        // updateStatus("m8","3"). A single id without commas gives a one-element
                        // array.
                        String from = intent.getStringExtra("fromphone");
                        String[] ids = msgId.split(",");
                        for (int i = 0; i < ids.length; i++) {
                            chatDatabase.updateStatus(ids[i], type);
                        }
                        // The broadcast carries only TYPE and no ids, so the new statuses exist
                        // only in the database.
                        if (session.isChatSceenOpened() && session.getChatNumber().equals(from)) {
                            Intent homeIntent = new Intent("com.food.chatActivity");
                            homeIntent.setPackage(context.getPackageName());
                            homeIntent.putExtra("TYPE", type);
                            context.sendBroadcast(homeIntent);
                        }
                    }
                } else {
                    // Reached when a chat push has no "type" extra; the push is only logged.
                    Utility.printLog("onMessage type!=null");
                }
            } else if (app_name.equalsIgnoreCase("shareRide")) {

                // Ride-share pushes carry the ride details on every message. All of them are read
                // up front so that whichever branch runs can insert a complete row when this ride
                // and sender are not yet stored.
                String type = intent.getStringExtra("type");
                String from = intent.getStringExtra("fromphone");
                String contactName = contactsDb.getContactName(from);
                String imageUrl = intent.getStringExtra("imageUrl");
                String ownerType = intent.getStringExtra("ownerType");
                String from_to = intent.getStringExtra("from_to");
                String rideId = intent.getStringExtra("rideId");
                String rideTime = intent.getStringExtra("rideTime");
                String totalSeats = intent.getStringExtra("totalSeats");
                String bookingSeats = intent.getStringExtra("bookingSeats");
                String pricePerSeat = intent.getStringExtra("pricePerSeat");

                // REQUEST, CONFIRMED and CANCELLED are matched ignoring case. Each upserts the row
                // keyed by rideId and sender: it updates the status when the pair exists and
                // otherwise inserts a full row with that status. The write comes before the
                // notification because generateRideNotification reads the stored status back.
                if (type.equalsIgnoreCase("REQUEST")) {
                    if (servicesDB.isRideShareIdAvailable(rideId, from)) {
                        servicesDB.updateRideRequestStatus(rideId, from, "REQUEST");
                    } else {
                        Utility.printLog("share_ride REQUEST");
                        servicesDB.InsertShareRideRow(contactName, from, imageUrl, from_to, rideId, "REQUEST", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, pricePerSeat);
                    }
                    // For a REQUEST, the notification intent gets owner type "CUSTOMER" rather
                    // than the pushed ownerType that the CONFIRMED and CANCELLED branches pass on.
                    generateRideNotification(context, contactName + " sent you request for " + from_to + " share ride", from, contactName, imageUrl, from_to, rideId, rideTime, "CUSTOMER");
                } else if (type.equalsIgnoreCase("CONFIRMED")) {
                    Utility.printLog("share_ride CONFIRMED ownerType=" + ownerType);
                    if (servicesDB.isRideShareIdAvailable(rideId, from)) {
                        servicesDB.updateRideRequestStatus(rideId, from, "CONFIRMED");
                    } else {
                        servicesDB.InsertShareRideRow(contactName, from, imageUrl, from_to, rideId, "CONFIRMED", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, pricePerSeat);
                    }

                    // TYPE "4" goes to the ride chat action after a CONFIRMED write. Unlike the
                    // message broadcasts, it is sent whether or not a chat screen for this sender
                    // is open.
                    Intent homeIntent = new Intent("com.transport.RideChatActivity");
                    homeIntent.putExtra("TYPE", "4");
                    homeIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(homeIntent);

                    generateRideNotification(context, contactName + " confirmed your request for " + from_to + " share ride", from, contactName, imageUrl, from_to, rideId, rideTime, ownerType);
                } else if (type.equalsIgnoreCase("CANCELLED")) {
                    Utility.printLog("share_ride CANCELLED ownerType=" + ownerType);
                    if (servicesDB.isRideShareIdAvailable(rideId, from)) {
                        servicesDB.updateRideRequestStatus(rideId, from, "CANCELLED");
                    } else {
                        servicesDB.InsertShareRideRow(contactName, from, imageUrl, from_to, rideId, "CANCELLED", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, pricePerSeat);
                    }

                    // Sends the same TYPE "4" broadcast as the CONFIRMED branch, after the
                    // cancellation is stored.
                    Intent homeIntent = new Intent("com.transport.RideChatActivity");
                    homeIntent.putExtra("TYPE", "4");
                    homeIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(homeIntent);

                    generateRideNotification(context, contactName + " cancelled your request for " + from_to + " share ride", from, contactName, imageUrl, from_to, rideId, rideTime, ownerType);
                } else { // chat parts

                    // Any other type is treated as ride chat, using the same "1", "2" and "3"
                    // codes as the plain chat branch.
                    String message = intent.getStringExtra("msg");
                    String msgId = intent.getStringExtra("messageId");

                    if (type.equals("1")) {// msgs

                        // When no row exists yet for this ride and sender, one is inserted with
                        // status REQUEST, so generateRideNotification finds a stored status.
                        // Nothing is inserted when rideId or the sender number is missing.
                        if (rideId != null && from != null && !servicesDB.isRideShareIdAvailable(rideId, from)) {
                            Utility.printLog("share_ride REQUEST with chat");
                            servicesDB.InsertShareRideRow(contactName, from, imageUrl, from_to, rideId, "REQUEST", rideTime, ownerType, session.getUserMobile(), totalSeats, bookingSeats, pricePerSeat);
                        }

                        // Stored like a plain chat message, except that the ninth argument is
                        // rideId where the chat branch passes the app name, which ties the message
                        // to this ride.
                        if (session.isChatSceenOpened() && session.getChatNumber().equals(from)) {
                            // saving msg in databse
                            chatDatabase.addTextMessage(from, "", "1", message, "1", "3", System.currentTimeMillis() + "", msgId, rideId, session.getUserMobile());
                            // TYPE "1" with MSG_ID on the ride chat action follows the plain chat
                            // broadcast.
                            Intent homeIntent = new Intent("com.transport.RideChatActivity");
                            homeIntent.setPackage(context.getPackageName());
                            homeIntent.putExtra("TYPE", "1");
                            homeIntent.putExtra("MSG_ID", msgId);
                            context.sendBroadcast(homeIntent);
                        } else {
                            // saving msg in databse
                            chatDatabase.addTextMessage(from, "", "1", message, "1", "2", System.currentTimeMillis() + "", msgId, rideId, session.getUserMobile());

                           // The notification title is the contact name and the text is the
                           // message body. Tapping it reopens RideChatActivity with this ride's
                           // details and its stored status.
                           generateRideNotification(context, message, from, contactName, imageUrl, from_to, rideId,rideTime, ownerType);


                            // Like the plain chat reply, this one carries type "2" and the message
                            // id. It also carries the ride fields read above, mostly under the
                            // same keys this branch reads, with ptype "1" and no password field.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", from);
                                jsonObject.put("type", "2");
                                jsonObject.put("messageId", msgId);
                                jsonObject.put("appName", "shareRide");
                                jsonObject.put("rideId", rideId);
                                jsonObject.put("from_to", from_to);
                                jsonObject.put("rideTime", rideTime);
                                jsonObject.put("contactName", contactName);
                                jsonObject.put("ownerType", ownerType);
                                jsonObject.put("imageUrl", imageUrl);
                                jsonObject.put("ptype", "1");
                                Intent statusIntent = new Intent(context, StatusService.class);
                                statusIntent.putExtra("json", jsonObject.toString());
                                context.startService(statusIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } else if (type.equals("2") || type.equals("3")) {
                        // Uses the same comma-split status update as the chat branch, but the
                        // screen broadcast goes to the ride chat action.
                        String[] ids = msgId.split(",");
                        for (int i = 0; i < ids.length; i++) {
                            chatDatabase.updateStatus(ids[i], type);
                        }
                        if (session.isChatSceenOpened() && session.getChatNumber().equals(from)) {
                            Intent homeIntent = new Intent("com.transport.RideChatActivity");
                            homeIntent.setPackage(context.getPackageName());
                            homeIntent.putExtra("TYPE", type);
                            context.sendBroadcast(homeIntent);
                        }
                    }
                }


            } else if (app_name != null && app_name.equalsIgnoreCase("alratia")) { // alratia part

                // The sender number drives both the display name and the per-sender broadcast
                // actions in this branch.
                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                // Records a history event for every alratia push, whatever its action, before
                // dispatching.
                historyStorage.saveEvent("", fromphone, "AlraTia", contactsDb.getContactName(fromphone), 3);
                // A request opens AlraTiaActivityReceiver unless its static active flag shows one
                // is already up; a second request in that state has no effect.
                if (intent.getStringExtra("action").toString().equals("request")) {
                    if (!AlraTiaActivityReceiver.active) {
                        Intent intentwhereu = new Intent();
                        intentwhereu.setClass(context, AlraTiaActivityReceiver.class);
                        intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentwhereu.putExtra("contact", fromphone);
                        intentwhereu.putExtra("name", senderName);
                        context.startActivity(intentwhereu);
                    }
                } else if (intent.getStringExtra("action").toString().equals("cancel")) {
                    // Because the action string ends in the sender's number, only a receiver
                    // registered for this contact gets the cancel. setPackage keeps the broadcast
                    // inside the app.
                    String intentaction = "com.games.alratia.AlraTiaActivityReceiver." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);
                } else {
                    // Any other action is forwarded as content together with contact, name and
                    // sequence. sequence defaults to 0 when the push carries none.
                    String intentaction = "com.iflye.app.appwhereu." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);
                }

                //yesno
            } else if (app_name != null && app_name.equalsIgnoreCase("yesno")) {
                // Unlike alratia, tracker and the games, yesno pushes are not recorded in history.
                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                // The request is matched ignoring case, while cancel uses exact equals. The
                // question text reaches the receiving screen through the "question" extra.
                if (intent.getStringExtra("action").equalsIgnoreCase("request")) {
                    if (!QuestionActivityReceiver.active) {
                        Intent intentwhereu = new Intent();
                        intentwhereu.setClass(context, QuestionActivityReceiver.class);
                        intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentwhereu.putExtra("contact", fromphone);
                        intentwhereu.putExtra("name", senderName);
                        intentwhereu.putExtra("question", intent.getStringExtra("question"));
                        context.startActivity(intentwhereu);
                    }
                } else if (intent.getStringExtra("action").toString().equals("cancel")) {

                    // A cancel goes to the receiving question screen for this contact, while any
                    // other action goes to the sender-side screen in the next branch.
                    String intentaction = "com.peltavio.QuestionActivityReceiver." + fromphone;
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);

                } else {
                    String intentaction = "com.peltavio.QuestionActivitySender." + fromphone;
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);
                }

            } else if (app_name != null && app_name.equalsIgnoreCase("tracker")) { // tracker part

                // Tracker pushes log the sender and name and record a history event. They then
                // dispatch on action in this order: request, cancel, replay, activeStatus,
                // location. Any other action is ignored.
                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                Utility.printLog("PushReceiver remoteContact=" + fromphone);
                Utility.printLog("PushReceiver displayname=" + senderName);
                historyStorage.saveEvent("", fromphone, "Track", contactsDb.getContactName(fromphone), 3);
                if (intent.getStringExtra("action").toString().equals("request")) {
                    // A request that arrives while the map screen is active gets a busy reply
                    // through StatusService and opens nothing. When only the receiver screen is
                    // already up, the request has no effect.
                    if (!TrackerMapActivity.active) {
                        if (!TrackerReceiverActivity.active) {
                            Intent intentwhereu = new Intent();
                            intentwhereu.setClass(context, TrackerReceiverActivity.class);
                            intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentwhereu.putExtra("contact", fromphone);
                            intentwhereu.putExtra("name", senderName);
                            context.startActivity(intentwhereu);
                        }
                    } else {
                        // makeMessageJsonObject builds a "replay" message to the requester with
                        // msg "busy" and sequence "3".
                        JSONObject finalobject = makeMessageJsonObject("tracker", "busy", fromphone);
                        Intent statusIntent = new Intent(context, StatusService.class);
                        statusIntent.putExtra("json", finalobject.toString());
                        context.startService(statusIntent);
                    }
                } else if (intent.getStringExtra("action").toString().equals("cancel")) {
                    String intentaction = "com.jalravia.TrackerReceiverActivity." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action").toString().equals("replay")) {
                    // A replay goes to the sender-side tracker screen for this contact, with the
                    // reply body as content.
                    String intentaction = "com.jalravia.TrackerSenderActivity." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", fromphone);
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action") != null && intent.getStringExtra("action").equalsIgnoreCase("activeStatus")) {
                    // activeStatus is a two-step query. A "request" is answered with this device's
                    // TrackerMapActivity.active flag, and the peer's "reply" is passed on to the
                    // map screen. A missing or empty type does nothing.
                    String type = intent.getStringExtra("type");
                    if (type != null && type.length() > 0) {
                        if (type.equalsIgnoreCase("request")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", fromphone);
                                jsonObject.put("msg", "");
                                jsonObject.put("password", session.getUserPassword());
                                jsonObject.put("appName", "tracker");
                                jsonObject.put("action", "activeStatus"); //For we replay On Request
                                jsonObject.put("type", "reply");
                                // Put as a JSON boolean. The reply branch reads it with
                                // getBooleanExtra, which gives false when it is absent.
                                jsonObject.put("status", TrackerMapActivity.active);
                                jsonObject.put("ptype", "1");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // startService sits after the try, so the reply is handed over even if
                            // a put failed, holding only the fields added before the failure.
                            Intent statusIntent = new Intent(context, StatusService.class);
                            statusIntent.putExtra("json", jsonObject.toString());
                            context.startService(statusIntent);
                        } else if (type.equalsIgnoreCase("reply")) {
                            // The map action has no sender suffix, so every map receiver
                            // registered in the app gets this reply and the location updates
                            // below.
                            String intentaction = "com.jalravia.TrackerMapActivity";
                            Intent intentsms = new Intent(intentaction);
                            intentsms.setPackage(context.getPackageName());
                            intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                            intentsms.putExtra("action", "activeStatus");
                            intentsms.putExtra("status", intent.getBooleanExtra("status", false));
                            context.sendBroadcast(intentsms);
                        }
                    }
                } else if (intent.getStringExtra("action").toString().equals("location")) {
                    // Location content goes to the same unsuffixed map action, together with
                    // contact, name and sequence.
                    String intentaction = "com.jalravia.TrackerMapActivity";
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);
                }

            } else if (app_name != null && app_name.equalsIgnoreCase("chess")) {//chess part

                // Chess, yaniv and hex follow the tracker pattern. For requests, though, they
                // check running screens by class name with Utility.isActivityRunning, and they use
                // the static active flags only for cancel and activeStatus.
                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                historyStorage.saveEvent("", fromphone, "Chess", contactsDb.getContactName(fromphone), 3);

                if (intent.getStringExtra("action").toString().equals("request")) {
                    // If the game screen is running, the requester gets a busy reply. Otherwise
                    // the invitation screen opens, unless it is already running, in which case the
                    // request has no effect.
                    if (!Utility.isActivityRunning(context, "com.games.chess.OnlineGameActivity")) {
                        if (!Utility.isActivityRunning(context, "com.games.chess.ChessActivityReceiver")) {
                            Intent intentwhereu = new Intent();
                            intentwhereu.setClass(context, ChessActivityReceiver.class);
                            intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentwhereu.putExtra("contact", fromphone);
                            intentwhereu.putExtra("name", senderName);
                            context.startActivity(intentwhereu);
                        }
                    } else {
                        JSONObject finalobject = makeMessageJsonObject("chess", "busy", fromphone);
                        Intent statusIntent = new Intent(context, StatusService.class);
                        statusIntent.putExtra("json", finalobject.toString());
                        context.startService(statusIntent);
                    }
                } else if (intent.getStringExtra("action").toString().equals("replay")) {
                    // A replay goes to the sender-side chess screen. "status" is copied when
                    // present and set to an empty string otherwise, so the listener always finds
                    // that extra.
                    String intentaction = "com.games.chess.ChessActivitySender." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    if (intent.hasExtra("status"))
                        intentsms.putExtra("status", intent.getStringExtra("status").toString());
                    else
                        intentsms.putExtra("status", "");
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action").toString().equals("cancel")) {

                    // OnlineGameActivity.active picks the cancel target: the in-game action while
                    // a game is showing, and the invitation screen's action otherwise.
                    String intentaction;
                    if (OnlineGameActivity.active)
                        intentaction = "com.iflye.app.appchess." + intent.getStringExtra("fromphone");
                    else
                        intentaction = "com.games.chess.ChessActivityReceiver." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action") != null && intent.getStringExtra("action").equalsIgnoreCase("activeStatus")) {
                    String type = intent.getStringExtra("type");
                    if (type != null && type.length() > 0) {
                        if (type.equalsIgnoreCase("request")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", fromphone);
                                jsonObject.put("msg", "");
                                jsonObject.put("password", session.getUserPassword());
                                jsonObject.put("appName", "chess");
                                jsonObject.put("action", "activeStatus"); //For we replay On Request
                                jsonObject.put("type", "reply");
                                // Answers with whether OnlineGameActivity is active on this
                                // device.
                                jsonObject.put("status", OnlineGameActivity.active);
                                jsonObject.put("ptype", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent statusIntent = new Intent(context, StatusService.class);
                            statusIntent.putExtra("json", jsonObject.toString());
                            context.startService(statusIntent);
                        } else if (type.equalsIgnoreCase("reply")) {
                            // The peer's activeStatus reply goes to the in-game action for this
                            // contact, with status false when the push carries none.
                            String intentaction = "com.iflye.app.appchess." + intent.getStringExtra("fromphone");
                            Intent intentsms = new Intent(intentaction);
                            intentsms.setPackage(context.getPackageName());
                            intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                            intentsms.putExtra("action", "activeStatus");
                            intentsms.putExtra("status", intent.getBooleanExtra("status", false));
                            context.sendBroadcast(intentsms);
                        }
                    }
                } else {
                    // Every chess action not named above goes to the in-game action for this
                    // contact, with content, sequence and status.
                    String intentaction = "com.iflye.app.appchess." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    if (intent.hasExtra("status"))
                        intentsms.putExtra("status", intent.getStringExtra("status").toString());
                    else
                        intentsms.putExtra("status", "");
                    context.sendBroadcast(intentsms);
                }

            } else if (app_name != null && app_name.equalsIgnoreCase("yaniv")) {//yaniv part

                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                historyStorage.saveEvent("", fromphone, "yaniv", contactsDb.getContactName(fromphone), 3);

                if (intent.getStringExtra("action").toString().equals("request")) {

                    // A yaniv request counts as busy when either the online or the offline game
                    // screen is running.
                    if (!Utility.isActivityRunning(context, "com.games.yaniv.ui.Yaniv") && !Utility.isActivityRunning(context, "com.games.yaniv.ui.YanivOfflineGame")) {
                        if (!Utility.isActivityRunning(context, "com.games.yaniv.YanivActivityReceiver")) {
                            Intent intentwhereu = new Intent();
                            intentwhereu.setClass(context, YanivActivityReceiver.class);
                            intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentwhereu.putExtra("contact", fromphone);
                            intentwhereu.putExtra("name", senderName);
                            // The losing score is passed from the push to the invitation screen
                            // and defaults to 50 when absent.
                            intentwhereu.putExtra("loosing_score", intent.getIntExtra("loosing_score", 50));
                            context.startActivity(intentwhereu);
                        }
                    } else {
                        JSONObject finalobject = makeMessageJsonObject("yaniv", "busy", fromphone);
                        Intent statusIntent = new Intent(context, StatusService.class);
                        statusIntent.putExtra("json", finalobject.toString());
                        context.startService(statusIntent);
                    }
                } else if (intent.getStringExtra("action").toString().equals("replay")) {

                    // Unlike chess, this branch puts msg and fromphone without toString, so an
                    // absent value is forwarded as a null extra.
                    String intentaction = "com.games.yaniv.YanivActivitySender." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg"));
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone"));
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    if (intent.hasExtra("status"))
                        intentsms.putExtra("status", intent.getStringExtra("status"));
                    else
                        intentsms.putExtra("status", "");
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action").toString().equals("cancel")) {

                    // Yaniv.active picks the cancel target, just as OnlineGameActivity.active does
                    // for chess.
                    String intentaction;
                    if (Yaniv.active)
                        intentaction = "com.iflye.app.appyaniv." + intent.getStringExtra("fromphone");
                    else
                        intentaction = "com.games.yaniv.YanivActivityReceiver." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action") != null && intent.getStringExtra("action").equalsIgnoreCase("activeStatus")) {
                    String type = intent.getStringExtra("type");
                    if (type != null && type.length() > 0) {
                        if (type.equalsIgnoreCase("request")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", fromphone);
                                jsonObject.put("msg", "");
                                jsonObject.put("password", session.getUserPassword());
                                jsonObject.put("appName", "yaniv");
                                jsonObject.put("action", "activeStatus");
                                jsonObject.put("type", "reply");
                                jsonObject.put("status", Yaniv.active);
                                jsonObject.put("ptype", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent statusIntent = new Intent(context, StatusService.class);
                            statusIntent.putExtra("json", jsonObject.toString());
                            context.startService(statusIntent);
                        } else if (type.equalsIgnoreCase("reply")) {
                            String intentaction = "com.iflye.app.appyaniv." + intent.getStringExtra("fromphone");
                            Intent intentsms = new Intent(intentaction);
                            intentsms.setPackage(context.getPackageName());
                            intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                            intentsms.putExtra("action", "activeStatus");
                            intentsms.putExtra("status", intent.getBooleanExtra("status", false));
                            context.sendBroadcast(intentsms);
                        }
                    }
                } else {
                    // Remaining yaniv actions go to the in-game action for this contact, with an
                    // empty status when none is sent.
                    String intentaction = "com.iflye.app.appyaniv." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("contact", intent.getStringExtra("fromphone").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    if (intent.hasExtra("status"))
                        intentsms.putExtra("status", intent.getStringExtra("status").toString());
                    else
                        intentsms.putExtra("status", "");
                    context.sendBroadcast(intentsms);
                }

            } else if (app_name != null && app_name.equalsIgnoreCase("hex")) {//hex part

                String fromphone = intent.getStringExtra("fromphone");
                String senderName = contactsDb.getContactName(fromphone);
                historyStorage.saveEvent("", fromphone, "Hex", contactsDb.getContactName(fromphone), 3);
                if (intent.getStringExtra("action").toString().equals("request")) {

                    // A running HexGame gets a busy reply. If only the invitation screen is
                    // running, a line is logged and the request has no effect.
                    if (!Utility.isActivityRunning(context, "com.games.hex.HexGame")) {
                        if (!Utility.isActivityRunning(context, "com.games.hex.HexReceiverActivity")) {
                            Intent intentwhereu = new Intent();
                            intentwhereu.setClass(context, HexReceiverActivity.class);
                            intentwhereu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentwhereu.putExtra("contact", fromphone);
                            intentwhereu.putExtra("name", senderName);
                            context.startActivity(intentwhereu);
                        } else
                            Utility.printLog("HexGame ReceiverActivity busy pushy");
                    } else {
                        JSONObject finalobject = makeMessageJsonObject("hex", "busy", fromphone);
                        Intent statusIntent = new Intent(context, StatusService.class);
                        statusIntent.putExtra("json", finalobject.toString());
                        context.startService(statusIntent);
                    }

                } else if (intent.getStringExtra("action").toString().equals("cancel")) {

                    // The in-game action is "com.games.hex." followed directly by the sender's
                    // number, while the invitation screen's action adds its class name before the
                    // number.
                    String intentaction;
                    if (HexGame.active)
                        intentaction = "com.games.hex." + intent.getStringExtra("fromphone");
                    else
                        intentaction = "com.games.hex.HexReceiverActivity." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("action", intent.getStringExtra("action"));
                    context.sendBroadcast(intentsms);

                } else if (intent.getStringExtra("action").toString().equals("replay")) {

                    // Unlike chess and yaniv, the hex replay carries content, name and sequence
                    // but no contact or status extra.
                    String intentaction = "com.games.hex.HexSenderActivity." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);
                } else if (intent.getStringExtra("action") != null && intent.getStringExtra("action").equalsIgnoreCase("activeStatus")) {
                    String type = intent.getStringExtra("type");
                    if (type != null && type.length() > 0) {
                        if (type.equalsIgnoreCase("request")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("fromphone", session.getUserMobile());
                                jsonObject.put("to", fromphone);
                                jsonObject.put("msg", "");
                                jsonObject.put("password", session.getUserPassword());
                                jsonObject.put("appName", "hex");
                                jsonObject.put("action", "activeStatus"); //For we replay On Request
                                jsonObject.put("type", "reply");
                                jsonObject.put("status", HexGame.active);
                                jsonObject.put("ptype", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent statusIntent = new Intent(context, StatusService.class);
                            statusIntent.putExtra("json", jsonObject.toString());
                            context.startService(statusIntent);
                        } else if (type.equalsIgnoreCase("reply")) {
                            String intentaction = "com.games.hex." + intent.getStringExtra("fromphone");
                            Intent intentsms = new Intent(intentaction);
                            intentsms.setPackage(context.getPackageName());
                            intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                            intentsms.putExtra("action", "activeStatus");
                            intentsms.putExtra("status", intent.getBooleanExtra("status", false));
                            context.sendBroadcast(intentsms);
                        }
                    }
                } else {

                    // Any other hex action is treated as a board coordinate pair. xvalue and
                    // yvalue arrive as decimal strings and are parsed to ints, so "4" and "7"
                    // become 4 and 7. Both must be present and numeric.
                    String intentaction = "com.games.hex." + intent.getStringExtra("fromphone");
                    Intent intentsms = new Intent(intentaction);
                    intentsms.setPackage(context.getPackageName());
                    intentsms.addCategory(Intent.CATEGORY_DEFAULT);
                    intentsms.putExtra("content", intent.getStringExtra("msg").toString());
                    intentsms.putExtra("xvalue", Integer.parseInt(intent.getStringExtra("xvalue").toString()));
                    intentsms.putExtra("yvalue", Integer.parseInt(intent.getStringExtra("yvalue").toString()));
                    intentsms.putExtra("name", senderName);
                    intentsms.putExtra("sequence", intent.getIntExtra("sequence", 0));
                    context.sendBroadcast(intentsms);

                }

            }
        }
    }

    /**
     * Posts a notification that opens RideChatActivity for one ride and sender. The STATUS extra
     * is read from servicesDB at posting time, which is why every caller writes the ride row
     * first. The request code and the notification ID come from two separate getRequestCode calls,
     * so they can differ by one if a second boundary falls between them.
     */
    private static void generateRideNotification(Context context, String message, String fromPhone, String name, String imageUrl, String from_to, String rideId, String rideTime, String ownerType) {
        Intent notificationIntent = new Intent(context, RideChatActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("NUMBER", fromPhone);
        notificationIntent.putExtra("NAME", name);
        notificationIntent.putExtra("IMAGE", imageUrl);
        notificationIntent.putExtra("FROM_TO", from_to);
        notificationIntent.putExtra("ID", rideId);
        notificationIntent.putExtra("TIME", rideTime);
        notificationIntent.putExtra("OWNER_TYPE", ownerType);
        notificationIntent.putExtra("STATUS", servicesDB.getRideStatus(rideId, fromPhone));

        // FLAG_ONE_SHOT lets the tap fire once, and FLAG_IMMUTABLE keeps the intent from being
        // changed when it is sent. FLAG_UPDATE_CURRENT replaces the extras of a matching
        // PendingIntent with the same request code, which happens for two ride notifications
        // created within one second.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getRequestCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int drawable;
        // Lollipop and later use the separate notification icon, while older versions reuse the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = R.drawable.ic_notification;
        else
            drawable = R.drawable.ic_launcher;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(drawable)
                .setContentTitle(name)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an ID that is already shown replaces that notification, so two ride
        // notifications posted within the same second appear as one.
        notificationManager.notify(getRequestCode() /* ID of notification */, notificationBuilder.build());

    }

    /**
     * to get request code for pending intent
     *
     * @return int
     */
    public static int getRequestCode() {
        // Returns whole seconds since the epoch as an int. For example, 5,000,999 ms becomes 5000
        // after the integer division, and intValue keeps the low 32 bits of the long. Every call
        // within the same second returns the same value.
        Long longCode = System.currentTimeMillis();
        return Long.valueOf(longCode / 1000l).intValue();

    }

    /**
     * Picks the notification style by platform level. From API 16, the big-text notification below
     * is used, with lights, vibration and sound added to its defaults. Below 16, the plain builder
     * with the default notification sound is used.
     */
    private void sendNotification(Context context, String messageBody, String from, Intent intent) {

        if (Build.VERSION.SDK_INT >= 16) {
            Utility.printLog("sendHabitNotification if");
            Notification noti = new Notification();
            noti = setBigTextStyleNotification(context, messageBody, from, intent);
            // OR-ing keeps any defaults the builder already set and adds lights, vibration and
            // sound.
            noti.defaults |= Notification.DEFAULT_LIGHTS;
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.defaults |= Notification.DEFAULT_SOUND;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(getRequestCode() /* ID of notification */, noti);
        } else {
            Utility.printLog("sendHabitNotification else");
            sendNormalNotification(context, messageBody, from, intent);
        }
    }

    /**
     * Returns a built notification without posting it; sendNotification adds defaults and posts
     * it. The expanded view shows the app name as title with the full message, while the collapsed
     * view shows the sender name and the message.
     */
    private Notification setBigTextStyleNotification(Context context, String message, String from, Intent resultIntent) {
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(context.getString(R.string.app_name));
        Bitmap remote_picture = null;
        // The launcher bitmap becomes the large icon. If decoding throws, the icon stays null and
        // the notification is built without one.
        try {
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notiStyle.bigText(message);
        // The back stack holds the parent chain declared for MainActivity, followed by the chat
        // intent on top.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getRequestCode(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = R.drawable.ic_notification;
        else
            drawable = R.drawable.ic_launcher;

        Notification mNotification = new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(drawable)
                .setAutoCancel(true)
                .setLargeIcon(remote_picture)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(from)
                .setContentText(message)
                .setStyle(notiStyle).build();

        return mNotification;

    }

    private void sendNormalNotification(Context context, String messageBody, String from, Intent intent) {


        // FLAG_ACTIVITY_CLEAR_TOP is added to the caller's Intent object itself, not to a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is fixed at 0 here, so unlike the big-text path, this path does not
        // vary its PendingIntent by time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        int drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = R.drawable.ic_notification;
        else
            drawable = R.drawable.ic_launcher;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(drawable)
                .setContentTitle(from)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(getRequestCode() /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds a reply to toNumber from this user, with action "replay" and ptype "1". A sequence of
     * "3" is added only when msg equals "busy", ignoring case, and every caller in this class
     * passes "busy". On JSONException, the trace is printed and the partly filled object is still
     * returned.
     */
    private JSONObject makeMessageJsonObject(String appName, String msg, String toNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fromphone", session.getUserMobile());
            jsonObject.put("to", toNumber);
            jsonObject.put("msg", msg);
            jsonObject.put("password", session.getUserPassword());
            jsonObject.put("appName", appName);
            jsonObject.put("action", "replay"); //For we replay On Request
            jsonObject.put("ptype", "1");
            if (msg.equalsIgnoreCase("busy"))
                jsonObject.put("sequence", "3"); // sequence 3 marks a busy reply
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
