/*
 * Builds a games screen of two tile grids, one for offline games and one for online games, from
 * fixed lists of names and icons. Each tile's list index is stored as its view tag, and the click
 * handler uses it to choose the game. Offline tiles launch a game against the computer right away.
 * Online tiles open an invite dialog where the player picks an opponent from the device contacts
 * and sets a coin stake; confirming writes a chat entry and starts the game's sender activity. The
 * contact pick comes back through onActivityResult, which fills the shared
 * opponentName/opponentNumber fields and the dialog's contact field that the confirm button reads.
 */
package com.dormevio;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.PhoneUtils;
import com.app.utilities.SessionManager;
import com.app.utilities.Utility;
import com.banking.ChatDatabase;
import com.database.ContactsHelper;
import com.database.IflyeContactsDatabase;
import com.games.GamesRankingListActivity;
import com.games.OnlineGamesResultsActivity;
import com.games.chess.ChessActivitySender;
import com.games.game2048.Game2048Activity;
import com.games.hex.HexGame;
import com.games.hex.HexSenderActivity;
import com.games.slidepuzzle.SlidePuzzleGame;
import com.games.yaniv.YanivActivitySender;
import com.games.yaniv.logic.GameData;
import com.games.yaniv.ui.YanivOfflineGame;
import com.norvinex.HelpAsyncTask;
import com.norvinex.R;
import com.ralvivik.ConversationChatHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Screen listing practice and online games, with links to rankings and results and an invite flow
 * for online matches.
 */
public class GamePracticeActivity extends AppCompatActivity {

