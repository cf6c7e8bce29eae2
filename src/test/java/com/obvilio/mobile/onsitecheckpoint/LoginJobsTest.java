/*
 * Runs the login screen end to end against the event server that JobTest starts for each test.
 * Password logins are typed in and clicked. QR logins show the Base64 of user:password as a QR
 * code to the scanner's camera through Host.showQrCode. Each test follows the started screens with
 * Host.next and checks their stored user data, their lists or the dialog message shown. The last
 * test checks that the scanner stops and restarts its camera as the screen pauses and resumes.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.QrRegisterActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SelectExhibitorUserActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SelectProjectActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.LoginData;
import com.obvilio.mobile.onsitecheckpoint.utils.CustomQREader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.EventServer;

/** Password login and QR login. */
public class LoginJobsTest extends JobTest {

    @Test
    public void organizerLogsInAndSeesItsProjects() {
        // The spaces around the user and the password are expected to be trimmed: the stored name
        // is "organizer" and the hash is Base64 of "organizer:checkpoint" with no line breaks.
        SelectProjectActivity projects = login(" organizer", "checkpoint ");
        assertTrue(projects.isLogin());
        assertEquals("organizer", projects.getUserData().getUserName());
        assertEquals("Organizer", projects.getUserData().getUserType());
        assertEquals(Base64.encodeToString("organizer:checkpoint".getBytes(), Base64.NO_WRAP),
                projects.getUserData().getHash());
        // row waits until the list shows the text and fails after 10 seconds otherwise, so these
        // two lines are the assertions.
        row(projects, R.id.my_recycler_view, "Spring Trade Fair");
        row(projects, R.id.my_recycler_view, "Autumn Expo");
    }

    @Test
    public void exhibitorLogsInToPickItsUser() {
        SelectExhibitorUserActivity users = login("exhibitor", "booth42");
        // The login answer is read from the "data" extra of the user screen's intent.
        LoginData data = users.getIntent().getParcelableExtra("data");
        assertEquals("Exhibitor", data.getUser().getUserType());
        assertShows(users.findViewById(R.id.companyTextView), "Acme Tools");
        row(users, R.id.mRecyclerView, "Anna Berg");
        // Unlike the organizer path, the exhibitor path is expected to leave the login flag unset.
        assertTrue(!users.isLogin());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.usernameEditText)).setText("organizer");
        ((TextView) login.findViewById(R.id.passwordEditText)).setText("not-the-password-of-the-organizer-of-the-autumn-expo");
        login.findViewById(R.id.loginBtn).performClick();
        // A refusal shows the wrong-username message, leaves the button usable for another try and
        // starts no screen.
        assertEquals(login.getString(R.string.wrong_username), dialogMessage());
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
        assertEquals(null, nextScreen(login));
    }

    /**
     * Each call opens a fresh login screen, so it can be used again once an earlier scanner has
     * been left.
     */
    private QrRegisterActivity openQrScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qrBtn).performClick();
        return Host.next(login);
    }

    /**
     * The QR text has the same Base64 user:password form as the stored hash.
     */
    private static void show(QrRegisterActivity screen, String user, String password) throws Exception {
        CustomQREader reader = ReflectionHelpers.getField(screen, "qrReader");
        Host.showQrCode(reader, Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP));
    }

    @Test
    public void qrLoginOpensTheScreenOfTheUserType() throws Exception {
        QrRegisterActivity scanner = openQrScreen();
        show(scanner, "exhibitor", "booth42");
        SelectExhibitorUserActivity users = Host.next(scanner);
        row(users, R.id.mRecyclerView, "Bo Lind");

        // The first scanner has already led away, so the second login needs a new one.
        scanner = openQrScreen();
        show(scanner, "organizer", "checkpoint");
        SelectProjectActivity projects = Host.next(scanner);
        row(projects, R.id.my_recycler_view, "Autumn Expo");
        assertTrue(projects.isLogin());
    }

    @Test
    public void qrCodeScansAgainAfterAFailureOrARefusal() throws Exception {
        QrRegisterActivity scanner = openQrScreen();
        // With the server down the first scan fails. The test waits for the dialog to close, then
        // starts a new server in the field so the @After stop still ends it.
        server.stop();
        show(scanner, "organizer", "checkpoint");
        Host.waitFor(() -> !dialog().isShowing());
        server = EventServer.start();
        show(scanner, "organizer", "wrong");
        // A wrong password in the QR code gives its own wrong-code message.
        assertEquals(scanner.getString(R.string.wrong_qr_code), dialogMessage());
        show(scanner, "organizer", "checkpoint");
        // The condition holds at once, so only one 10 ms looper step runs. No screen may start
        // while the refusal dialog is still up.
        Host.waitFor(() -> true, 500);
        assertEquals(null, nextScreen(scanner));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative button closes the dialog, the same code is scanned again and must now
        // lead to the project list.
        Host.waitFor(() -> !dialog().isShowing());
        show(scanner, "organizer", "checkpoint");
        Activity projects = Host.next(scanner);
        assertTrue(projects instanceof SelectProjectActivity);
    }

    @Test
    public void qrScreenFreesTheCameraWhileAway() {
        // setup leaves the screen resumed with the camera running; the checks below need pause to
        // stop it and resume to start it again.
        ActivityController<QrRegisterActivity> screen = Robolectric.buildActivity(QrRegisterActivity.class).setup();
        CustomQREader reader = ReflectionHelpers.getField(screen.get(), "qrReader");
        screen.pause();
        assertFalse(reader.isCameraRunning());
        screen.resume();
        assertTrue(reader.isCameraRunning());
    }
}
