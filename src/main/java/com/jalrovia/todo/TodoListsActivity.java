/*
 * Shows the stored to-do notes in an animated list, with adding, editing, multi-select deletion
 * and a search box in the toolbar. Each load runs on a background task that reaches a database
 * helper method by its name through reflection, and the task's post-execute step rebuilds the list
 * adapter. Selection lives in two places that must stay in step: the activity's own note list and
 * the adapter's set of selected positions. A long press starts a contextual action mode, and
 * closing that mode clears both stores. Results from the create/edit screen, deletions and closing
 * the search box each trigger a fresh load.
 */
package com.jalrovia.todo;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utilities.Utility;
import com.norvinex.R;
import com.zalrazo.pixlui.components.textview.TextView;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.jalrovia.async.notes.NoteLoaderTask;
import com.jalrovia.db.DbHelperTodo;
import com.jalrovia.models.Note;
import com.jalrovia.models.adapters.NoteAdapter;
import com.jalrovia.models.holders.NoteViewHolder;
import com.jalrovia.utils.AnimationsHelper;
import com.jalrovia.utils.Display;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TodoListsActivity extends AppCompatActivity {
    private ActionMode actionMode;
    private Menu menu;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private android.widget.TextView searchQueryView;

    private DynamicListView listView;
    private NoteAdapter listAdapter;
    private View searchLayout;
    private ImageView searchCancel;
    private TextView empyListItem;
    private TextView listFooter;
    private FloatingActionButton fab_addTodo;
    private NoteViewHolder noteViewHolder;

    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult; add
     * and edit both lead to the same reload.
     */
    private final int ADD_TEXT_NOTE = 4;
    private final int EDIT_TEXT_NOTE = 5;

    private SharedPreferences prefs;

    /**
     * Notes chosen in action mode; kept beside the adapter's selected positions and cleared
     * together with them.
     */
    private List<Note> selectedNotes = new ArrayList<>();
    private String searchQuery;
    /**
     * Tells toggleSearchLabel to leave the screen instead of reloading the full list when the
     * search label is dismissed; it is reset to false after each dismissal.
     */
    private boolean goBackOnToggleSearchLabel = false;
    private boolean searchLabelActive = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("To-dos");
        Utility.applyFontForToolbarTitle(TodoListsActivity.this, toolbar);

        // Initialized variables
        prefs = getSharedPreferences("it.feio.android.omninotes_preferences", Context.MODE_MULTI_PROCESS);
        listView = (DynamicListView) findViewById(R.id.list);
        searchLayout = findViewById(R.id.search_layout);
        searchQueryView = (android.widget.TextView) findViewById(R.id.search_query);
        searchCancel = (ImageView) findViewById(R.id.search_cancel);
        empyListItem = (TextView) findViewById(R.id.empty_list);
        fab_addTodo = (FloatingActionButton) findViewById(R.id.fab_todo);

        // commit writes synchronously, so the value is stored before the first load starts below.
        prefs.edit().putString("note_type", "Notes").commit();

        // The list is set up before loading, so the footer is added before the adapter; the
        // adapter is only set later, in the loader's post-execute step.
        initListView();
        loadNotes();


        fab_addTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TodoListsActivity.this, CreateTodoActivity.class);
                startActivityForResult(intent, ADD_TEXT_NOTE);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getScrollY is the scroll offset of the button's own content, not its position on
                // screen, and is used as the translation target when scrolling stops.
                int btn_initPosY = fab_addTodo.getScrollY();
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Utility.printLog("setOnScrollListener 1");
                    fab_addTodo.animate().cancel();
                    // Each touch scroll moves the button a further 150 pixels downward from where
                    // it is, rather than to a fixed spot.
                    fab_addTodo.animate().translationYBy(150);
                } else {
                    Utility.printLog("setOnScrollListener 2");
                    fab_addTodo.animate().cancel();
                    fab_addTodo.animate().translationY(btn_initPosY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Utility.printLog("setOnScrollListener totalItemCount=" + totalItemCount);
                Utility.printLog("setOnScrollListener visibleItemCount=" + visibleItemCount);
                Utility.printLog("setOnScrollListener firstVisibleItem=" + firstVisibleItem);

                // With zero items the visibility is left unchanged. At the top the button is
                // shown; when the last row is in view it is hidden. For example, first 3, visible
                // 5, total 8 gives 3 + 5 = 8, so the button becomes invisible.
                if (totalItemCount > 0) {
                    if (firstVisibleItem == 0) {
                        Utility.printLog("setOnScrollListener 5");
                        fab_addTodo.setVisibility(View.VISIBLE);
                    } else {
                        int lastItem = firstVisibleItem + visibleItemCount;
                        if (lastItem == totalItemCount) {
                            Utility.printLog("setOnScrollListener 3");
                            fab_addTodo.setVisibility(View.INVISIBLE);
                        } else {
                            Utility.printLog("setOnScrollListener 4");
                            fab_addTodo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private static final int HIDE_THRESHOLD = 20;
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    /**
     * Moves the button down by its height plus its bottom margin, which puts it fully below its
     * resting place; showViews moves it back to a translation of 0.
     */
    private void hideViews() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab_addTodo.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        fab_addTodo.animate().translationY(fab_addTodo.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    private void showViews() {
        fab_addTodo.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }


    /**
     * Picks a random color from the material palette
     *
     * @return Random palette color
     */
    private int getRandomPaletteColor() {
        int[] paletteArray = getResources().getIntArray(R.array.material_colors);
        // nextInt picks an index from 0 to length minus 1, so with 10 colors any of indices 0 to 9
        // can come back; an empty array makes nextInt throw IllegalArgumentException.
        return paletteArray[new Random().nextInt(paletteArray.length)];
    }


    private void loadNotes() {
        TodoLoaderTask tLoadTask = new TodoLoaderTask();
        // The Boolean true becomes the single argument of the database method named "getAllNotes";
        // the thread pool lets this load run alongside other tasks.
        tLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_todo, menu);
        this.menu = menu;
        initSearchView(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu rebuild, for example after supportInvalidateOptionsMenu, and hides
        // both items each time.
        setActionItemsVisibility(menu, false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public void onBackPressed() {
        // finish comes first and the custom transition is applied to the closing animation; the
        // home button in the toolbar goes through this same path.
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }


    private void initListView() {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(false);

        // From KitKat on, a footer keeps the last item clear of the translucent navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The footer's height equals the navigation bar's height, so the last row can scroll
            // clear of the bar.
            int navBarHeight = Display.getNavigationBarHeightKitkat(this);
            listFooter = new TextView(getApplicationContext());
            listFooter.setHeight(navBarHeight);
            listFooter.setOnClickListener(null);
            listView.addFooterView(listFooter);
        }

        // Long click event listeners
        listView.setOnItemLongClickListener((parent1, view, position, id) -> {
            // A long press on the footer is consumed with no effect; while action mode is open,
            // returning false leaves the press unconsumed.
            if (view.equals(listFooter)) {
                return true;
            } else if (getActionMode() != null) {
                return false;
            } else {
                // Start the CAB using the ModeCallback
                startSupportActionMode(new ModeCallback());
                toggleListViewItem(view, position);
                setCabTitle();
                return true;
            }
        });


        // Click events for listView's cards
        listView.setOnItemClickListener((parent, view, position1, id) -> {
            // Outside action mode a click opens the note for editing, passing it as a parcelable
            // with an Edit flag; inside action mode it flips the row's selection.
            Note note = listAdapter.getItem(position1);
            if (getActionMode() == null) {
                Intent intent = new Intent(TodoListsActivity.this, CreateTodoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("Edit", true);
                mBundle.putParcelable("NOTE", note);
                intent.putExtras(mBundle);
                startActivityForResult(intent, EDIT_TEXT_NOTE);
            } else {
                // If in CAB mode
                toggleListViewItem(view, position1);
                setCabTitle();
            }
        });
    }


    /**
     * Used to add or remove selected view to a structure that
     * will make possible the deletion
     */
    private void toggleListViewItem(View view, int position) {
        Utility.printLog("toggleListViewItem position=" + position);
        Utility.printLog("toggleListViewItem size=" + getSelectedNotes().size());

        Note note = listAdapter.getItem(position);
        Utility.printLog("toggleListViewItem getTitle=" + note.getTitle());
        LinearLayout cardLayout = ((LinearLayout) view.findViewById(R.id.card_layout));
        if (!getSelectedNotes().contains(note)) {
            Utility.printLog("toggleListViewItem if");
            getSelectedNotes().add(note);
            listAdapter.addSelectedItem(position);
            cardLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_selected));
        } else {
            Utility.printLog("toggleListViewItem else");
            getSelectedNotes().remove(note);
            listAdapter.removeSelectedItem(position);
            listAdapter.restoreDrawable(note, cardLayout);
        }

        prepareActionModeMenu();
        if (getSelectedNotes().size() == 0) {
            finishActionMode();
        }
    }

    /**
     * Title for CAB selection mode
     */
    private void setCabTitle() {
        if (getActionMode() != null) {
            int title;
            // The title is the count of selected notes, so three selected rows show "3".
            title = getSelectedCount();
            getActionMode().setTitle(String.valueOf(title));
        }
    }

    private int getSelectedCount() {
        return getSelectedNotes().size();
    }

    /**
     * Prepares the contextual action mode menu
     */
    private void prepareActionModeMenu() {

        // Reads the action mode's menu without a null check, so this may only run while action
        // mode is active.
        Menu menu = getActionMode().getMenu();

        menu.findItem(R.id.menu_search).setVisible(false);

        menu.findItem(R.id.menu_delete).setVisible(true);
        setCabTitle();
    }

    @SuppressLint("NewApi")
    private void initSearchView(final Menu menu) {

        searchMenuItem = menu.findItem(R.id.menu_search);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.menu_search));

        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        this.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Whenever the query field gains or loses focus, the menu items are set again through
        // setActionItemsVisibility.
        this.searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            setActionItemsVisibility(menu, hasFocus);
        });


        // Expands the widget hiding other actionbar icons

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            // Belongs to this listener object, so it outlives one expansion; it only ever turns
            // true.
            boolean searchPerformed = false;

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search clears the query, hides the label if it is shown, resets the
                // intent action, reloads all notes and rebuilds the menu.
                searchQuery = null;
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    toggleSearchLabel(false);
                }
                getIntent().setAction(Intent.ACTION_MAIN);
                loadNotes();
                supportInvalidateOptionsMenu();
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // instant search feature
                        return prefs.getBoolean("settings_instant_search", false);
                    }

                    @Override
                    public boolean onQueryTextChange(String pattern) {
                        // The first text change after the flag is false only sets the flag and
                        // returns false; each later change stores the pattern and starts a pattern
                        // search through the shared note loader.
                        if (prefs.getBoolean("settings_instant_search", true) && searchLayout != null && searchPerformed) {
                            searchQuery = pattern;
                            Utility.printLog("onQueryTextChange=" + pattern);
                            NoteLoaderTask.getInstance().execute("getNotesByPattern", pattern);
                            return true;
                        }
                        searchPerformed = true;
                        return false;
                    }

                });
                return true;
            }
        });
    }


    private void setActionItemsVisibility(Menu menu, boolean searchViewHasFocus) {
        // Both items are hidden on each call; the focus flag does not change the outcome.
        menu.findItem(R.id.menu_search).setVisible(false);

        menu.findItem(R.id.menu_delete).setVisible(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_TEXT_NOTE:
                // A canceled create or edit leaves the list as it is; only RESULT_OK reloads it.
                if (resultCode == RESULT_OK) {
                    loadNotes();
                }
                break;
            case EDIT_TEXT_NOTE:
                if (resultCode == RESULT_OK) {
                    loadNotes();
                }
                break;
        }
    }

    private List<Note> getSelectedNotes() {
        return selectedNotes;
    }


    public void finishActionMode() {
        if (getActionMode() != null) {
            getActionMode().finish();
        }
    }

    private ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Implements CAB mode menu
     */
    private final class ModeCallback implements ActionMode.Callback {

        /**
         * The mode is saved here so that getActionMode becomes non-null while the contextual menu
         * is open.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the menu for the CAB
            mode.getMenuInflater().inflate(R.menu.menu_todo, menu);
            actionMode = mode;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            View v;
            Note note;
            // The adapter's keys are list positions; the child index is the position minus the
            // first visible one, so key 7 with first visible 5 gives child 2. Rows scrolled off
            // screen give a null view and are skipped.
            for (int i = 0; i < listAdapter.getSelectedItems().size(); i++) {
                int key = listAdapter.getSelectedItems().keyAt(i);
                v = listView.getChildAt(key - listView.getFirstVisiblePosition());
                // Only if the row was not deleted in the meantime
                if (listAdapter.getCount() > key && listAdapter.getItem(key) != null && v != null) {
                    note = listAdapter.getItem(key);
                    listAdapter.restoreDrawable(note, v.findViewById(R.id.card_layout));
                }
            }
            // Both selection stores, the list's checked items and actionMode are reset, so the
            // next long press starts from a clean state.
            selectedNotes.clear();
            listAdapter.clearSelectedItems();
            listView.clearChoices();
            actionMode = null;
            Log.d("Omni Notes", "Closed multiselection contextual menu");
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            prepareActionModeMenu();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every item in the contextual menu leads to the delete confirmation, whatever item
            // was pressed.
            deleteNotes();
            return true;
        }
    }

    private void deleteNotes() {
        // Deletion happens only through the positive button; dismissing the dialog keeps the
        // selection and the action mode.
        new MaterialDialog.Builder(TodoListsActivity.this)
                .content(R.string.delete_todo_confirmation)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        deleteNotesExecute();
                    }
                })
                .build().show();
    }


    private void deleteNotesExecute() {
        Utility.printLog("deleteNotesExecute size=" + getSelectedNotes().size());
        // Removing from the adapter first updates the list at once, before the database rows are
        // deleted in the background.
        listAdapter.remove(getSelectedNotes());
        NotesProcessorDelete task = new NotesProcessorDelete();
        // A copy is passed because onPostExecute and the action mode's destroy callback both clear
        // selectedNotes.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<>(getSelectedNotes()));

        fab_addTodo.setVisibility(View.VISIBLE);
    }


    /**
     * Utility method to select every item, highlighting the visible ones
     */
    private void selectAllNotes() {
        // Only rows currently on screen exist as child views and can be tinted, but every adapter
        // position is marked selected and every note added.
        LinearLayout v;
        for (int i = 0; i < listView.getChildCount(); i++) {
            v = ((LinearLayout) listView.getChildAt(i).findViewById(R.id.card_layout));
            if (v != null) {
                v.setBackgroundColor(getResources().getColor(R.color.list_bg_selected));
            }
        }
        selectedNotes.clear();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            selectedNotes.add(listAdapter.getItem(i));
            listAdapter.addSelectedItem(i);
        }
        prepareActionModeMenu();
        setCabTitle();
    }


    public void toggleSearchLabel(boolean activate) {
        if (activate) {
            // The query is set in bold after the localized "search" label; Html.fromHtml turns the
            // tags into styling.
            searchQueryView.setText(Html.fromHtml(getString(R.string.search) + ":<b> " + searchQuery + "</b>"));
            searchLayout.setVisibility(View.VISIBLE);
            searchCancel.setOnClickListener(v -> toggleSearchLabel(false));
            searchLabelActive = true;
        } else if (searchLabelActive) {
            // The flag is cleared first, so collapsing the action view below, whose listener can
            // call back into this method, does not run the teardown twice.
            searchLabelActive = false;
            AnimationsHelper.expandOrCollapse(searchLayout, activate);
            searchQuery = null;
            // Either returns to the full list by collapsing search and reloading, or leaves the
            // screen when goBackOnToggleSearchLabel was set.
            if (!goBackOnToggleSearchLabel) {
                getIntent().setAction(Intent.ACTION_MAIN);
                if (searchView != null) {
                    MenuItemCompat.collapseActionView(searchMenuItem);
                }
                loadNotes();
            } else {
                onBackPressed();
            }
            goBackOnToggleSearchLabel = false;
            // A VIEW action is cleared so this intent is not handled as a view request again.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                getIntent().setAction(null);
            }
        }
    }


    /**
     * Loads notes off the main thread by calling a database helper method whose name and single
     * argument come in params, then rebuilds the list through initTodos.
     */
    @SuppressWarnings("unchecked")
    public class TodoLoaderTask extends AsyncTask<Object, Void, ArrayList<Note>> {

        private TodoLoaderTask instance;

        private TodoLoaderTask() {
        }

        /**
         * Gets instance of notes task loader, ready for concurrent tasks.
         */
        public TodoLoaderTask getInstance() {

            // If first use
            if (instance == null) {

                instance = new TodoLoaderTask();
            }

            // If already started
            else {

                // If it's still running, cancels it
                if (instance.getStatus() == Status.RUNNING && !instance.isCancelled()) {
                    instance.cancel(true);
                }

                // If it's pending, reuses it
                else if (instance.getStatus() == Status.PENDING) {
                    return instance;
                }

                instance = new TodoLoaderTask();
            }

            return instance;
        }

        @Override
        protected ArrayList<Note> doInBackground(Object... params) {
            ArrayList<Note> notes = new ArrayList<>();

            String methodName = params[0].toString();
            Object methodArgs = params[1];

            // Selects the query to use
            DbHelperTodo db = DbHelperTodo.getInstance();
            // A null argument returns an empty list without touching the database, and the list
            // then shows its empty view.
            if (methodArgs == null) {
                return notes;

                // Or builds it dynamically according to parameters passed
            } else {

                Class[] paramClass = new Class[1];
                // getDeclaredMethod matches parameter types exactly, so the helper must declare a
                // one-argument method of the argument's runtime class; for true this is Boolean,
                // not boolean. Any reflection or database error is logged, and the notes list as
                // it stands at that point is returned.
                paramClass[0] = methodArgs.getClass();
                try {
                    Utility.printLog("navigation methodName=" + methodName);
                    Method method = db.getClass().getDeclaredMethod
                            (methodName, paramClass);
                    notes = (ArrayList) method.invoke(db, paramClass[0].cast(methodArgs));
                } catch (Exception e) {
                    Log.e("CheckListView", "Error retrieving notes", e);
                }
                return notes;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Note> notes) {
            super.onPostExecute(notes);
            initTodos(notes);
        }

    }

    private void initTodos(ArrayList<Note> notes) {
        int layoutRes;
        // The expanded card layout is the default when the preference is not set.
        if (prefs.getBoolean("expanded_view", true)) {
            layoutRes = R.layout.note_layout_expanded;
        } else {
            layoutRes = R.layout.note_layout;
        }

        // Initialization of listView
        listAdapter = new NoteAdapter(this, layoutRes, notes);

        // A row is inflated once only to build a view holder; this view is never added to the
        // list.
        View noteLayout = LayoutInflater.from(this).inflate(layoutRes, null, false);
        noteViewHolder = new NoteViewHolder(noteLayout);


        // Sets the adapter
        listView.setAdapter(listAdapter);

        // Empty list indicator
        if (notes.size() == 0) {
            listView.setEmptyView(empyListItem);
        }

        // ListView fade-in
        ViewCompat.animate(listView).setDuration(getResources().getInteger(R.integer.list_view_fade_anim)).alpha(1);
    }

    public class NotesProcessorDelete extends AsyncTask<List<Note>, Void, Void> {

        @Override
        protected Void doInBackground(List<Note>... params) {
            // This reads the copy of the selection passed in params, so later changes to the
            // shared selection list do not affect which notes are deleted.
            List<Note> notes = params[0];

            Utility.printLog("NotesProcessorDelete size=" + notes.size());

            DbHelperTodo db = DbHelperTodo.getInstance();
            for (Note note : notes) {
                boolean del = db.deleteNote(note);

                Utility.printLog("NotesProcessorDelete size=" + note.getTitle());
                Utility.printLog("NotesProcessorDelete isDelete=" + del);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Clears the selection and closes the action mode after the database work, then shows
            // a toast and reloads from the database so the list matches what was stored.
            selectedNotes.clear();
            listView.clearChoices();
            finishActionMode();

            if (listAdapter.getCount() == 0) {
                listView.setEmptyView(empyListItem);
            }

            Toast.makeText(TodoListsActivity.this, R.string.todo_deleted, Toast.LENGTH_LONG).show();

            loadNotes();
        }
    }

}
