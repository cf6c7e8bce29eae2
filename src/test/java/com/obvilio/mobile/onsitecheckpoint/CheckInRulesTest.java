/*
 * Checks, against a mock web server on port 8089, the form fields that MainActivity.onCallCheckIn
 * posts from the stored settings, and how the scan screen reacts when a check-in gets an error
 * status, no connection or a blank message. Each test stops the shared server before the mock
 * binds that port, and shuts the mock down in a finally block so a later test can bind it again.
 * The form helper turns each recorded body back into decoded fields, so the assertions compare
 * plain values.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.fragments.MainScanFragment;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

/** What a check-in sends from the stored settings, and how its answers are shown. */
public class CheckInRulesTest extends JobTest {

    /**
     * Splits a URL-encoded body on "&" and each pair at its first "=" only, then decodes both
     * sides as UTF-8; the TreeMap keeps fields sorted by name. A pair with no "=" leaves kv with
     * one element and throws, so every sent field must carry a value, even an empty one such as
     * "seminarId=".
     */
    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void checkInSendsTheStoredSettings() throws Exception {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        // The shared server is stopped first so the mock can start on port 8089 and record the
        // check-in request.
        server.stop();
        MockWebServer mock = new MockWebServer();
        mock.start(8089);
        try {
            // One queued "{}" answers the one check-in; takeRequest blocks until that request
            // arrives, so the form is read only after it was sent.
            mock.enqueue(new MockResponse().setBody("{}"));
            main.onCallCheckIn(IGNORE, "id000101", true);
            RecordedRequest request = mock.takeRequest();
            assertEquals("/api/15/2/CheckRegistered", request.getPath());
            Map<String, String> form = form(request);
            assertEquals("id000101", form.get("badgeNoMiddle"));
            // Under the default settings no seminar is chosen, so seminarId is empty; with no
            // printer, printBadge is false and printClientId is 0; the third argument, true, goes
            // out as isScanner.
            assertEquals("", form.get("seminarId"));
            assertEquals("1,2,3,4", form.get("fieldIds"));
            assertEquals("false", form.get("printBadge"));
            assertEquals("0", form.get("printClientId"));
            assertEquals("true", form.get("isScanner"));
            assertEquals("false", form.get("checkOutScanner"));
            assertEquals("false", form.get("multipleEntries"));
            assertEquals("0", form.get("TicketNo"));
            // The machine id sent is the stored user's, and it ends in "-android".
            assertEquals(main.getUserData().getMachineId(), form.get("machineId"));
            assertTrue(main.getUserData().getMachineId().endsWith("-android"));

            // In the second round, choosing printer 1 yields printClientId 7 and printBadge true.
            // Only the seminar marked selected is sent, both as seminarId and as
            // multilpeSeminarIds[1]. Enabling checkout and multiple entries turns checkOutScanner
            // and multipleEntries to true, and passing false turns isScanner to false.
            choosePrinter(main, 1);
            main.setSeminarArray(new Gson().fromJson(
                    "[{SeminarId:'null'},{SeminarId:'101'},{SeminarId:'102',selected:true}]",
                    new TypeToken<List<Seminar>>() {}.getType()));
            main.setEnableCheckout(true);
            main.setMultiEntries(true);
            mock.enqueue(new MockResponse().setBody("{}"));
            main.onCallCheckIn(IGNORE, "id000102", false);
            form = form(mock.takeRequest());
            assertEquals("102", form.get("seminarId"));
            assertEquals("102", form.get("multilpeSeminarIds[1]"));
            assertEquals("true", form.get("printBadge"));
            assertEquals("7", form.get("printClientId"));
            assertEquals("false", form.get("isScanner"));
            assertEquals("true", form.get("checkOutScanner"));
            assertEquals("true", form.get("multipleEntries"));
        } finally {
            mock.shutdown();
        }
    }

    @Test
    public void refusedOrLostCheckInSaysSoAndScansAgainAfterDone() throws Exception {
        MainActivity main = OrganizerJobsTest.organizerMain("Autumn Expo");
        // The scan fragment lives in contentLayout; codes can only be shown to its reader once the
        // camera is running.
        MainScanFragment scan = (MainScanFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        Host.waitFor(() -> scan.qrReaderMain != null && scan.qrReaderMain.isCameraRunning());
        server.stop();
        MockWebServer mock = new MockWebServer();
        mock.start(8089);
        try {
            // A 500 answer must produce the wrong_code dialog. A second scan of the same code
            // while that dialog is up sends nothing, so the request count stays at 1.
            mock.enqueue(new MockResponse().setResponseCode(500));
            Host.showQrCode(scan.qrReaderMain, "id000101");
            assertEquals(main.getString(R.string.wrong_code), dialogMessage());
            Host.showQrCode(scan.qrReaderMain, "id000101");
            assertEquals(1, mock.getRequestCount());
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The dialog must be fully closed before the next scan, or that scan would meet the
            // same open dialog.
            Host.waitFor(() -> !dialog().isShowing());

            // With the mock shut down, the request cannot connect, and the same wrong_code text
            // must appear; the wait also covers the message view being inflated.
            mock.shutdown();
            Host.showQrCode(scan.qrReaderMain, "id000102");
            Host.waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.dialogMsgTextView) != null);
            assertEquals(main.getString(R.string.wrong_code),
                    ((TextView) dialog().findViewById(R.id.dialogMsgTextView)).getText().toString());
            ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Host.waitFor(() -> !dialog().isShowing());

            // A fresh mock binds the same port. Its answer has a message that is only a space,
            // plus a color.
            mock = new MockWebServer();
            mock.start(8089);
            mock.enqueue(new MockResponse().setBody("{\"message\":\" \",\"displayColor\":\"FF0000\"}"));
            Host.showQrCode(scan.qrReaderMain, "id000103");
            // The condition is never true, so this only waits out the 500 limit, letting the
            // request and its reply be handled before the checks.
            Host.waitFor(() -> false, 500);
            // Exactly one request was made, yet the status layout stays GONE and no sound plays: a
            // blank message shows nothing.
            assertEquals(1, mock.getRequestCount());
            assertEquals(View.GONE, main.findViewById(R.id.statusLayout).getVisibility());
            assertTrue(Host.sounds.isEmpty());
        } finally {
            // mock was reassigned, so this shuts down whichever server is current at that point.
            mock.shutdown();
        }
    }
}
