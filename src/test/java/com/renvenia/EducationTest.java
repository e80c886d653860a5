package com.renvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.utilities.SessionManager;
import com.norvinex.AppTest;
import com.norvinex.LoginSignupActivity;
import com.norvinex.HomeTest;
import com.norvinex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The education jobs: CBSE and course catalogues down to a lesson video, following a discipline, conversations. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends AppTest {

    private static final String PHONE = "+919876543210";

    @Test
    public void cbseClassSubjectChapterLessonVideo() throws Exception {
        Intent intent = openTile("CBSE");
        assertEquals("1", intent.getStringExtra("ID"));
        ClassSubjectsActivity classes = Robolectric.buildActivity(ClassSubjectsActivity.class, intent).setup().get();
        ListView classList = classes.findViewById(R.id.imageListview);
        ListView subjects = classes.findViewById(R.id.discriptionListview);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals(2, classList.getAdapter().getCount()); // Class XI is not active
        assertEquals(2, subjects.getAdapter().getCount());
        click(classList, 1);
        assertEquals("Social Science", rowText(subjects, 1, R.id.textView));
        click(subjects, 0);

        intent = waitForStarted(classes, SubjectChapters.class);
        assertEquals("103", intent.getStringExtra("ID"));
        SubjectChapters chapters = Robolectric.buildActivity(SubjectChapters.class, intent).setup().get();
        ListView chapterList = chapters.findViewById(R.id.chapters_list);
        waitFor(() -> chapterList.getAdapter() != null);
        assertEquals("Real Numbers", rowText(chapterList, 0, R.id.selectorListItem));
        click(chapterList, 0);

        intent = waitForStarted(chapters, ChapterLessonsActivity.class);
        ChapterLessonsActivity lessons = Robolectric.buildActivity(ChapterLessonsActivity.class, intent).setup().get();
        ListView lessonList = lessons.findViewById(R.id.chapters_list);
        waitFor(() -> lessonList.getAdapter().getCount() == 1);
        assertEquals("Euclid's Division Lemma", rowText(lessonList, 0, R.id.selectorListItem));
        click(lessonList, 0);
        quickAction(0); // Watch video
        Intent video = shadowOf(lessons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:edu0rn00306", video.getDataString());
    }

    @Test
    public void engineeringCourseDisciplineSubjectChapter() throws Exception {
        Intent intent = openTile("ENGINEERING");
        EngineeringCourcesActivity courses = Robolectric.buildActivity(EngineeringCourcesActivity.class, intent).setup().get();
        ListView disciplines = courses.findViewById(R.id.chapters_list);
        waitFor(() -> disciplines.getAdapter() != null);
        assertEquals(2, disciplines.getAdapter().getCount());
        click(disciplines, 0);

        intent = waitForStarted(courses, EngineeringSubjectsActivity.class);
        assertEquals("Computer Science", intent.getStringExtra("NAME"));
        EngineeringSubjectsActivity subjects = Robolectric.buildActivity(EngineeringSubjectsActivity.class, intent).setup().get();
        ListView subjectList = subjects.findViewById(R.id.chapters_list);
        waitFor(() -> subjectList.getAdapter() != null);
        assertEquals("Operating Systems", rowText(subjectList, 1, R.id.selectorListItem));
        click(subjectList, 0);

        intent = waitForStarted(subjects, EngineeringChaptersActivity.class);
        EngineeringChaptersActivity chapters = Robolectric.buildActivity(EngineeringChaptersActivity.class, intent).setup().get();
        ListView chapterList = chapters.findViewById(R.id.chapters_list);
        waitFor(() -> chapterList.getAdapter().getCount() == 2);
        assertEquals("Trees", rowText(chapterList, 1, R.id.selectorListItem));
        click(chapterList, 1);
        quickAction(0);
        assertEquals("vnd.youtube:edu0ds00602", shadowOf(chapters).getNextStartedActivity().getDataString());

        // A conversation needs a login: the prompt leads to the login screen.
        click(chapterList, 1);
        quickAction(1);
        confirmLoginPrompt(chapters);
        login();
        click(chapterList, 1);
        quickAction(1);
        intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ConversationChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("602", intent.getStringExtra("ID"));
    }

    @Test
    public void followADisciplineWithACollegeThenSeeTheFollowers() throws Exception {
        login();
        EngineeringCourcesActivity courses = openDisciplines();
        ListView disciplines = courses.findViewById(R.id.chapters_list);
        disciplines.getAdapter().getView(1, null, disciplines).findViewById(R.id.follow).performClick();
        Intent intent = waitForStarted(courses, SelectCollegeActivity.class);
        assertEquals("402", intent.getStringExtra("Disciplineid"));
        assertEquals("10", intent.getStringExtra("SubServiceid"));

        SelectCollegeActivity select = Robolectric.buildActivity(SelectCollegeActivity.class, intent).setup().get();
        select.findViewById(R.id.college_name).performClick();
        Intent search = waitForStarted(select, SearchAddressGooglePlacesActivity.class);
        SearchAddressGooglePlacesActivity places = Robolectric.buildActivity(SearchAddressGooglePlacesActivity.class, search).setup().get();
        EditText box = places.findViewById(R.id.search_place);
        box.setText("iit bombay");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = places.findViewById(R.id.places_list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        shadowOf(select).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("IIT Bombay", ((TextView) select.findViewById(R.id.college_name)).getText().toString());
        select.findViewById(R.id.follow).performClick();
        waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        disciplines.getAdapter().getView(1, null, disciplines).findViewById(R.id.followers).performClick();
        intent = waitForStarted(courses, FollowersActivity.class);
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, intent).setup().get();
        ListView list = followers.findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Asha", rowText(list, 0, R.id.name));
        assertEquals("IIT Bombay", rowText(list, 0, R.id.ifsc));
    }

    @Test
    public void followWithoutACollegeIsRefused() throws Exception {
        login();
        EngineeringCourcesActivity courses = openDisciplines();
        ListView disciplines = courses.findViewById(R.id.chapters_list);
        disciplines.getAdapter().getView(0, null, disciplines).findViewById(R.id.follow).performClick();
        SelectCollegeActivity select = Robolectric.buildActivity(SelectCollegeActivity.class,
                waitForStarted(courses, SelectCollegeActivity.class)).setup().get();
        select.findViewById(R.id.follow).performClick();
        assertEquals("Please select your college name", alertMessage());
        assertFalse(select.isFinishing());
    }

    @Test
    public void followersNeedALogin() throws Exception {
        EngineeringCourcesActivity courses = openDisciplines();
        ListView disciplines = courses.findViewById(R.id.chapters_list);
        disciplines.getAdapter().getView(0, null, disciplines).findViewById(R.id.followers).performClick();
        Intent intent = waitForStarted(courses, FollowersActivity.class);
        FollowersActivity followers = Robolectric.buildActivity(FollowersActivity.class, intent).setup().get();
        confirmLoginPrompt(followers);
        assertNull(((ListView) followers.findViewById(R.id.list_items)).getAdapter());
    }

    @Test
    public void conversationReplyAndReplyToTheReply() throws Exception {
        login();
        ConversationChatActivity chat = rationalNumbersChat();
        ListView conversations = post(chat, "What is a rational number?");
        assertEquals("What is a rational number?", rowText(conversations, 0, R.id.user_comment));
        assertEquals("Asha", rowText(conversations, 0, R.id.user_name));
        conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.replay).performClick();

        Intent intent = waitForStarted(chat, ConversationReplayActivity.class);
        assertEquals("301", intent.getStringExtra("MODULE_ID"));
        ConversationReplayActivity replies = Robolectric.buildActivity(ConversationReplayActivity.class, intent).setup().get();
        ListView replyList = post(replies, "p/q with q not zero");
        replyList.getAdapter().getView(0, null, replyList).findViewById(R.id.replay).performClick();

        intent = waitForStarted(replies, ReplayReplayActivity.class);
        ReplayReplayActivity nested = Robolectric.buildActivity(ReplayReplayActivity.class, intent).setup().get();
        ListView nestedList = post(nested, "Thanks!");
        assertEquals("Thanks!", rowText(nestedList, 0, R.id.user_comment));

        // The conversation counts its reply.
        ConversationChatActivity again = rationalNumbersChat();
        ListView list = again.findViewById(R.id.chat_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", rowText(list, 0, R.id.replay_count));
    }

    @Test
    public void postingWithoutALoginShowsTheServerError() throws Exception {
        login();
        ConversationChatActivity chat = rationalNumbersChat();
        server.accounts.get(PHONE).password = "changed"; // on another device: this session's login is no longer valid
        ((EditText) chat.findViewById(R.id.editEmojicon)).setText("Hello");
        chat.findViewById(R.id.submit_button).performClick();
        assertEquals("Please login to join the conversation.", alertMessage());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
    }

    /** Education home: the tile with this name, and the intent it starts. */
    private static Intent openTile(String name) throws Exception {
        EducationActivity home = HomeTest.openTile(com.norvinex.MyAppsFragment.class, "DiyoEdu", EducationActivity.class);
        ViewGroup tiles = home.findViewById(R.id.education_apps);
        waitFor(() -> tiles.getChildCount() > 0);
        int count = 0;
        View found = null;
        for (int r = 0; r < tiles.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) tiles.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                count++;
                TextView label = row.getChildAt(i).findViewById(R.id.service_name);
                if (label.getText().toString().equals(name)) {
                    found = row.getChildAt(i);
                }
            }
        }
        assertEquals(5, count); // MEDICAL is not active
        found.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** CBSE → Class IX → Mathematics → Number Systems → the lesson Rational Numbers → Conversation. */
    private static ConversationChatActivity rationalNumbersChat() throws Exception {
        ClassSubjectsActivity classes = Robolectric.buildActivity(ClassSubjectsActivity.class, openTile("CBSE")).setup().get();
        ListView subjects = classes.findViewById(R.id.discriptionListview);
        waitFor(() -> subjects.getAdapter() != null);
        click(subjects, 0);
        SubjectChapters chapters = Robolectric.buildActivity(SubjectChapters.class, waitForStarted(classes, SubjectChapters.class)).setup().get();
        ListView chapterList = chapters.findViewById(R.id.chapters_list);
        waitFor(() -> chapterList.getAdapter() != null);
        click(chapterList, 0);
        ChapterLessonsActivity lessons = Robolectric.buildActivity(ChapterLessonsActivity.class,
                waitForStarted(chapters, ChapterLessonsActivity.class)).setup().get();
        ListView lessonList = lessons.findViewById(R.id.chapters_list);
        waitFor(() -> lessonList.getAdapter().getCount() == 3);
        click(lessonList, 0);
        quickAction(1);
        Intent intent = waitForStarted(lessons, ConversationChatActivity.class);
        assertEquals("301", intent.getStringExtra("ID"));
        return Robolectric.buildActivity(ConversationChatActivity.class, intent).setup().get();
    }

    private static EngineeringCourcesActivity openDisciplines() throws Exception {
        EngineeringCourcesActivity courses = Robolectric.buildActivity(EngineeringCourcesActivity.class,
                openTile("ENGINEERING")).setup().get();
        ListView disciplines = courses.findViewById(R.id.chapters_list);
        waitFor(() -> disciplines.getAdapter() != null);
        return courses;
    }

    private ListView post(Activity screen, String text) throws Exception {
        ListView list = screen.findViewById(R.id.chat_list);
        ((EditText) screen.findViewById(R.id.editEmojicon)).setText(text);
        screen.findViewById(R.id.submit_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    private void login() {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager session = SessionManager.getInstance();
        session.storeUserMobile(PHONE);
        session.storeUserPassword("secret");
        session.storeUserName("Asha");
        session.setIsLogin(true);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps an item of the quick-action popup the last row tap opened. */
    private static void quickAction(int index) {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(index).performClick();
    }

    /** Taps OK on the "Login/Signup" prompt, which leads to the login screen. */
    private static void confirmLoginPrompt(Activity screen) throws Exception {
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(screen, LoginSignupActivity.class);
    }

    private static Intent waitForStarted(Activity from, Class<?> target) throws Exception {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static String alertMessage() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
