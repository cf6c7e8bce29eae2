/*
 * Runs the organizer's path from the project list through the settings screen and into the main
 * screen's settings tab. Its static helpers log in, pick a project and wait for the printer list,
 * then open a setting dialog by its click target and fragment tag, find a row in it and confirm
 * with OK. Each test checks both the values stored on the screen and the summary text it shows.
 * The list helpers lay RecyclerViews out at a fixed size first, because no rows exist before a
 * layout pass.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvilio.mobile.onsitecheckpoint.activity.LoginActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.MainActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SelectProjectActivity;
import com.obvilio.mobile.onsitecheckpoint.activity.SettingActivity;
import com.obvilio.mobile.onsitecheckpoint.adapter.helper.ItemTouchHelperAdapter;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Picking a project and the checkpoint settings. */
public class OrganizerJobsTest extends JobTest {

    /**
     * The settings screen fills its printers after it opens, so a non-empty printer list marks it
     * as loaded.
     */
    static SettingActivity pickProject(String name) {
        SelectProjectActivity projects = login("organizer", "checkpoint");
        row(projects, R.id.my_recycler_view, name).performClick();
        SettingActivity settings = Host.next(projects);
        Host.waitFor(() -> !settings.getPrinterArray().isEmpty());
        return settings;
    }

    /** An organizer at the main screen of a project, with the first settings stored. */
    static MainActivity organizerMain(String project) {
        // Done with the preselected first settings stores them and starts the main screen, which
        // is opened and returned.
        SettingActivity settings = pickProject(project);
        settings.findViewById(R.id.doneBtn).performClick();
        return Host.next(settings);
    }

