/*
 * Drives an organizer's main screen through badge scanning, name search, custom-code search, live
 * statistics, the attendee list with its bottom sheet of actions, and an offline start. The
 * assertions cover texts, colors, sounds, started intents and files the shared server writes. Each
 * test builds the screen with OrganizerJobsTest.organizerMain for a named project. The search
 * pages are reached by paging the ViewPager and the statistics by the bottom navigation. The
 * status helper reads one status message, then waits for it to fade, so back-to-back scans each
 * see their own text.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.StatisticDetailActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.base.User;
import com.obvilio.mobile.onsitecheckpoint.fragments.MainScanFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Scanning, searching, statistics and the attendee list of an organizer. */
public class CheckpointJobsTest extends JobTest {

    /**
     * The cast throws if the fragment in contentLayout is not the scan fragment, so callers use
     * this only while that tab is shown.
     */
    private static MainScanFragment scanTab(MainActivity main) {
        return (MainScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
    }

    /**
     * Waits until the status text is non-empty and keeps it. It then waits for statusLayout to go
     * GONE and clears the text, so the next call waits for a new message instead of returning this
     * one again.
     */
    private static String status(MainActivity main) {
        TextView status = scanTab(main).getView().findViewById(R.id.statusTextView);
        Host.waitFor(() -> status.getText().length() > 0);
        String text = status.getText().toString();
        // the status fades in and out in two seconds
        Host.waitFor(() -> scanTab(main).getView().findViewById(R.id.statusLayout).getVisibility() == View.GONE);
        status.setText("");
        return text;
    }

    /**
     * Switches the pager page, then calls Host.waitFor so the page change is processed before the
     * caller looks up views on it.
     */
    private static void page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.mViewPager);
        pager.setCurrentItem(index);
        Host.waitFor(() -> true, 300);
    }

    @Test
    public void scannedBadgeIsCheckedInOnceThenOut() throws Exception {
        // Every MediaPlayer the app creates is recorded through the shadow's create listener, so
        // the test can count the players and check how each one ended.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        MainScanFragment scan = scanTab(main);
        Host.waitFor(() -> scan.qrReaderMain != null && scan.qrReaderMain.isCameraRunning());
        Host.showQrCode(scan.qrReaderMain, "id000107");
        assertEquals("Welcome Anders Berg", status(main));
        // A first scan checks the badge in, shows the status in green #61A648 and plays the pass
        // sound as the first sound.
        assertEquals(Color.parseColor("#61A648"), ((TextView) main.findViewById(R.id.statusTextView)).getCurrentTextColor());
        assertEquals(Host.sound(R.raw.pass_sound), Host.sounds.get(0));
        assertShows(main.findViewById(R.id.scanResultTextView), "id000107");
        assertShows(main.findViewById(R.id.fieldValueTextView1), "Anders, Berg");
        assertShows(main.findViewById(R.id.fieldValueTextView3), "Fjord Logistics");
        assertShows(main.findViewById(R.id.fieldValueTextView4), "anders.berg@fjord.test");

        // The same badge scanned again is refused, and the error sound is the second sound played.
        Host.showQrCode(scan.qrReaderMain, "id000107");
        assertEquals("Anders Berg is already checked in", status(main));
        assertEquals(Host.sound(R.raw.error_sound), Host.sounds.get(1));

        // With checkout enabled, a third scan checks the badge out. The three scans created three
        // players, and each must have reached END, the state a released player is in.
        main.setEnableCheckout(true);
        Host.showQrCode(scan.qrReaderMain, "id000107");
        assertEquals("Anders Berg checked out", status(main));
        assertEquals(3, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }

        // A fourth scan is followed straight away by a move to the settings tab, without waiting
        // for its status.
        Host.showQrCode(scan.qrReaderMain, "id000107");
        leaveForTab(main, R.id.actionSetting);
    }

    @Test
    public void deniedCameraIsAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is denied while the rationale flag is set, so the start asks for the
        // camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the shadow's recorded request by reflection lets the next assertion show a new
        // request made on paging to page 1, not the one from start-up.
        ReflectionHelpers.setField(shadowOf(main), "lastRequestedPermission", null);
        page(main, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void searchedNameIsCheckedInAndOutByTaps() {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        page(main, 1);
        EditText search = main.findViewById(R.id.searchEditText);
        search.setText("johansson");
        // The search runs on the IME search action. The matching row is found by its joined field
        // text; tapping it once checks the person in and tapping again checks them out.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View row = row(main, R.id.nameListRecycerView, "Erik, Johansson, Fjord Logistics, erik.johansson@fjord.test");
        row.performClick();
        assertEquals("Welcome Erik Johansson", status(main));
        row.performClick();
        assertEquals("Erik Johansson checked out", status(main));

        // With the field array emptied, rows are no longer matched by joined field text. The test
        // waits until rows(names) is empty, taps the first child by position and checks only that
        // the status names the person.
        main.setFieldArray(new ArrayList<>());
        search.setText("nilsson");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView names = main.findViewById(R.id.nameListRecycerView);
        Host.waitFor(() -> rows(names).isEmpty());
        names.getChildAt(0).performClick();
        assertTrue(status(main).contains("Lars Nilsson"));
        names.getChildAt(0).performClick();
        leaveForTab(main, R.id.actionSetting);
    }

    @Test
    public void customSearchChecksInOneMatchAndListsSeveral() throws Exception {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        page(main, 1);
        // After paging to page 2, codes still reach the scan fragment's reader. A code with a pipe
        // that matches one person checks that person in directly.
        page(main, 2);
        MainScanFragment scan = scanTab(main);
        Host.waitFor(() -> scan.qrReaderMain.isCameraRunning());
        Host.showQrCode(scan.qrReaderMain, "105|Karin Andersson");
        assertEquals("Welcome Karin Andersson", status(main));

        // A changed password is stored before scanning "id00011", and the test only waits until no
        // dialog shows. With the password restored, the same scan lists several matches, and
        // tapping one checks that person in.
        User user = main.getUserData();
        String password = user.getPassword();
        user.setPassword("changed");
        main.setUserData(user);
        Host.showQrCode(scan.qrReaderMain, "id00011");
        Host.waitFor(() -> !dialog().isShowing());
        user.setPassword(password);
        main.setUserData(user);
        Host.showQrCode(scan.qrReaderMain, "id00011");
        row(main, R.id.resultRecyclerView, "Per, Larsson, Larsson Bygg, per.larsson@bygg.test");
        row(main, R.id.resultRecyclerView, "Ida, Strand, Daily News, ida.strand@dailynews.test").performClick();
        assertEquals("Welcome Ida Strand", status(main));
    }

    private static BottomNavigationView tabs(MainActivity main) {
        return main.findViewById(R.id.bottomNavigationMain);
    }

    @Test
    public void liveStatsCountPerTypeAndOpenTheList() {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        tabs(main).setSelectedItemId(R.id.actionStatistuic);
        View visitors = row(main, R.id.statisticRecyclerView, "Visitor");
        // The Visitor row reads 6, 2, 4 and Total reads 12, 2, 10: in both, the last two numbers
        // add up to the second (2+4=6, 2+10=12).
        assertEquals(Arrays.asList("Visitor", "6", "2", "4"), Host.texts(visitors));
        assertEquals(Arrays.asList("Total", "12", "2", "10"), Host.texts(row(main, R.id.statisticRecyclerView, "Total")));
        assertShows(main.findViewById(R.id.checkpointTextView), "Main checkpoint");
        // An ongoing project opens no message dialog, unlike the ended project in
        // endedProjectWarns.
        assertTrue(dialog().findViewById(R.id.dialogMsgTextView) == null);

        // One check-in followed by a pull-to-refresh must move Visitor from 6, 2, 4 to 6, 3, 3.
        // The second number keeps its sum, since 3+3=6.
        main.onCallCheckIn(IGNORE, "id000102", true);
        Host.waitFor(() -> false, 500);
        pullToRefresh(main.findViewById(R.id.statRefreshLayout));
        Host.waitFor(() -> Host.texts(row(main, R.id.statisticRecyclerView, "Visitor")).contains("3"));
        visitors = row(main, R.id.statisticRecyclerView, "Visitor");
        assertEquals(Arrays.asList("Visitor", "6", "3", "3"), Host.texts(visitors));

        // Tapping the arrived count starts StatisticDetailActivity with the count, type id 1 and
        // "Arrived". The opened list has a "3 Lists" header and three people.
        visitors.findViewById(R.id.arrivedtextView).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("3", detail.getStringExtra("personValue"));
        assertEquals(1, detail.getIntExtra("personTypeId", 0));
        assertEquals("Arrived", detail.getStringExtra("informationType"));
        StatisticDetailActivity list = Host.open(detail);
        row(list, R.id.attendeeListRecyclerView, "Lars");
        assertEquals(Arrays.asList("3 Lists", "Erik", "Johansson", "Lars", "Nilsson", "Maria", "Svensson"),
                Host.texts(list.findViewById(android.R.id.content)));

        // With the server stopped, a refresh must still end, with isRefreshing false, and not spin
        // forever.
        server.stop();
        SwipeRefreshLayout refresh = main.findViewById(R.id.statRefreshLayout);
        pullToRefresh(refresh);
        Host.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void endedProjectWarns() {
        MainActivity main = OrganizerJobsTest.organizerMain("Spring Trade Fair");
        tabs(main).setSelectedItemId(R.id.actionStatistuic);
        row(main, R.id.statisticRecyclerView, "Total");
        // A project past its end date shows a dialog with the end date once the statistics have
        // loaded.
        Host.waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialogMsgTextView) != null);
        assertShows(dialog().findViewById(R.id.dialogMsgTextView), "This project ended on 2020-03-12.");
    }

    @Test
    public void attendeeSheetActsOnTheAttendee() throws Exception {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        Intent intent = new Intent(main, StatisticDetailActivity.class)
                .putExtra("personTypeId", 3).putExtra("informationType", "Registered").putExtra("personValue", "3");
        StatisticDetailActivity list = Robolectric.buildActivity(StatisticDetailActivity.class, intent).setup().get();
        row(list, R.id.attendeeListRecyclerView, "Karin").performClick();
        // With no printer chosen, the sheet hides the print-badge item; after choosePrinter, a
        // newly built list shows it.
        assertEquals(View.GONE, dialog().findViewById(R.id.menuBottomPrintBadge).getVisibility());
        dialog().dismiss();

        choosePrinter(main, 1);
        list = Robolectric.buildActivity(StatisticDetailActivity.class, intent).setup().get();
        row(list, R.id.attendeeListRecyclerView, "Karin");
        ((EditText) list.findViewById(R.id.searchEditText)).setText("aStr");
        assertEquals(Arrays.asList("Ida", "Strand"), rows(list.findViewById(R.id.attendeeListRecyclerView)));
        row(list, R.id.attendeeListRecyclerView, "Ida").performClick();

        TextView checkIn = (TextView) dialog().findViewById(R.id.menuBottomCheckInOut);
        assertEquals("Check in", checkIn.getText().toString());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.menuBottomPrintBadge).getVisibility());
        // The sheet offers "Check in" and hides the phone item for this attendee. The attendee
        // tapped later has a number, and tapping it starts a tel: intent.
        assertEquals(View.GONE, dialog().findViewById(R.id.menuBottomTel).getVisibility());
        checkIn.performClick();
        assertEquals("Complete", dialogMessage());

        // After the "Complete" message, the same attendee's sheet flips to "Check out".
        row(list, R.id.attendeeListRecyclerView, "Ida").performClick();
        assertEquals("Check out", ((TextView) dialog().findViewById(R.id.menuBottomCheckInOut)).getText().toString());
        dialog().findViewById(R.id.menuBottomPrintBadge).performClick();
        assertEquals("Badge of Ida Strand sent to Entrance desk", dialogMessage());
        // Printing and sending a confirmation each leave a file named with the attendee's number,
        // 12, in the server's output directory.
        assertTrue(new File(server.outputDir().toFile(), "badge-12.txt").exists());

        row(list, R.id.attendeeListRecyclerView, "Ida").performClick();
        dialog().findViewById(R.id.menuBottomSendConfirm).performClick();
        assertEquals("Confirmation sent to ida.strand@dailynews.test", dialogMessage());
        assertTrue(new File(server.outputDir().toFile(), "confirmation-12.eml").exists());

        row(list, R.id.attendeeListRecyclerView, "Ida").performClick();
        dialog().findViewById(R.id.menuBottomSendEmail).performClick();
        // Send e-mail starts an ACTION_SENDTO intent whose EXTRA_EMAIL holds the attendee's
        // address.
        Intent email = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("ida.strand@dailynews.test", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        ((EditText) list.findViewById(R.id.searchEditText)).setText("");
        row(list, R.id.attendeeListRecyclerView, "Karin").performClick();
        dialog().findViewById(R.id.menuBottomTel).performClick();
        assertEquals("tel:070-1110005", shadowOf(list).getNextStartedActivity().getDataString());

        row(list, R.id.attendeeListRecyclerView, "Emma").performClick();
        dialog().findViewById(R.id.menuBottomSendConfirm).performClick();
        // An attendee without an address gets a message saying so, and no confirmation file is
        // written.
        assertEquals("Emma Holm has no e-mail address", dialogMessage());
        assertFalse(new File(server.outputDir().toFile(), "confirmation-8.eml").exists());

        // After the stored password changes, printing and confirming both show something_wrong. A
        // list built afterwards shows only its "3 Lists" header and no rows.
        User user = list.getUserData();
        user.setPassword("changed");
        list.setUserData(user);
        row(list, R.id.attendeeListRecyclerView, "Karin").performClick();
        dialog().findViewById(R.id.menuBottomPrintBadge).performClick();
        assertEquals(list.getString(R.string.something_wrong), dialogMessage());
        row(list, R.id.attendeeListRecyclerView, "Karin").performClick();
        dialog().findViewById(R.id.menuBottomSendConfirm).performClick();
        assertEquals(list.getString(R.string.something_wrong), dialogMessage());
        StatisticDetailActivity refused = Robolectric.buildActivity(StatisticDetailActivity.class, intent).setup().get();
        Host.waitFor(() -> !dialog().isShowing());
        assertEquals(Arrays.asList("3 Lists"), Host.texts(refused.findViewById(android.R.id.content)));
    }

    @Test
    public void mainScreenWarnsOfflineAndAsksBeforeClosing() {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        // Online, no dialog other than a progress dialog is showing.
        assertFalse(dialog() != null && dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a new MainActivity shows please_connect_the_internet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(offline.getString(R.string.please_connect_the_internet), dialogMessage());

        // Pressing back asks close_app_dialog and does not finish the activity; only the negative
        // button finishes it.
        offline.onBackPressed();
        assertEquals(offline.getString(R.string.close_app_dialog), dialogMessage());
        assertFalse(offline.isFinishing());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(offline::isFinishing);
    }
}
