/*
 * Covers an exhibitor account: logging in as one of its users, creating a user, exporting leads,
 * saving scanned badges as leads, deleting leads and logging out. loginAs logs in with the
 * account's credentials, taps a user row by real name and returns the started MainActivity. tab
 * selects a bottom-navigation item and returns the fragment in contentLayout once it has a view.
 * Tests combine the two to reach the scan, prospects and settings tabs.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.activity.CreateProfileActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.LeadDetailActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SelectExhibitorUserActivity;
import com.obvilio.mobile.onsitecheckpoint.fragments.MainScanFragment;
import com.obvilio.mobile.onsitecheckpoint.fragments.ProspectsFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** An exhibitor's users and their leads. */
public class ExhibitorJobsTest extends JobTest {

    /**
     * The login helper returns the user chooser; Host.next returns the activity that tapping the
     * row started.
     */
    private MainActivity loginAs(String realName) {
        SelectExhibitorUserActivity users = login("exhibitor", "booth42");
        row(users, R.id.mRecyclerView, realName).performClick();
        return Host.next(users);
    }

    /**
     * Waits for both the fragment and its view, because callers look up views on it right away.
     */
    private static Fragment tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationMain)).setSelectedItemId(item);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentLayout) != null
                && main.getSupportFragmentManager().findFragmentById(R.id.contentLayout).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    @Test
    public void pickedUserIsLoggedIn() {
        MainActivity main = loginAs("Bo Lind");
        assertEquals("ExhibitorUser", main.getUserData().getUserType());
        // The stored hash is the Base64 of "user:password" with NO_WRAP, so it carries no line
        // break.
        assertEquals(Base64.encodeToString("bo@acme.test:bo-pass".getBytes(), Base64.NO_WRAP), main.getUserData().getHash());
        assertTrue(main.isLogin());
    }

    @Test
    public void newUserIsCheckedAddedAndLoggedIn() {
        SelectExhibitorUserActivity users = login("exhibitor", "booth42");
        users.findViewById(R.id.createNewUserBtn).performClick();
        CreateProfileActivity profile = Host.next(users);
        assertShows(profile.findViewById(R.id.companyTextView), "Acme Tools");
        ((EditText) profile.findViewById(R.id.firstNameEditText)).setText("Cia");
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText(" ");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("cia@acme.test");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals(profile.getString(R.string.please_in_put_correct_data), dialogMessage());
        dialog().dismiss();
        ((EditText) profile.findViewById(R.id.lastNameEditText)).setText("Ek");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("cia@acme");
        profile.findViewById(R.id.saveBtn).performClick();
        assertEquals(profile.getString(R.string.please_in_put_correct_data), dialogMessage());
        assertEquals(null, nextScreen(profile));
        dialog().dismiss();

        ((EditText) profile.findViewById(R.id.emailEditText)).setText("cia.ek.of.the.sales.team.at.the.north.entrance@acme.test");
        profile.findViewById(R.id.saveBtn).performClick();
        MainActivity main = Host.next(profile);
        assertEquals("cia.ek.of.the.sales.team.at.the.north.entrance@acme.test", main.getUserData().getUserName());
        assertEquals(Base64.encodeToString((main.getUserData().getUserName() + ":" + main.getUserData().getPassword()).getBytes(),
                Base64.NO_WRAP), main.getUserData().getHash());
        assertEquals("ExhibitorUser", main.getUserData().getUserType());
        assertEquals("Cia Ek", main.getUserData().getRealName());
    }

    @Test
    public void leadsAreExportedOrTheFailureSaid() throws Exception {
        SelectExhibitorUserActivity users = login("exhibitor", "booth42");
        // Exporting from the user chooser shows success and writes leads-exhibitor.csv with four
        // lines.
        users.findViewById(R.id.exportBtn).performClick();
        assertEquals(users.getString(R.string.success), dialogMessage());
        List<String> csv = Files.readAllLines(new File(server.outputDir().toFile(), "leads-exhibitor.csv").toPath());
        assertEquals(4, csv.size());
        dialog().dismiss();

        MainActivity main = loginAs("Anna Berg");
        Fragment prospects = tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Sara Karlsson");
        // Exporting from the prospects tab is followed by a tab switch; once the server is
        // stopped, the same export shows something_wrong.
        prospects.getView().findViewById(R.id.exportBtn).performClick();
        leaveForTab(main, R.id.actionSetting);
        prospects = tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Sara Karlsson");
        server.stop();
        prospects.getView().findViewById(R.id.exportBtn).performClick();
        assertEquals(main.getString(R.string.something_wrong), dialogMessage());
    }

    @Test
    public void scannedBadgeIsSavedAsALead() throws Exception {
        MainActivity main = loginAs("Anna Berg");
        MainScanFragment scan = (MainScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        Host.waitFor(() -> scan.qrReaderMain != null && scan.qrReaderMain.isCameraRunning());
        Host.showQrCode(scan.qrReaderMain, "id000104");
        TextView status = scan.getView().findViewById(R.id.statusTextView);
        Host.waitFor(() -> status.getText().length() > 0);
        // A scanned badge saved as a lead shows in green with the pass sound and then appears on
        // the prospects tab.
        assertEquals("Lars Nilsson saved as a lead", status.getText().toString());
        assertEquals(Color.parseColor("#61A648"), status.getCurrentTextColor());
        assertEquals(Host.sound(R.raw.pass_sound), Host.sounds.get(0));

        tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Lars Nilsson");
    }

    @Test
    public void scannedTextIsCutAtItsPipeAndSentAsItIsOtherwise() throws Exception {
        MainActivity main = loginAs("Anna Berg");
        MainScanFragment scan = (MainScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        Host.waitFor(() -> scan.qrReaderMain != null && scan.qrReaderMain.isCameraRunning());
        // Only the part before the first pipe is shown as the scan result, and the name after it
        // appears in the status.
        Host.showQrCode(scan.qrReaderMain, "id000108|Emma Holm|Tech Weekly");
        TextView status = scan.getView().findViewById(R.id.statusTextView);
        Host.waitFor(() -> status.getText().length() > 0);
        assertEquals("Emma Holm saved as a lead", status.getText().toString());
        assertShows(scan.getView().findViewById(R.id.scanResultTextView), "id000108");
        Host.waitFor(() -> scan.getView().findViewById(R.id.statusLayout).getVisibility() == android.view.View.GONE);

        // A code with no pipe is sent whole; here the answer is wrong_code, and the full text
        // stays as the scan result.
        Host.showQrCode(scan.qrReaderMain, "https://badges.example.test/card/id000108");
        assertEquals(main.getString(R.string.wrong_code), dialogMessage());
        assertShows(scan.getView().findViewById(R.id.scanResultTextView), "https://badges.example.test/card/id000108");
    }

    @Test
    public void deletedLeadLeavesTheList() {
        MainActivity main = loginAs("Anna Berg");
        ProspectsFragment prospects = (ProspectsFragment) tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Karin Andersson").performClick();
        // Tapping a lead row records its id, "2", as the delete id; the bottom sheet's delete then
        // shows success and leaves one row.
        assertEquals("2", prospects.getDeleteId());
        prospects.getBottomSheetDialog().findViewById(R.id.menuBottomDelete).performClick();
        assertEquals(main.getString(R.string.success), dialogMessage());
        assertEquals(Arrays.asList("Sara Karlsson"), rows(main.findViewById(R.id.mRecyclerView)));
    }

    @Test
    public void leadOpensAndIsDeleted() {
        MainActivity main = loginAs("Anna Berg");
        tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Karin Andersson").performClick();
        LeadDetailActivity detail = Host.next(main);
        row(detail, R.id.mRecyclerView, "Daily News");
        assertTrue(rows(detail.findViewById(R.id.mRecyclerView)).contains("karin.andersson@dailynews.test"));

        detail.findViewById(R.id.deleteBtn).performClick();
        // Delete asks remove_this_person, the negative button confirms it, and the detail screen
        // finishes.
        assertEquals(detail.getString(R.string.remove_this_person), dialogMessage());
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(detail::isFinishing);

        // Switching tabs away and back reloads the list, which no longer holds the deleted lead.
        tab(main, R.id.actionSetting);
        tab(main, R.id.actionStatistuic);
        row(main, R.id.mRecyclerView, "Sara Karlsson");
        assertFalse(rows(main.findViewById(R.id.mRecyclerView)).contains("Karin Andersson"));
    }

    @Test
    public void exhibitorUserLogsOut() {
        MainActivity main = loginAs("Anna Berg");
        Fragment settings = tab(main, R.id.actionSetting);
        settings.getView().findViewById(R.id.logoutLayout).performClick();
        // Logout first asks logout_dialog and stays logged in. The negative button logs out,
        // clears the user data and leads to LoginActivity.
        assertEquals(main.getString(R.string.logout_dialog), dialogMessage());
        assertTrue(main.isLogin());
        ((android.support.v7.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> !main.isLogin());
        assertEquals(null, main.getUserData());
        assertTrue(Host.next(main) instanceof LoginActivity);
    }
}
