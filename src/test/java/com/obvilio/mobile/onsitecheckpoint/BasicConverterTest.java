/*
 * Checks the request strings and maps that BasicConverter builds from seminar and field lists with
 * some items selected, and the shape of a random machine id. The maps it returns are copied into
 * TreeMaps so that their toString order is fixed.
 */
package com.obvilio.mobile.onsitecheckpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Field;
import com.obvilio.mobile.onsitecheckpoint.dao.base.Seminar;
import com.obvilio.mobile.onsitecheckpoint.utils.BasicConverter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/** The request parameters that BasicConverter builds from the stored choices. */
public class BasicConverterTest {

    /**
     * Gson reads this lenient JSON with unquoted names and single quotes. The first seminar, with
     * SeminarId 'null', is the main checkpoint, and Keynote and Lunch are selected.
     */
    private static final List<Seminar> SEMINARS = new Gson().fromJson(
            "[{SeminarId:'null',SeminarNameLong:'Main'},{SeminarId:'101',SeminarNameLong:'Keynote',selected:true},"
                    + "{SeminarId:'102',SeminarNameLong:'Workshop'},{SeminarId:'103',SeminarNameLong:'Lunch',selected:true}]",
            new TypeToken<List<Seminar>>() {}.getType());

    @Test
    public void seminarParametersSkipTheMainCheckpoint() {
        // Only the first selected seminar, 101, is expected, and a list holding only the main
        // checkpoint yields null.
        assertEquals("101", BasicConverter.genSeminarParameter(SEMINARS));
        assertNull(BasicConverter.genSeminarParameter(SEMINARS.subList(0, 1)));
        Map<String, String> multiple = new TreeMap<>(BasicConverter.genMultipleSeminarParameter(SEMINARS));
        // The keys 0 and 2 match each selected seminar's list position less one, while the search
        // map below numbers the same two seminars 0 and 1.
        assertEquals("{multilpeSeminarIds[0]=101, multilpeSeminarIds[2]=103}", multiple.toString());
        Map<String, String> search = new TreeMap<>(BasicConverter.genSearchBySeminarParameter(SEMINARS));
        assertEquals("{searchBySeminar[0]=101, searchBySeminar[1]=103}", search.toString());
        assertEquals("Keynote, Lunch", BasicConverter.genSeminarNameParameter(SEMINARS));
        assertEquals("", BasicConverter.genSeminarNameParameter(SEMINARS.subList(0, 1)));
    }

    @Test
    public void fieldParametersJoinTheSelectedFields() {
        // Field 2 is not selected, and names come from the first language text, so field 4 gives
        // Company and not Firma.
        List<Field> fields = new Gson().fromJson("[{FieldId:4,selected:true,FieldLanguageTexts:[{Text:'Company'},{Text:'Firma'}]},"
                + "{FieldId:2,FieldLanguageTexts:[{Text:'Name'}]},{FieldId:9,selected:true,FieldLanguageTexts:[{Text:'Phone'}]}]",
                new TypeToken<List<Field>>() {}.getType());
        // Ids are joined with a bare comma and names with a comma and a space; when no field is
        // selected, both come out as an empty string.
        assertEquals("4,9", BasicConverter.genFieldIdsParameter(fields));
        assertEquals("Company, Phone", BasicConverter.genFieldNameParameter(fields));
        assertEquals("", BasicConverter.genFieldIdsParameter(fields.subList(1, 2)));
        assertEquals("", BasicConverter.genFieldNameParameter(fields.subList(1, 2)));
    }

    @Test
    public void machineIdIsRandomWithTheAndroidSuffix() {
        String id = BasicConverter.randomString(5);
        // Expects five uppercase letters or digits followed by -android.
        assertTrue(id, id.matches("[0-9A-Z]{5}-android"));
    }
}
