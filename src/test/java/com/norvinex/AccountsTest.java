package com.norvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.utilities.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvinex.server.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The account jobs, each started from the home screen: sign-up with the SMS code, login, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    private static final String PHONE = "+919876543210";

    @Test
    public void signUpWithAReferralAndActivateWithTheSmsCode() throws Exception {
        String inviter = "+919800000002";
        server.accounts.create(inviter, "secret", "Ravi", "ravi@example.com").active = true;
        LoginSignupActivity screen = openLoginSignup();
        type(screen, R.id.signup_name, "Asha");
        type(screen, R.id.signup_email, "asha@example.com");
        type(screen, R.id.signup_country_code, "91");
        type(screen, R.id.signup_phone, "9876543210");
        type(screen, R.id.signup_password, "secret");
        type(screen, R.id.signup_referral, "9800000002"); // the inviter's number as ten digits
        screen.findViewById(R.id.signup).performClick();
        Intent otpIntent = waitForStarted(screen, OTPVerifyActivity.class);
        assertEquals(PHONE, otpIntent.getStringExtra("PHONE"));
        assertEquals("India", otpIntent.getStringExtra("CNAME"));
        Accounts.Account account = server.accounts.get(PHONE);
        assertFalse(account.active);

        OTPVerifyActivity otp = Robolectric.buildActivity(OTPVerifyActivity.class, otpIntent).setup().get();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsPdu("diyo code " + account.otp + " is your verification code")});
        sms.putExtra("format", "3gpp");
        otp.sendOrderedBroadcast(sms, null);
        waitForStarted(otp, MainActivity.class);
        assertTrue(account.active);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("Asha", SessionManager.getInstance().getUserName());
        // The new account is in the inviter's My Team (GetMyTeam, as MyTeamActivity asks it on the inviter's phone).
        JSONObject team = com.lanbefen.RechargeTest.call("GetMyTeam", com.lanbefen.RechargeTest.user(inviter), false);
        assertEquals("[{\"name\":\"Asha\",\"phone\":\"" + PHONE + "\"}]", team.getJSONArray("team").toString());
    }

    @Test
    public void wrongCodeDoesNotActivate() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").otp = "4321";
        Intent intent = new Intent().putExtra("NAME", "Asha").putExtra("PHONE", PHONE).putExtra("PASSWORD", "secret");
        OTPVerifyActivity otp = Robolectric.buildActivity(OTPVerifyActivity.class, intent).setup().get();
        type(otp, R.id.verification_code, "1234");
        otp.findViewById(R.id.submit).performClick();
        assertEquals("Invalid verification code.", waitForAlert());
        assertFalse(server.accounts.get(PHONE).active);
    }

    @Test
    public void loginWithTheRightPassword() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        LoginSignupActivity screen = openLoginSignup();
        Intent home = login(screen, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.login_signup_layout).getVisibility());
        assertEquals("Asha", main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServerError() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        LoginSignupActivity screen = openLoginSignup();
        type(screen, R.id.login_country_code, "91");
        type(screen, R.id.login_phone, "9876543210");
        type(screen, R.id.login_password, "guess");
        screen.findViewById(R.id.login).performClick();
        assertEquals("Invalid phone number or password.", waitForAlert());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        LoginSignupActivity screen = openLoginSignup();
        ForgotPasswordActivity forgot = openForgotPassword(screen).get();
        type(forgot, R.id.et_country_code, "91");
        type(forgot, R.id.et_mobile_num, "9876543210");
        forgot.findViewById(R.id.send_otp).performClick();
        waitFor(() -> forgot.findViewById(R.id.otp_layout).getVisibility() == View.VISIBLE);
        type(forgot, R.id.et_otp, server.accounts.get(PHONE).otp);
        forgot.findViewById(R.id.verify_otp).performClick();
        waitFor(() -> forgot.findViewById(R.id.reset_password_layout).getVisibility() == View.VISIBLE);
        type(forgot, R.id.et_password, "newpass");
        type(forgot, R.id.et_confirm_password, "newpass");
        forgot.findViewById(R.id.reset_password).performClick();
        waitFor(forgot::isFinishing);

        login(screen, "newpass");
        assertEquals("newpass", server.accounts.get(PHONE).password);
    }

    @Test
    public void leavingForgotPasswordStopsItsSmsReceiver() throws Exception {
        ActivityController<ForgotPasswordActivity> forgot = openForgotPassword(openLoginSignup());
        forgot.get().onBackPressed();
        forgot.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));
    }

    @Test
    public void turningWhileTheCodeIsSentClosesTheWaitDialog() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        ActivityController<ForgotPasswordActivity> forgot = openForgotPassword(openLoginSignup());
        type(forgot.get(), R.id.et_country_code, "91");
        type(forgot.get(), R.id.et_mobile_num, "9876543210");
        ShadowPausedAsyncTask.overrideExecutor(request -> { });          // the request is still running
        forgot.get().findViewById(R.id.send_otp).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        forgot.recreate();
        assertFalse(wait.isShowing());
    }

    /** Login, turned while logging in: the first screen's wait dialog goes with it, and the new one logs in. */
    @Test
    public void turningWhileLoggingInClosesTheWaitDialog() throws Exception {
        server.accounts.create(PHONE, "secret", "Asha", "asha@example.com").active = true;
        ActivityController<LoginSignupActivity> screen = startLoginSignup();
        List<Runnable> requests = holdRequests();      // the requests are still running
        type(screen.get(), R.id.login_country_code, "91");
        type(screen.get(), R.id.login_phone, "9876543210");
        type(screen.get(), R.id.login_password, "secret");
        screen.get().findViewById(R.id.login).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        requests.remove(0).run();                                      // the token comes; the login is sent
        waitFor(() -> requests.size() == 1);
        screen.recreate();
        assertFalse(wait.isShowing());
        releaseRequests(requests);
        login(screen.get(), "secret");
    }

    /** Sign-up, turned while signing up: the first screen's wait dialog goes with it, and the new one signs up. */
    @Test
    public void turningWhileSigningUpClosesTheWaitDialog() throws Exception {
        ActivityController<LoginSignupActivity> screen = startLoginSignup();
        List<Runnable> requests = holdRequests();      // the request is still running
        type(screen.get(), R.id.signup_name, "Asha");
        type(screen.get(), R.id.signup_email, "asha@example.com");
        type(screen.get(), R.id.signup_country_code, "91");
        type(screen.get(), R.id.signup_phone, "9876543210");
        type(screen.get(), R.id.signup_password, "secret");
        screen.get().findViewById(R.id.signup).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        screen.recreate();
        assertFalse(wait.isShowing());
        releaseRequests(requests);
        screen.get().findViewById(R.id.signup).performClick();          // the form kept what was typed
        assertEquals(PHONE, waitForStarted(screen.get(), OTPVerifyActivity.class).getStringExtra("PHONE"));
    }

    @Test
    public void tokenRefreshReachesTheServerWhenLoggedIn() throws Exception {
        Accounts.Account account = server.accounts.create(PHONE, "secret", "Asha", "asha@example.com");
        account.active = true;
        SessionManager.createInstance(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().storeUserMobile(PHONE);
        SessionManager.getInstance().storeUserPassword("secret");
        SessionManager.getInstance().setIsLogin(true);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(account.registerId));
    }

    /** Login/Signup's "forgot password" link. */
    private ActivityController<ForgotPasswordActivity> openForgotPassword(LoginSignupActivity screen) throws Exception {
        screen.findViewById(R.id.tv_forgot_password).performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, waitForStarted(screen, ForgotPasswordActivity.class)).setup();
    }

    /** The program's start: the home screen's Login/Signup button. */
    private LoginSignupActivity openLoginSignup() throws Exception {
        return startLoginSignup().get();
    }

    /** The same, kept as a controller to turn the screen. */
    private ActivityController<LoginSignupActivity> startLoginSignup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_login_signup).performClick();
        Intent intent = waitForStarted(main, LoginSignupActivity.class);
        return Robolectric.buildActivity(LoginSignupActivity.class, intent).setup();
    }

    private Intent login(LoginSignupActivity screen, String password) throws Exception {
        type(screen, R.id.login_country_code, "91");
        type(screen, R.id.login_phone, "9876543210");
        type(screen, R.id.login_password, password);
        screen.findViewById(R.id.login).performClick();
        Intent home = waitForStarted(screen, MainActivity.class);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals(PHONE, SessionManager.getInstance().getUserMobile());
        return home;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent waitForStarted(Activity from, Class<?> target) throws Exception {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static String waitForAlert() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** An SMS-DELIVER PDU (3GPP) from a short sender, with the text in UCS-2. */
    private static byte[] smsPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00};
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