    /**
     * The fragment is added after the click, and its Dialog is created later still, so both must
     * be in place before the fragment is returned.
     */
    static DialogFragment openDialog(ParentActivity screen, int layoutId, String tag) {
        screen.findViewById(layoutId).performClick();
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Looks once without waiting, unlike row. The list is laid out at 1000x4000 so the
     * RecyclerView binds its rows, and the failure message lists every text it shows.
     */
    static View dialogRow(DialogFragment dialog, String text) {
        View list = dialog.getDialog().findViewById(R.id.mRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            if (Host.texts(((RecyclerView) list).getChildAt(i)).contains(text)) {
                return ((RecyclerView) list).getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    static void ok(DialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.okBtn).performClick();
        // OK is done once the fragment no longer holds a dialog.
        Host.waitFor(() -> dialog.getDialog() == null);
    }

    static String shown(ParentActivity screen, int textId) {
        return ((TextView) screen.findViewById(textId)).getText().toString();
    }

    @Test
    public void projectIsFilteredRefreshedAndPicked() {
        SelectProjectActivity projects = login("organizer", "checkpoint");
        row(projects, R.id.my_recycler_view, "Spring Trade Fair");
        ((EditText) projects.findViewById(R.id.searchEditText)).setText("AUTUMN");
        List<String> shown = rows(projects.findViewById(R.id.my_recycler_view));
        assertEquals(1, shown.size());
        assertEquals("Autumn Expo", shown.get(0));

        // The stored project list is emptied. A second list screen refills it with a pull to
        // refresh, and the first screen's list then reads 2 again, since both read the same stored
        // list.
        projects.setProjectArray(new ArrayList<>());
        SelectProjectActivity emptyList = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();
        pullToRefresh(emptyList.findViewById(R.id.mSwipeRefreshLayout));
        row(emptyList, R.id.my_recycler_view, "Spring Trade Fair");
        Host.waitFor(() -> projects.getProjectArray().size() == 2);

        // Picking a project sets the first-time flag back to true and stores the choice before the
        // settings screen starts.
        projects.setFristTime(false);
        row(projects, R.id.my_recycler_view, "Autumn Expo").performClick();
        assertEquals(".activity.SettingActivity", nextScreen(projects));
        assertTrue(projects.isFristTime());
        assertEquals("Autumn Expo", projects.getSelectedProject().getNameLong());
        assertTrue(projects.isSelectedProject());
    }

    @Test
    public void firstSettingsArePreselectedAndShown() {
        SettingActivity settings = pickProject("Autumn Expo");
        assertEquals("Main checkpoint", settings.getSeminarArray().get(0).getSeminarName());
        assertTrue(settings.getSeminarArray().get(0).isSelected());
        // The main checkpoint is matched through the Gson form of the multi-seminar list, so its
        // name must not appear there at all.
        assertFalse(new Gson().toJson(settings.getMultiSeminarArray()).contains("Main checkpoint"));
        // Printer id 0 is the "Do not print" entry, chosen by default.
        assertEquals(0, settings.getSelectedPrinter().getPrintClientId());
        int selected = 0;
        for (Field field : settings.getFieldArray()) {
            selected += field.isSelected() ? 1 : 0;
        }
        // Four fields start selected; the summary below lists them in order.
        assertEquals(4, selected);
        // The printer name is waited for because it is shown after the printers arrive.
        Host.waitFor(() -> shown(settings, R.id.printerNameTextView).equals("Do not print"));
        assertEquals("First name, Last name, Company, E-mail", shown(settings, R.id.fieldNameTextView));
        assertEquals("Autumn Expo", shown(settings, R.id.projectNameTextView));
        assertEquals("Main checkpoint", shown(settings, R.id.seminarNameTextView));
    }

    @Test
    public void dialogsStoreAndShowTheChoice() {
        SettingActivity settings = pickProject("Autumn Expo");

        DialogFragment printers = openDialog(settings, R.id.selectPrinterLayout, "PrinterSetting");
        // Entrance desk is expected to be printer id 7.
        dialogRow(printers, "Entrance desk").performClick();
        ok(printers);
        assertEquals(7, settings.getSelectedPrinter().getPrintClientId());
        assertEquals("Entrance desk", shown(settings, R.id.printerNameTextView));

        DialogFragment fields = openDialog(settings, R.id.selectFieldLayout, "FieldSetting");
        // Four fields are already selected, so clicking Telephone is expected to leave it
        // unselected. Company is deselected first and then Telephone can be chosen.
        dialogRow(fields, "Telephone").performClick();
        assertFalse(dialogRow(fields, "Telephone").isSelected());
        dialogRow(fields, "Company").performClick();
        dialogRow(fields, "Telephone").performClick();
        RecyclerView list = fields.getDialog().findViewById(R.id.mRecyclerView);
        ItemTouchHelper.Callback touch = ReflectionHelpers.getField(ReflectionHelpers.getField(fields, "touchHelper"), "mCallback");
        // ItemTouchHelper packs idle, swipe and drag flags into bytes 0, 1 and 2, so shifting by 8
        // and masking 0xFF gives the swipe flags. 0 means rows cannot be swiped.
        assertEquals("no swipe", 0, touch.getMovementFlags(list, list.getChildViewHolder(list.getChildAt(0))) >> 8 & 0xFF);
        ((ItemTouchHelperAdapter) list.getAdapter()).onItemMove(4, 0);
        ok(fields);
        assertEquals(5, settings.getFieldArray().get(0).getFieldId());
        assertEquals("Telephone, First name, Last name, E-mail", shown(settings, R.id.fieldNameTextView));

        DialogFragment seminar = openDialog(settings, R.id.selectOneSeminarLayout, "SeminarSetting");
        dialogRow(seminar, "Press lunch").performClick();
        ok(seminar);
        assertEquals("Press lunch", shown(settings, R.id.seminarNameTextView));
        // The only selected seminar, Press lunch, turns into the request parameter "103".
        assertEquals("103", com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter.genSeminarParameter(settings.getSeminarArray()));

        // The multi-seminar switch must be turned on before its own list opens from a second click
        // target.
        settings.findViewById(R.id.multiSeminarsLayout).performClick();
        assertTrue(settings.isMultiSeminar());
        DialogFragment seminars = openDialog(settings, R.id.multiSeminarsLayout2, "MultiSeminarSetting");
        dialogRow(seminars, "Opening keynote").performClick();
        ok(seminars);
        assertTrue(shown(settings, R.id.multiSeminarNameTextView).contains("Opening keynote"));

        DialogFragment projects = openDialog(settings, R.id.selectProjectLayout, "ProjectSetting");
        dialogRow(projects, "Spring Trade Fair").performClick();
        ok(projects);
        assertEquals("Spring Trade Fair", settings.getSelectedProject().getNameLong());
        assertEquals("Spring Trade Fair", shown(settings, R.id.projectNameTextView));
    }

    @Test
    public void switchesRefreshDoneAndLogout() {
        SettingActivity settings = pickProject("Autumn Expo");
        // Each click on a switch's layout flips it, so a second click turns checkout off again.
        settings.findViewById(R.id.enableCheckoutLayout).performClick();
        settings.findViewById(R.id.multipleEntriesLayout).performClick();
        assertTrue(settings.isEnableCheckout());
        assertTrue(settings.isMultiEntries());
        settings.findViewById(R.id.enableCheckoutLayout).performClick();
        assertFalse(settings.isEnableCheckout());

        // Index 2 of the printer list is picked, id 8 by the check below. Emptying the fields and
        // refreshing reloads six fields and keeps that printer choice.
        choosePrinter(settings, 2);
        settings.setFieldArray(new ArrayList<>());
        pullToRefresh(settings.findViewById(R.id.mSwipeRefreshLayout));
        Host.waitFor(() -> settings.getFieldArray().size() == 6);
        assertEquals(8, settings.getSelectedPrinter().getPrintClientId());

        settings.findViewById(R.id.doneBtn).performClick();
        assertEquals(".activity.MainActivity", nextScreen(settings));
        // The started main screen is opened, which takes it off the queue, so the next screen
        // checked after logout is the login screen.
        Host.next(settings);

        settings.findViewById(R.id.logoutBtn).performClick();
        assertEquals(settings.getString(R.string.logout_dialog), dialogMessage());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor(() -> !settings.isLogin());
        assertTrue(Host.next(settings) instanceof LoginActivity);
        assertEquals(null, settings.getProjectArray());
    }

    @Test
    public void settingsTabOfTheMainScreenStoresTheChoice() {
        MainActivity main = organizerMain("Autumn Expo");
        ((android.support.design.widget.BottomNavigationView) main.findViewById(R.id.bottomNavigationMain))
                .setSelectedItemId(R.id.actionSetting);
        Host.waitFor(() -> main.findViewById(R.id.selectPrinterLayout) != null);
        // On the main screen's tab the settings have no Done button.
        assertEquals(View.GONE, main.findViewById(R.id.doneBtn).getVisibility());
        DialogFragment printers = openDialog(main, R.id.selectPrinterLayout, "PrinterSetting");
        dialogRow(printers, "Press desk").performClick();
        ok(printers);
        // Press desk is expected to be printer id 8, stored on the main screen.
        assertEquals(8, main.getSelectedPrinter().getPrintClientId());
        assertEquals("Press desk", shown(main, R.id.printerNameTextView));

        pullToRefresh(main.findViewById(R.id.mSwipeRefreshLayout));
        // A refresh is started and the tab is left at once. leaveForTab then runs the looper for
        // half a second, so the answer comes while the tab is gone and must not make the test
        // fail.
        leaveForTab(main, R.id.actionStatistuic);
    }
}
