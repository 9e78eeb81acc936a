/*
 * Robolectric tests of GetFormLayout, which turns a JSON array of form components into a flat list
 * of model objects chosen by componentKey. An unknown key becomes FormOthers, and a fold's nested
 * layoutDetail is flattened into the same list. A field read list set beforehand marks fields as
 * hidden. Hidden fields go to a separate invisible list, and their relateField values are added to
 * the static EtConstant.mTempRelateFields.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.common.EtConstant;
import com.zalmevel.app.businesskit.module.form.model.FormFold;
import com.zalmevel.app.businesskit.module.form.model.FormNumber;
import com.zalmevel.app.businesskit.module.form.model.FormOthers;
import com.zalmevel.app.businesskit.module.form.model.FormText;
import com.zalmevel.app.businesskit.module.form.model.GetFormLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A form's layout JSON becomes its components; hidden fields are kept apart with their relations. */
@RunWith(RobolectricTestRunner.class)
public class FormLayoutTest {

    /**
     * Four top-level entries give five components in all, because one of them is a fold holding
     * one nested text field.
     */
    private static final String LAYOUT = "["
            + "{\"componentKey\":\"number\",\"fieldId\":\"f1\",\"title\":\"Amount\",\"relateField\":\"r1\"},"
            + "{\"componentKey\":\"text\",\"fieldId\":\"f2\",\"title\":\"Name\"},"
            + "{\"componentKey\":\"whatIsThis\",\"fieldId\":\"f3\"},"
            + "{\"componentKey\":\"fold\",\"fieldId\":\"fold1\",\"layoutDetail\":[{\"componentKey\":\"text\",\"fieldId\":\"f4\"}]}"
            + "]";

    @Test
    public void componentsAreReadInOrder() throws Exception {
        GetFormLayout parser = new GetFormLayout();
        ArrayList<Object> list = parser.getFormLayout(new JSONArray(LAYOUT));
        // The expected order is number, text, others, then the fold's nested text with foldId
        // fold1, then the fold itself.
        assertEquals(5, list.size());
        assertTrue(list.get(0) instanceof FormNumber);
        assertEquals("Amount", ((FormNumber) list.get(0)).getTitle());
        assertTrue(list.get(1) instanceof FormText);
        assertTrue(list.get(2) instanceof FormOthers);
        // the fold's own components come before the fold, marked with its id
        assertEquals("fold1", ((FormText) list.get(3)).getFoldId());
        assertTrue(list.get(4) instanceof FormFold);
    }

    @Test
    public void hiddenFieldsGoApartWithTheirRelations() throws Exception {
        GetFormLayout parser = new GetFormLayout();
        List<Map<String, Boolean>> read = new ArrayList<>();
        // Mapping f1 to false hides that field, so the list drops from five items to four. f1 goes
        // to the invisible list, and its relateField r1 sits at index 0 of the static list.
        read.add(Collections.singletonMap("f1", false));
        parser.setFieldReadList(read);
        ArrayList<Object> list = parser.getFormLayout(new JSONArray(LAYOUT));
        assertEquals(4, list.size());
        assertEquals(1, parser.getInvisiableList().size());
        assertEquals("r1", EtConstant.mTempRelateFields.get(0));
    }
}