    private SessionManager sessionManager;
    private ChatDatabase chatDatabase;
    private TextView mViewRanks, mViewResults;
    private IflyeContactsDatabase contactsDataBase;
    private LinearLayout gamesLayout, onlineGamesLayout;
    /**
     * Loaded once in onCreate from the app's contacts database; addContacts filters this list, not
     * the device contacts.
     */
    private ArrayList<ContactsHelper> contactsList = new ArrayList<ContactsHelper>();
    /**
     * Filled with a copy of contactsList in onCreate; nothing below reads it.
     */
    private ArrayList<ContactsHelper> searchedContactsList = new ArrayList<ContactsHelper>();
    private LinearLayout mDialogListLayout;
    /**
     * Kept as a field so a tapped contact row in addItem can close the dialog that holds it.
     */
    private AlertDialog contactsAlertDialog;
    /**
     * Points at the contact field of the most recently built invite dialog, so that both
     * contact-pick paths write their choice into it.
     */
    private EditText userContact;
    /**
     * Activity-wide, so a choice survives after its dialog closes. A later invite dialog still
     * accepts an opponent picked earlier, even though its own contact field starts empty.
     */
    private String opponentName, opponentNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_practice);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_practice_games);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Games");
        Utility.applyFontForToolbarTitle(this, mToolbar);
        // Each singleton must be created with this context before getInstance is called, or
        // getInstance would have nothing to return.
        SessionManager.createInstance(this);
        sessionManager = SessionManager.getInstance();
        ChatDatabase.createInstance(this);
        chatDatabase = ChatDatabase.getInstance();

        IflyeContactsDatabase.createInstance(GamePracticeActivity.this);
        contactsDataBase = IflyeContactsDatabase.getInstance();
        // Contacts are read once here; later changes to the database are not seen until the
        // activity is recreated.
        contactsList = contactsDataBase.getAllContacts();
        searchedContactsList.addAll(contactsList);
        mViewRanks = (TextView) findViewById(R.id.view_rankings);
        mViewResults = (TextView) findViewById(R.id.view_results);
        gamesLayout = (LinearLayout) findViewById(R.id.layout_games);
        onlineGamesLayout = (LinearLayout) findViewById(R.id.layout_online_games);
        // The order of these lists fixes each tile's position tag, which the click handlers map to
        // games, so both must change together.
        ArrayList<ConversationChatHelper> games = getGames();
        addDailylifeGames(games.size(), games);
        ArrayList<ConversationChatHelper> onlineGames = getOnlineGames();
        addOnlineGames(onlineGames.size(), onlineGames);
        mViewRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GamePracticeActivity.this, GamesRankingListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
        mViewResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GamePracticeActivity.this, OnlineGamesResultsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });
    }

    /**
     * Returns true without inflating any menu resource into the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Returns false for ids it does not handle so the framework can process them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_help:
                String helpUrl = "https://shop.example/help";
                // Runs the help task with the "games" key against a fixed help address, passed as
                // the task's argument.
                HelpAsyncTask helpAsyncTask = new HelpAsyncTask(GamePracticeActivity.this, "games");
                helpAsyncTask.execute(helpUrl);
                break;
            default:
                flag = false;
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // The transition override must follow finish so that it applies to the closing animation.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }

    /**
     * Index order here is the contract with addDailylifeGames' click handler: 0 Yaniv, 1 Hex, 2
     * 15-Puzzle, 3 2048.
     */
    private ArrayList<ConversationChatHelper> getGames() {

        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        ConversationChatHelper appGallery = new ConversationChatHelper();
        appGallery.setName("Yaniv");
        appGallery.setDrawable(R.drawable.card_game);
        socialApps.add(appGallery);
        appGallery = new ConversationChatHelper();
        appGallery.setName("Hex");
        appGallery.setDrawable(R.drawable.hexicon);
        socialApps.add(appGallery);
        appGallery = new ConversationChatHelper();
        appGallery.setName("15-Puzzle");
        appGallery.setDrawable(R.drawable.puzzle_icon);
        socialApps.add(appGallery);
        appGallery = new ConversationChatHelper();
        appGallery.setName("2048");
        appGallery.setDrawable(R.drawable.ic_2048);
        socialApps.add(appGallery);
        return socialApps;
    }

    /**
     * Index order is the contract with addOnlineGames' click handler: 0 Chess, 1 Yaniv, 2 Hex.
     */
    private ArrayList<ConversationChatHelper> getOnlineGames() {
        ArrayList<ConversationChatHelper> socialApps = new ArrayList<>();
        ConversationChatHelper appGallery = new ConversationChatHelper();
        appGallery.setName("Chess");
        appGallery.setDrawable(R.drawable.chess_board);
        socialApps.add(appGallery);
        appGallery = new ConversationChatHelper();
        appGallery.setName("Yaniv");
        appGallery.setDrawable(R.drawable.card_game);
        socialApps.add(appGallery);
        appGallery = new ConversationChatHelper();
        appGallery.setName("Hex");
        appGallery.setDrawable(R.drawable.hexicon);
        socialApps.add(appGallery);
        return socialApps;
    }

    /**
     * Lays the tiles out in rows of up to three. size counts the tiles still to place and drops by
     * 3 after each row, while count walks categories in order across every row.
     */
    private void addDailylifeGames(int size, ArrayList<ConversationChatHelper> categories) {
        // For the four offline games, rows = 4 / 3 = 1, so the loop runs twice: the first pass
        // places three tiles and the second places the remaining one.
        int rows = size / 3;
        // Starts at -1 so the first increment gives index 0; it is not reset per row, so tags are
        // indexes into the whole list.
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            // Caps each row at three and at the tiles left. With size 4, the first row takes k =
            // 0..2, then size becomes 1 and the second row takes only k = 0.
            for (int k = 0; k < size && k < 3; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with gamesLayout as parent only to resolve layout params; false keeps
                // it detached until it is added to the row.
                final View view = inflater.inflate(R.layout.homenew_griditem, gamesLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(this).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).into(imageView);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                LinearLayout.LayoutParams llparams = null;
                // Each tile gets a third of the screen width minus 2 px, which leaves room for the
                // 1 px margin. On a 1080 px wide screen that is 358 px per tile, 1077 px per full
                // row with margins.
                llparams = new LinearLayout.LayoutParams(width / 3 - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                // The global index stored here is what onClick reads back as pos.
                view.setTag(count);
                linearlayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (int) view.getTag();
                        if (pos == 0) {
                            // Starts nothing if either Yaniv screen is already active and shows a
                            // dialog instead.
                            if (Utility.isActivityRunning(GamePracticeActivity.this, "com.games.yaniv.ui.Yaniv") ||
                                    Utility.isActivityRunning(GamePracticeActivity.this, "com.games.yaniv.ui.YanivOfflineGame")) {
                                Utility.showDialog(GamePracticeActivity.this, "You already playing Yaniv with others.");
                            } else {
                                Intent intent = new Intent(GamePracticeActivity.this, YanivOfflineGame.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The computer is passed as both contact and name; the offline
                                // game starts unflipped in its start state.
                                intent.putExtra("contact", "computer");
                                intent.putExtra("name", "computer");
                                intent.putExtra("flipped", "false");
                                intent.putExtra("state", GameData.GAME_STATES.start);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        } else if (pos == 1) {
                            if (Utility.isActivityRunning(GamePracticeActivity.this, "com.games.hex.HexGame")) {
                                Utility.showDialog(GamePracticeActivity.this, "You already playing Hex with others.");
                            } else {
                                Intent intent = new Intent(GamePracticeActivity.this, HexGame.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("name", "computer");
                                intent.putExtra("contact", "computer");
                                // Launches Hex against the computer with the player number set to
                                // 1.
                                intent.putExtra("player", 1);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                            }
                        } else if (pos == 2) {
                            Intent intent = new Intent(GamePracticeActivity.this, SlidePuzzleGame.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        } else if (pos == 3) {
                            Intent intent = new Intent(GamePracticeActivity.this, Game2048Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
                        }
                    }
                });
            }
            // Reduces the remaining count so the next row's inner loop stops at the tiles left.
            size = size - 3;
            gamesLayout.addView(linearlayout);
        }
    }

    /**
     * Same row-building scheme as addDailylifeGames. The three online games fill the first row,
     * and taps lead to the invite dialog instead of a game.
     */
    private void addOnlineGames(int size, ArrayList<ConversationChatHelper> categories) {
        int rows = size / 3;
        int count = -1;
        Utility.printLog("Activity", "addImageView rows=" + rows);
        for (int j = 0; j <= rows; j++) {
            LinearLayout linearlayout = new LinearLayout(this);
            for (int k = 0; k < size && k < 3; k++) {
                count++;
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutInflater inflater = getLayoutInflater();
                final View view = inflater.inflate(R.layout.homenew_griditem, onlineGamesLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.service_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.service_pic);
                textView.setText(categories.get(count).getName());
                Picasso.with(this).load(categories.get(count).getDrawable()).placeholder(R.drawable.ic_launcher).into(imageView);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                LinearLayout.LayoutParams llparams = null;
                llparams = new LinearLayout.LayoutParams(width / 3 - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                llparams.setMargins(1, 0, 0, 1);
                view.setLayoutParams(llparams);
                view.setTag(count);
                linearlayout.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (int) view.getTag();
                        if (pos == 0) {
                            // Chess is gated on an online chess activity already running; Yaniv
                            // and Hex reuse the same checks as the offline tiles.
                            if (Utility.isActivityRunning(GamePracticeActivity.this, "com.games.chess.OnlineGameActivity")) {
                                Utility.showDialog(GamePracticeActivity.this, "You already playing Chess with others.");
                            } else {
                                showGameInviteDialog("Chess");
                            }
                        } else if (pos == 1) {
                            if (Utility.isActivityRunning(GamePracticeActivity.this, "com.games.yaniv.ui.Yaniv") ||
                                    Utility.isActivityRunning(GamePracticeActivity.this, "com.games.yaniv.ui.YanivOfflineGame")) {
                                Utility.showDialog(GamePracticeActivity.this, "You already playing Yaniv with others.");
                            } else {
                                showGameInviteDialog("Yaniv");
                            }
                        } else if (pos == 2) {
                            if (Utility.isActivityRunning(GamePracticeActivity.this, "com.games.hex.HexGame")) {
                                Utility.showDialog(GamePracticeActivity.this, "You already playing Hex with others.");
                            } else {
                                showGameInviteDialog("Hex");
                            }
                        }
                    }
                });
            }
            size = size - 3;
            onlineGamesLayout.addView(linearlayout);
        }
    }

    /**
     * Builds and shows the invite dialog for one game. The title shows gameName, and gameName also
     * picks the sender activity and the chat text on confirm.
     */
    private void showGameInviteDialog(final String gameName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GamePracticeActivity.this);
        // Inflated with no parent because the dialog supplies the container through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.invite_game_dialog, null);
        dialogBuilder.setView(dialogView);
        // Created before the listeners are wired so they can capture it and dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        final EditText gameCoins = (EditText) dialogView.findViewById(R.id.amount);
        LinearLayout plusFiveLayout = (LinearLayout) dialogView.findViewById(R.id.plus_five);
        LinearLayout plusTenLayout = (LinearLayout) dialogView.findViewById(R.id.plus_ten);
        LinearLayout plusTwentyLayout = (LinearLayout) dialogView.findViewById(R.id.plus_twenty);
        Button continuePlay = (Button) dialogView.findViewById(R.id.continue_play);
        Button cancelPlay = (Button) dialogView.findViewById(R.id.cancel_play);
        // Overwrites the shared field so that results from the contact picker land in this
        // dialog's field.
        userContact = (EditText) dialogView.findViewById(R.id.user_name);
        dialogTitle.setVisibility(View.VISIBLE);
        dialogTitle.setText(gameName);
        // Not focusable and no input type, so tapping does not open a keyboard and the click
        // listener opens the contact picker instead.
        userContact.setFocusable(false);
        userContact.setFocusableInTouchMode(false);
        userContact.setInputType(InputType.TYPE_NULL);
        userContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // The request code ties the picked contact URI to the branch in onActivityResult.
                startActivityForResult(intent, REQUEST_PICK_CONTACT);
            }
        });

        continuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An opponent counts as chosen only when a non-empty number has been set by either
                // contact-pick path.
                if (opponentNumber != null && opponentNumber.length() > 0) {
                    alertDialog.dismiss();
                    Intent gameIntent = null;
                    // Names compare case-insensitively. Any name other than Chess or Yaniv falls
                    // through to the Hex sender.
                    if (gameName.equalsIgnoreCase("Chess")) {
                        gameIntent = new Intent(GamePracticeActivity.this, ChessActivitySender.class);
                        // Logs a chat entry for the opponent's number, stamped with the current
                        // time in milliseconds and the user's own mobile, before the game starts.
                        chatDatabase.addTextMessage(opponentNumber, opponentName, "1",
                                "You have sent Chess request to " + opponentName, "2", "3", "" + System.currentTimeMillis(), "chat", sessionManager.getUserMobile());
                    } else if (gameName.equalsIgnoreCase("Yaniv")) {
                        gameIntent = new Intent(GamePracticeActivity.this, YanivActivitySender.class);
                        chatDatabase.addTextMessage(opponentNumber, opponentName, "1",
                                "You have sent Yaniv request to " + opponentName, "2", "3", "" + System.currentTimeMillis(), "chat", sessionManager.getUserMobile());
                    } else {
                        gameIntent = new Intent(GamePracticeActivity.this, HexSenderActivity.class);
                        chatDatabase.addTextMessage(opponentNumber, opponentName, "1",
                                "You have sent Hex request to " + opponentName, "2", "3", "" + System.currentTimeMillis(), "chat", sessionManager.getUserMobile());
                    }
                    // The stake is re-parsed at confirm time, so text typed directly into the
                    // field is used too, with 0 when it is empty or not a number.
                    gameIntent.putExtra("amount", getCoins(gameCoins));
                    gameIntent.putExtra("name", opponentName);
                    gameIntent.putExtra("contact", opponentNumber);
                    startActivity(gameIntent);
                } else {
                    Toast.makeText(GamePracticeActivity.this, "Please select player from contacts.", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        plusFiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds to the current value rather than replacing it: an empty field becomes 5,
                // and "12" becomes 17.
                int coins = getCoins(gameCoins);
                coins = coins + 5;
                gameCoins.setText("" + coins);
            }
        });

        plusTenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int coins = getCoins(gameCoins);
                coins = coins + 10;
                gameCoins.setText("" + coins);
            }
        });

        plusTwentyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int coins = getCoins(gameCoins);
                coins = coins + 20;
                gameCoins.setText("" + coins);
            }
        });

        alertDialog.show();
    }

    /**
     * Reads the coin field as an int, trimming whitespace first. An empty field gives 0, and so
     * does text Integer.parseInt rejects, such as "abc" or a value beyond int range; " 15 " gives
     * 15.
     */
    private int getCoins(EditText gameCoins) {

        int coins = 0;
        if (gameCoins.getText().toString().trim().length() > 0) {
            try {
                coins = Integer.parseInt(gameCoins.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return coins;
    }

    /**
     * Shows the app's own contact list in a dialog with a search box that refilters the list on
     * every text change.
     */
    private void showContactsListDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GamePracticeActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_contacts_list, null);
        dialogBuilder.setView(dialogView);
        // Stored in a field because addItem's row listeners dismiss it.
        contactsAlertDialog = dialogBuilder.create();
        final EditText editText = (EditText) dialogView.findViewById(R.id.search_contacts);
        mDialogListLayout = (LinearLayout) dialogView.findViewById(R.id.contacts_layout);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches rebuild the list. An empty or null query passes "" and shows every
                // contact.
                if (s != null && s.length() > 0) {
                    addContacts(s + "");
                } else {
                    addContacts("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Fills the list once before showing, so it is populated before any text is typed.
        addContacts("");
        contactsAlertDialog.show();
    }

    /**
     * Clears and rebuilds the rows from contactsList. A non-empty query matches,
     * case-insensitively, as a substring of the name or else of the number; the else-if adds each
     * contact at most once even when both match.
     */
    private void addContacts(String str) {

        mDialogListLayout.removeAllViews();
        for (int i = 0; i < contactsList.size(); i++) {
            String searchString = str;
            if (searchString.length() > 0) {
                // Both sides are uppercased, so "ann" matches "Joanna".
                searchString = searchString.toUpperCase();
                if (contactsList.get(i).getContactName().toUpperCase().contains(searchString)) {
                    addItem(i, contactsList.get(i).getContactName(), contactsList.get(i).getContactNumber());
                } else if (contactsList.get(i).getContactNumber().toUpperCase().contains(searchString)) {
                    addItem(i, contactsList.get(i).getContactName(), contactsList.get(i).getContactNumber());
                }

            } else {
                addItem(i, contactsList.get(i).getContactName(), contactsList.get(i).getContactNumber());
            }
        }
    }

    /**
     * Inflates one contact row. position is kept as the row's tag, and name and number are
     * captured for the click handler.
     */
    private void addItem(int position, final String name, final String number) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_contact_row_item, mDialogListLayout, false);

        TextView itemName = (TextView) view.findViewById(R.id.contact_name);
        TextView itemNumber = (TextView) view.findViewById(R.id.contact_number);
        view.setTag(position);
        itemName.setText(name);
        itemNumber.setText(number);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opponentName = name;
                opponentNumber = number;
                // A contact with no name is shown and sent under its number.
                if (opponentName == null || opponentName.length() == 0) {
                    opponentName = opponentNumber;
                }
                // With no number the contact field is cleared, and continue will still refuse
                // because opponentNumber is empty.
                if (opponentNumber == null || opponentNumber.length() == 0) {
                    userContact.setText("");
                } else {
                    userContact.setText(opponentName);
                }

                if (contactsAlertDialog != null) {
                    contactsAlertDialog.dismiss();

                }
            }
        });
        mDialogListLayout.addView(view);
    }

    /**
     * Request code sent with the contact picker intent and checked again in onActivityResult.
     */
    private final int REQUEST_PICK_CONTACT = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled picks, so a cancelled pick keeps the previous
        // opponent.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK) {
            Uri contact = data.getData();
            ContentResolver cr = getContentResolver();
            // Queries the picked contact's URI, which normally yields the single chosen contact
            // row.
            Cursor c = managedQuery(contact, null, null, null, null);

            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Utility.printLog("onActivityResult pick contact name=" + name);
                String number = null;
                // look up the picked contact's phone numbers
                if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // Fetches every phone row belonging to the picked contact's _ID.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Each phone row overwrites the opponent fields, so a contact with several
                    // numbers ends up with the last one returned.
                    while (phones.moveToNext()) {
                        String no = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces are removed before the number is converted to international form
                        // by PhoneUtils.
                        number = no.replace(" ", "");
                        number = PhoneUtils.formatNumberToInternational(number);
                        Utility.printLog("selectedNumber aft intr=" + number);
                        opponentName = name;
                        opponentNumber = number;
                        if (opponentName == null || opponentName.length() == 0) {
                            opponentName = opponentNumber;
                        }
                        if (opponentNumber == null || opponentNumber.length() == 0) {
                            userContact.setText("");
                        } else {
                            userContact.setText(opponentName);

                        }
                    }
                    // Only the phones cursor is closed here; the cursor from managedQuery is left
                    // to the activity to manage.
                    phones.close();
                }
            }
        }
    }
}
