/*
 * Tests the rules ParentActivity keeps when it stores projects, printers, fields and seminars, on
 * a screen that is only created. Lists come from short JSON strings through Gson, with a TypeToken
 * for the element type. The set calls store a list as given, while the update calls carry a stored
 * choice over to a new list by id or fall back to a default. The remaining tests check a Project's
 * round trip through a Parcel, how the settings item picks its seminar list, and how position
 * numbers are stored and read back.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvilio.mobile.onsitecheckpoint.activity.ParentActivity;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.PrintClient;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Project;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stored settings' carry-over and read-back rules that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityRulesTest {

    private ParentActivity screen;

    @Before
    public void open() {
        // Only create runs, so the stored-value methods are tested without the screen being
        // started or shown.
        screen = Robolectric.buildActivity(ParentActivity.class).create().get();
    }

    /**
     * The TypeToken gives Gson the full generic list type. Gson's default lenient parsing accepts
     * the unquoted keys and single-quoted strings used below.
     */
    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static List<Project> projects(String json) {
        return json(json, new TypeToken<List<Project>>() {});
    }

    @Test
    public void projectChoiceCarriesOverByIdOrFallsBackToTheFirst() {
        // set keeps the selected project but clears its hide flag.
        screen.setProjectArray(projects("[{ProjectId:1},{ProjectId:2,selected:true,hide:true}]"));
        assertFalse(screen.getProjectArray().get(1).isHide());
        assertEquals(2, screen.getSelectedProject().getProjectId());

        // id 2 is in the new list and stays chosen. The next list has no 2, so its first entry, 4,
        // becomes chosen.
        screen.updateProjectArray(projects("[{ProjectId:3},{ProjectId:2}]"));
        assertEquals(2, screen.getSelectedProject().getProjectId());
        screen.updateProjectArray(projects("[{ProjectId:4},{ProjectId:5}]"));
        assertEquals(4, screen.getSelectedProject().getProjectId());

        // With nothing stored, an update makes no choice, so the selected project reads id 0. A
        // set with one unselected project then falls back to it, id 8.
        screen.setProjectArray(projects("[]"));
        screen.updateProjectArray(projects("[{ProjectId:6},{ProjectId:7}]"));
        assertEquals(0, screen.getSelectedProject().getProjectId());
        screen.setProjectArray(projects("[{ProjectId:8}]"));
        assertEquals(8, screen.getSelectedProject().getProjectId());
    }

    @Test
    public void firstUpdatesStoreTheListsAsGiven() {
        TypeToken<List<Seminar>> seminars = new TypeToken<List<Seminar>>() {};
        screen.updatePrinterArray(json("[{PrintClientId:0,selected:true},{PrintClientId:7}]", new TypeToken<List<PrintClient>>() {}));
        screen.updateFieldArray(json("[{FieldId:1},{FieldId:2}]", new TypeToken<List<Field>>() {}));
        // The first seminar's id is the four-letter string "null", not a JSON null.
        screen.updateSeminarArray(json("[{SeminarId:'null'},{SeminarId:'101'}]", seminars));
        screen.updateMultiSeminarArray(json("[{SeminarId:'101'}]", seminars));
        assertEquals(0, screen.getSelectedPrinter().getPrintClientId());
        assertEquals(2, screen.getFieldArray().size());
        assertEquals("101", screen.getSeminarArray().get(1).getSeminarId());
        assertEquals("101", screen.getMultiSeminarArray().get(0).getSeminarId());
    }

    @Test
    public void projectKeepsItsServerThroughAParcel() {
        // "from" is expected to survive the Parcel together with the name and the selected flag.
        Project project = projects("[{ProjectId:15,from:2,NameLong:'Autumn Expo',selected:true}]").get(0);
        Parcel parcel = Parcel.obtain();
        project.writeToParcel(parcel, 0);
        // The read position is set back to 0 so the copy is read from the start of what was
        // written.
        parcel.setDataPosition(0);
        Project copy = Project.CREATOR.createFromParcel(parcel);
        assertEquals(2, copy.getFrom());
        assertEquals("Autumn Expo", copy.getNameLong());
        assertTrue(copy.isSelected());
    }

    @Test
    public void printerChoiceCarriesOverById() {
        // The stored choice, 7, moves to index 2 of the new list. When 7 is gone, id 0 at the
        // front is chosen and marked selected.
        screen.setPrinterArray(json("[{PrintClientId:0},{PrintClientId:7,selected:true}]", new TypeToken<List<PrintClient>>() {}));
        screen.updatePrinterArray(json("[{PrintClientId:0},{PrintClientId:8},{PrintClientId:7}]", new TypeToken<List<PrintClient>>() {}));
        assertEquals(7, screen.getSelectedPrinter().getPrintClientId());
        screen.updatePrinterArray(json("[{PrintClientId:0},{PrintClientId:9}]", new TypeToken<List<PrintClient>>() {}));
        assertEquals(0, screen.getSelectedPrinter().getPrintClientId());
        assertTrue(screen.getPrinterArray().get(0).isSelected());
    }

    @Test
    public void fieldsFallBackToTheFirstFourOnlyWhenThereAreFour() {
        TypeToken<List<Field>> fields = new TypeToken<List<Field>>() {};
        // Field 1's choice follows it to index 1, and field 2 stays unselected.
        screen.setFieldArray(json("[{FieldId:1,selected:true}]", fields));
        screen.updateFieldArray(json("[{FieldId:2},{FieldId:1}]", fields));
        assertTrue(screen.getFieldArray().get(1).isSelected());
        assertFalse(screen.getFieldArray().get(0).isSelected());

        // None of 5, 6, 7 was chosen before, and with three fields nothing is selected. With five
        // fields and no match, the first four become selected and the fifth does not.
        screen.updateFieldArray(json("[{FieldId:5},{FieldId:6},{FieldId:7}]", fields));
        for (Field field : screen.getFieldArray()) {
            assertFalse(field.isSelected());
        }
        screen.setFieldArray(json("[{FieldId:1,selected:true}]", fields));
        screen.updateFieldArray(json("[{FieldId:5},{FieldId:6},{FieldId:7},{FieldId:8},{FieldId:9}]", fields));
        boolean[] selected = new boolean[5];
        for (int i = 0; i < 5; i++) {
            selected[i] = screen.getFieldArray().get(i).isSelected();
        }
        assertEquals("[true, true, true, true, false]", Arrays.toString(selected));
    }

    @Test
    public void seminarChoiceDropsTheStaleMainCheckpoint() {
        TypeToken<List<Seminar>> seminars = new TypeToken<List<Seminar>>() {};
        // The stored choice, 101, wins over the new list's own selected "null" entry, which is
        // cleared.
        screen.setSeminarArray(json("[{SeminarId:'null'},{SeminarId:'101',selected:true}]", seminars));
        screen.updateSeminarArray(json("[{SeminarId:'null',selected:true},{SeminarId:'101'},{SeminarId:'102'}]", seminars));
        assertFalse(screen.getSeminarArray().get(0).isSelected());
        assertTrue(screen.getSeminarArray().get(1).isSelected());

        // The stored 103 is absent from the new multi list, so its first entry, "null", becomes
        // selected.
        screen.setMultiSeminarArray(json("[{SeminarId:'null'},{SeminarId:'103',selected:true}]", seminars));
        screen.updateMultiSeminarArray(json("[{SeminarId:'null'},{SeminarId:'104'}]", seminars));
        assertTrue(screen.getMultiSeminarArray().get(0).isSelected());

        // With multi-seminar on, the settings item takes the multi list, whose first id is "null",
        // and the machine id from the user. With it off, it takes the single list, where index 1
        // is "101".
        screen.setMultiSeminar(true);
        screen.setUserData(new Gson().fromJson("{UserLanguageId:2,machineId:'M1'}", com.obvilio.mobile.onsitecheckpoint.dao.base.User.class));
        screen.setPrinterArray(new java.util.ArrayList<PrintClient>());
        screen.setProjectArray(projects("[{ProjectId:15}]"));
        assertEquals("null", screen.getSettingItem().getSeminarList().get(0).getSeminarId());
        assertEquals("M1", screen.getSettingItem().getMachineId());
        screen.setMultiSeminar(false);
        assertEquals("101", screen.getSettingItem().getSeminarList().get(1).getSeminarId());
    }

    @Test
    public void positionNumbersAreStoredAsCommaLists() {
        // Unset field positions read back as [0], and an empty list stored reads back as [0] too.
        assertEquals(Collections.singletonList(0), screen.getFieldPositionNumbers());
        screen.setFieldPositionNumbers(Arrays.asList(2, 5));
        assertEquals(Arrays.asList(2, 5), screen.getFieldPositionNumbers());
        screen.setFieldPositionNumbers(Collections.<Integer>emptyList());
        assertEquals(Collections.singletonList(0), screen.getFieldPositionNumbers());

        // Seminar positions also read [0] when unset, but an empty list stored reads back empty.
        // Stored numbers keep their order, so 3 stays before 1.
        assertEquals(Collections.singletonList(0), screen.getSeminarPositionNumbers());
        screen.setSeminarPositionNumbers(Collections.<Integer>emptyList());
        assertEquals(Collections.<Integer>emptyList(), screen.getSeminarPositionNumbers());
        screen.setSeminarPositionNumbers(Arrays.asList(3, 1));
        assertEquals(Arrays.asList(3, 1), screen.getSeminarPositionNumbers());
    }
}
