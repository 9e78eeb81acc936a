/*
 * Turns a JSON array of form layout entries into a flat list of typed component objects, each
 * parsed with Gson into the model picked by its componentKey. Before parsing, each entry receives
 * default style values from this instance's setters, and the values inside its requiredCondition,
 * readonlyCondition and condition blocks are rewritten into the shapes the models are parsed from.
 * Container entries (fold, tab, control, grids) pass a fold id and a condition down to their
 * children, and recursive calls flatten those children into the same result list. When a
 * field-visibility list has been set, hidden components are collected in mInvisiableList. Hidden
 * ones that carry a relate field are also recorded in static lists on EtConstant; the constructors
 * reset those lists, and the end of each getFormLayout call copies them into the sub-level lists.
 */
package com.zalmevel.app.businesskit.module.form.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.common.EtConstant;
import com.zalmevel.app.businesskit.util.EtUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recursive calls for containers run on this same instance, so the style defaults, the visibility
 * list and mInvisiableList apply to, and collect from, every nesting level of one layout.
 */
public class GetFormLayout {
    // 布局样式
    private String titleColor;
    /**
     * These six style strings are copied into an entry under the custom* keys only when the entry
     * lacks that key. A field left null adds nothing, because org.json's put with a null value
     * removes the key instead of storing it.
     */
    private String titleSize;
    private String infoColor;
    private String infoSize;
    private String bgColor;
    private String opacity;

    /**
     * Receives every component that fieldReadList marks hidden, except entries of the
     * other/default branch, which are dropped instead. getFormLayout never clears it, so it
     * accumulates over repeated calls until clearInvisiableList runs.
     */
    ArrayList<Object> mInvisiableList;
    /**
     * Each map sends a fieldId to its visibility. Null or empty turns filtering off, and every
     * parsed component is listed. Otherwise a field absent from all maps stays visible, and where
     * several maps name the same field, the last such map in the list decides.
     */
    private List<Map<String, Boolean>> fieldReadList;

    /**
     * Resets the top-level static lists shared through EtConstant, creating them when null, so
     * relate fields from an earlier parse do not carry into this one. The sub-level lists are left
     * as they are.
     */
    public GetFormLayout() {
        mInvisiableList = new ArrayList<>();
        if (EtConstant.mTempRelateFields == null) {
            EtConstant.mTempRelateFields = new ArrayList<>();
        } else {
            EtConstant.mTempRelateFields.clear();
        }

        if (EtConstant.mTempWorkflowObjects == null) {
            EtConstant.mTempWorkflowObjects = new ArrayList<>();
        } else {
            EtConstant.mTempWorkflowObjects.clear();
        }

    }

    /**
     * Resets the two sub-level static lists instead of the top-level ones, creating them when
     * null. The top-level lists keep whatever earlier parses left in them.
     */
    public GetFormLayout(int index) {
        mInvisiableList = new ArrayList<>();
        if (EtConstant.mTempSubRelateFields == null) {
            EtConstant.mTempSubRelateFields = new ArrayList<>();
        } else {
            EtConstant.mTempSubRelateFields.clear();
        }

        if (EtConstant.mTempSubWorkflowObjects == null) {
            EtConstant.mTempSubWorkflowObjects = new ArrayList<>();
        } else {
            EtConstant.mTempSubWorkflowObjects.clear();
        }

    }


    /**
     * 处理控件中单选多选的联动中的values
     */
    private JSONObject formateControlConditionJson(JSONObject object, String key) {
        // Rewrites object[key].fields[i].values in place so that every value becomes a plain id
        // string, and returns the same object it received. Example: values ['a',
        // {'id':'b','name':'B'}, 7] become ['a','b']. The number is dropped, and so is any object
        // without an id.
        try {
            // A null object, or one without the key, passes through unchanged. So does a key whose
            // value is not a JSON object, because optJSONObject then yields null.
            if (object != null && object.has(key)) {
                // 1.获取到condition对象
                JSONObject jsonObject = object.optJSONObject(key);
                // 如果fields不为null则需要处理
                if (jsonObject != null && jsonObject.has("fields")) {
                    // 2.检索fields
                    JSONArray fields = jsonObject.optJSONArray("fields");
                    // An empty or non-array fields value skips all work, and the object comes back
                    // unchanged.
                    if (fields != null && fields.length() > 0) {
                        for (int i = 0; i < fields.length(); i++) {
                            // 3.检索当前fieldI
                            JSONObject temp_json = fields.optJSONObject(i);
                            if (temp_json != null) {
                                String fieldId = temp_json
                                        .optString("fieldId");
                                // Entries without a fieldId, or with an empty one, keep their
                                // values untouched even if they hold objects.
                                if (!TextUtils.isEmpty(fieldId)) { // 3.1fieldId
                                    // 不为null时才进行values的处理
                                    if (temp_json.has("values")) {
                                        JSONArray values_array = temp_json
                                                .optJSONArray("values");
                                        // A fresh array is built instead of editing values_array
                                        // while it is being read. The replacement is written back
                                        // only after the loop has finished.
                                        JSONArray new_values_array = new JSONArray();
                                        if (values_array != null && values_array.length() > 0) {
                                            for (int j = 0; j < values_array.length(); j++) {
                                                Object value_object = values_array
                                                        .opt(j);
                                                // Values already in string form are kept as they
                                                // are, so a second run of this method on the same
                                                // object changes nothing.
                                                if (value_object instanceof String) { //（1）如果是字符串形式
                                                    new_values_array.put(values_array.optString(j));
                                                } else if (value_object instanceof JSONObject) {  //（2）如果是json对象形式
                                                    JSONObject tempJson = (JSONObject) value_object;
                                                    // An object without an id contributes nothing, so
                                                    // its slot disappears from the new array and later
                                                    // indexes shift down.
                                                    if (tempJson != null && tempJson.has("id")) {
                                                        new_values_array.put(tempJson.optString("id"));
                                                    }

                                                }
                                            }
                                        }

                                        // If nothing survived, for example when values held only
                                        // numbers or objects without ids, the original values
                                        // array is left in place instead of being replaced by an
                                        // empty one.
                                        if (new_values_array.length() > 0) {
                                            temp_json.put("values", new_values_array);
                                        }

                                    }
                                }

                            }
                        }
                    }

                }


            }

        } catch (Exception e) {
            // A JSONException from put is printed and swallowed. Fields already rewritten before
            // the failure stay rewritten.
            e.printStackTrace();
        }

        // The caller reassigns its variable from this return value, but the value is the same
        // instance that was passed in.
        return object;

    }

    /**
     * 处理控件中的只读或者必填条件中的values
     */
    private JSONObject formateReadOnlyOrRequireJson(JSONObject object, String key) {

        // Reshapes in the opposite direction to formateControlConditionJson: plain string values
        // in object[key].fields[i].values are wrapped as objects with an id. Example: ['x','y']
        // becomes [{'id':'x'},{'id':'y'}]. Unlike the control-condition method, this one does not
        // look at fieldId.
        try {
            if (object != null && object.has(key)) {
                // 1.获取到只读条件对象
                JSONObject jsonObject = object.optJSONObject(key);
                // 如果fields不为null则需要处理
                if (jsonObject != null && jsonObject.has("fields")) {
                    // 2.检索fields
                    JSONArray fields = jsonObject.optJSONArray("fields");
                    // A missing, empty or non-array fields value leaves the object unchanged.
                    if (fields != null && fields.length() > 0) {
                        for (int i = 0; i < fields.length(); i++) {
                            // 3.检索当前fieldI
                            JSONObject temp_json = fields.optJSONObject(i);
                            if (temp_json != null) {
                                // Fields with no values key are skipped. A values key that is not
                                // an array gives null and is skipped as well.
                                if (temp_json.has("values")) {  //如果有values则需要处理否则不管
                                    JSONArray values_array = temp_json
                                            .optJSONArray("values");
                                    JSONArray new_values_array = new JSONArray();
                                    //如果values中不为string即为json类型则不需要处理 否则需要将其转换为json类型
                                    Object value_object = null;
                                    // Only the first element decides. If it is a string, every
                                    // element is wrapped, whatever its own type; if it is already
                                    // an object, the whole array is treated as converted and left
                                    // alone. An empty array is left as it is.
                                    if (values_array != null && values_array.length() > 0 && values_array.opt(0) instanceof String) {
                                        for (int j = 0; j < values_array.length(); j++) {
                                            JSONObject json_object = new JSONObject();
                                            value_object = values_array.opt(j);
                                            // The raw element is put inside the wrapper with its
                                            // type kept, so index 1 of ['x', 5] becomes {'id':5}.
                                            json_object.put("id", value_object);
                                            new_values_array.put(json_object);
                                        }
                                    }

                                    // new_values_array stays empty exactly when the wrapping loop
                                    // did not run, so this guard leaves already-converted or empty
                                    // arrays as they were.
                                    if (new_values_array.length() > 0) {
                                        temp_json.put("values", new_values_array);
                                    }
                                }

                            }
                        }
                    }

                }


            }

        } catch (Exception e) {
            // Failures are printed, and the partly rewritten object is still returned, so parsing
            // of the entry goes on.
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns a new list on each call; a null array gives an empty list. Entries are handled in
     * array order, and containers insert their children's results at their own position, so the
     * result is a depth-first flattening of the layout tree. An entry that throws while being read
     * or parsed is skipped, and the rest are still processed.
     */
    public ArrayList<Object> getFormLayout(JSONArray jsonArray) {
        ArrayList<Object> list = new ArrayList<Object>();
        if (jsonArray == null) {
            return list;
        }
        JSONObject jsonObject = null;
        // All enum constant names are scanned first so that an unknown componentKey maps to other
        // instead of making valueOf throw IllegalArgumentException.
        ComponentKeyEnum[] component_keys = ComponentKeyEnum.values();
        boolean isExist = false;
        ComponentKeyEnum component_key_enum = null;
        for (int k = 0; k < jsonArray.length(); k++) {
            try {
                // getJSONObject throws for an element that is not an object, and getString below
                // throws when componentKey is missing. In both cases the outer catch skips the
                // element.
                jsonObject = jsonArray.getJSONObject(k);

                // Reset for each element so that a match from the previous element cannot carry
                // over.
                isExist = false;
                // 判断组件是否存在
                for (ComponentKeyEnum tempEnum : component_keys) {
                    if (jsonObject.getString("componentKey").equals(
                            tempEnum.name())) {
                        isExist = true;
                        break;
                    }
                }
                // The comparison is exact, so a key that differs from a constant name only in
                // letter case counts as unknown.
                if (isExist) {
                    component_key_enum = ComponentKeyEnum.valueOf(jsonObject
                            .getString("componentKey"));
                } else {
                    // Unknown keys land in the case that is shared with default below and are
                    // parsed as FormOthers.
                    component_key_enum = ComponentKeyEnum.other;
                }

                // A default is only filled in when missing, never overwritten: an entry that
                // already states customTitleColor keeps its own value.
                if (jsonObject != null) {
                    if (!jsonObject.has("customBgColor")) {
                        jsonObject.put("customBgColor", getBgColor());
                    }
                    if (!jsonObject.has("customBgOpacty")) {
                        // The opacity default is stored under the key customBgOpacty, spelled
                        // exactly as written here, so anything reading it must use that spelling.
                        jsonObject.put("customBgOpacty", getOpacity());
                    }
                    if (!jsonObject.has("customTitleColor")) {
                        jsonObject.put("customTitleColor", getTitleColor());
                    }
                    if (!jsonObject.has("customTitleSize")) {
                        jsonObject.put("customTitleSize", getTitleSize());
                    }
                    if (!jsonObject.has("customInfoColor")) {
                        jsonObject.put("customInfoColor", getInfoColor());
                    }
                    if (!jsonObject.has("customInfoSize")) {
                        jsonObject.put("customInfoSize", getInfoSize());
                    }
                }

                // 处理必填与只读中的values
                jsonObject = formateReadOnlyOrRequireJson(jsonObject,
                        "requiredCondition");
                // These three rewrites mutate the entry before it is serialized for Gson, so each
                // model is built from normalized conditions: required and readonly values as id
                // objects, linkage condition values as id strings. The mutated JSONObject is also
                // the one still held inside the parent's layoutDetail array.
                jsonObject = formateReadOnlyOrRequireJson(jsonObject,
                        "readonlyCondition");
                // 处理控件中的单选或者多选的联动条件
                jsonObject = formateControlConditionJson(jsonObject, "condition");

                // A new Gson is made for each entry. Each branch deserializes from
                // jsonObject.toString(), so the JSON text after all the rewrites above, including
                // any stamped mFoldId and mTempCondition keys, is what the model is built from.
                Gson gson = new Gson();
                // Cases fall into three groups. Plain components are parsed and then filtered by
                // fieldReadList. Containers recurse into layoutDetail. Fold, tab and dataTable
                // objects are listed without a visibility check. A key with no case of its own
                // falls to default, which shares the other branch.
                switch (component_key_enum) {
                    case number: // 1.数字

                        FormNumber formNumber = gson.fromJson(
                                jsonObject.toString(), FormNumber.class);

                        // Visibility pattern repeated in most cases below: start visible, then
                        // walk every map and let each map that has a non-null entry for the
                        // fieldId overwrite the flag, so the last such map wins. Example: maps
                        // [{f1:false}, {f2:true}, {f1:true}] make f1 visible. A fieldId found in
                        // no map stays visible.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formNumber
                                        .getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formNumber
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formNumber);
                            } else {
                                // Hidden components with a relate field are appended to the two
                                // EtConstant lists together, so index i of mTempRelateFields stays
                                // paired with index i of mTempWorkflowObjects. The copy loop at
                                // the end of this method relies on that pairing. Every hidden
                                // component goes to mInvisiableList, whether or not it has a
                                // relate field.
                                if (formNumber.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formNumber.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formNumber);
                                }
                                mInvisiableList.add(formNumber);
                            }
                        } else {
                            // With no visibility list, every parsed component is listed.
                            list.add(formNumber);
                        }
                        break;
                    case cash: // 金额
                        FormCash formCash = gson.fromJson(
                                jsonObject.toString(), FormCash.class);

                        // Same visibility handling as number, keyed on FormCash's fieldId.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formCash.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formCash
                                            .getFieldId());
                                }
                            }

                            // Example: with fieldReadList [{c1:false}], a cash field c1 is left
                            // out of the result. It goes to mInvisiableList, and also to the
                            // EtConstant lists when getRelateField() is non-null.
                            if (isVisible) {
                                list.add(formCash);
                            } else {
                                if (formCash.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formCash.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formCash);
                                }
                                mInvisiableList.add(formCash);
                            }
                        } else {
                            list.add(formCash);
                        }
                        break;
                    case text: // 2.文本
                        FormText formText = gson.fromJson(
                                jsonObject.toString(), FormText.class);

                        // Same filtering as above, keyed on FormText's fieldId. The onlyWord and
                        // word keys further down reuse this model.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap
                                        .get(formText.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formText
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formText);
                            } else {
                                if (formText.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formText.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formText);
                                }
                                mInvisiableList.add(formText);
                            }
                        } else {
                            list.add(formText);
                        }
                        break;
                    case multiSelect: // 3.多选
                        // Parsed as FormRadio. singleSelect below uses the same model class, so
                        // both keys produce objects of one type.
                        FormRadio formRadio = gson.fromJson(
                                jsonObject.toString(), FormRadio.class);

                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formRadio.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formRadio
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formRadio);
                            } else {
                                if (formRadio.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formRadio.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formRadio);
                                }
                                mInvisiableList.add(formRadio);
                            }
                        } else {
                            list.add(formRadio);
                        }
                        break;
                    case singleSelect: // 3.单选
                        FormRadio singleRadio = gson.fromJson(
                                jsonObject.toString(), FormRadio.class);

                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(singleRadio.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(singleRadio
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(singleRadio);
                            } else {
                                if (singleRadio.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(singleRadio.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(singleRadio);
                                }
                                mInvisiableList.add(singleRadio);
                            }
                        } else {
                            list.add(singleRadio);
                        }

                        break;
                    case select: // 4.选择
                        Form_select formSelect = gson.fromJson(
                                jsonObject.toString(), Form_select.class);
                        // Select components follow the same visibility and relate-field handling,
                        // keyed on Form_select's fieldId.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formSelect.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formSelect
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formSelect);
                            } else {
                                if (formSelect.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formSelect.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSelect);
                                }
                                mInvisiableList.add(formSelect);
                            }
                        } else {
                            list.add(formSelect);
                        }

                        break;
                    case dateInterval: // 时间区间
                        DateInterval dateInterval = gson.fromJson(
                                jsonObject.toString(), DateInterval.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                // Visibility is looked up by the fieldId of the interval's start
                                // part, not by a fieldId of the interval itself, so a map entry
                                // must name the start field to hide the whole interval.
                                if (tempFieldMap.get(dateInterval.getStart().getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(dateInterval
                                            .getStart().getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(dateInterval);
                            } else {
                                if (dateInterval.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(dateInterval.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(dateInterval);
                                }
                                mInvisiableList.add(dateInterval);
                            }
                        } else {
                            list.add(dateInterval);
                        }
                        break;

                    case date: // 5.单日期
                        DateComponent dateComponent = gson.fromJson(
                                jsonObject.toString(), DateComponent.class);
                        // Single dates are keyed on their own fieldId, unlike dateInterval above.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(dateComponent.getFieldId()) != null) {
                                    isVisible = tempFieldMap
                                            .get(dateComponent.getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(dateComponent);
                            } else {
                                if (dateComponent.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(dateComponent.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(dateComponent);
                                }
                                mInvisiableList.add(dateComponent);
                            }
                        } else {
                            list.add(dateComponent);
                        }
                        break;
                    case other: // 6其它
                    default:
                        // Parse failures are caught locally here, so an unrecognized entry still
                        // yields an empty FormOthers instead of being skipped.
                        FormOthers formOthers = null;
                        try {
                            formOthers = gson.fromJson(jsonObject.toString(),
                                    FormOthers.class);
                        } catch (Exception e) {
                            formOthers = null;
                        }
                        if (formOthers == null) {
                            formOthers = new FormOthers();
                        }

                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                // An empty fieldId skips the lookup, so such an entry stays
                                // visible.
                                if (!TextUtils.isEmpty(formOthers.getFieldId())) {
                                    if (tempFieldMap.get(formOthers.getFieldId()) != null) {
                                        isVisible = tempFieldMap.get(formOthers
                                                .getFieldId());
                                    }
                                }
                            }

                            // Unlike the other branches, a hidden FormOthers is simply dropped: it
                            // is added neither to mInvisiableList nor to the relate-field lists.
                            if (isVisible) {
                                list.add(formOthers);
                            }
                        } else {
                            list.add(formOthers);
                        }

                        break;
                    case fold: // 7.折叠块
                        if (jsonObject != null) {
                            // 折叠块内的控件以折叠块的fieldId作为mFoldId
                            String foldId = jsonObject.optString("fieldId");
                            JSONObject condition = null;
                            if (jsonObject.has("condition")) {
                                condition = jsonObject.optJSONObject("condition");
                            }
                            JSONArray details = jsonObject.optJSONArray("layoutDetail");
                            if (details != null && details.length() > 0) {
                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject temp_obj = details.optJSONObject(i);
                                    // Only direct children are stamped. A nested control or grid
                                    // forwards the mFoldId it received to its own children.
                                    temp_obj.put("mFoldId", foldId);
                                    if (condition != null) {
                                        temp_obj.put("mTempCondition", condition);
                                    }
                                }
                            }
                            // A fold without layoutDetail passes null here and gets an empty list
                            // back. Children are added before the FormFold itself, so in the
                            // result the fold object follows its contents.
                            ArrayList<Object> tempList = getFormLayout(details);
                            if (tempList != null && tempList.size() > 0) {
                                list.addAll(tempList);
                            }

                            FormFold formFold = gson.fromJson(jsonObject.toString(),
                                    FormFold.class);
                            list.add(formFold);
                        }
                        break;

                    case relatedDoc: // 9.相关文档
                    case relatedDocBox: // 10.相关文档协同盒子
                    case address: // 11.地址
                    case input: // 12.录入
                    case workflow_list: // 13.工作流列表
                    case number_stars: // 14.星级评分
                    case signature: // 15.单行签批签阅
                    case barcode: // 16.拍摄二维码、拍摄条码
                    case longitude: // 17.经纬度
                    case appLongitude: //拍摄二维码、拍摄条码
                    case DELIVERY_PERSON_INFO_LIST:
                    case DELIVERY_GOOD_DETAIL_LIST:
                    case RECIPIENT_INFO_LIST:
                    case IMPLEMENT_CONTENT_LIST:
                    case FINISH_DURATION_LIST:
                    case REJECT_LIST:
                    case FEEDBACK_CONTENT_LIST:
                    case OPERATE_RECORD_LIST:
                    case generalForm:
                        // EtUtility decides, per key, whether this kind is switched off. continue
                        // then moves on to the next array element, so nothing from this entry is
                        // listed.
                        if (EtUtility.isDisableByCompentKey(component_key_enum)) {
                            continue;
                        }
                        // orderContent and formEntity are removed only when they hold a string.
                        // Object values stay and go to Gson, so a string form of either never
                        // reaches the FormCommonRelateVo parse.
                        if (jsonObject.has("orderContent") && jsonObject.opt("orderContent") instanceof String) {
                            jsonObject.remove("orderContent");
                        }
                        if (jsonObject.has("formEntity") && jsonObject.opt("formEntity") instanceof String) {
                            jsonObject.remove("formEntity");
                        }
                        FormCommonRelateVo formGeneralFormVo = gson.fromJson(jsonObject.toString(), FormCommonRelateVo.class);

                        // filterParams is kept on the model as raw JSON text instead of a parsed
                        // structure. A non-object value gives null from optJSONObject and leaves
                        // whatever Gson set.
                        if (jsonObject.has("filterParams")) {
                            JSONObject filterParamsObj = jsonObject.optJSONObject("filterParams");
                            if (filterParamsObj != null) {
                                formGeneralFormVo.setFilterParams(filterParamsObj.toString());
                            }
                        }

                        // All keys from relatedDoc through generalForm share this single model and
                        // this one visibility check.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formGeneralFormVo
                                        .getFieldId()) != null) {
                                    isVisible = tempFieldMap
                                            .get(formGeneralFormVo.getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formGeneralFormVo);
                            } else {
                                if (formGeneralFormVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formGeneralFormVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formGeneralFormVo);
                                }
                                mInvisiableList.add(formGeneralFormVo);
                            }
                        } else {
                            list.add(formGeneralFormVo);
                        }
                        break;
                    case timeinterval: // 18.时间段
                        TimeComponent component = gson.fromJson(
                                jsonObject.toString(), TimeComponent.class);

                        // Time intervals are keyed on their own fieldId, not on a start part as
                        // dateInterval is.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(component.getFieldId()) != null) {
                                    isVisible = tempFieldMap
                                            .get(component.getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(component);
                            } else {
                                if (component.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(component.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(component);
                                }
                                mInvisiableList.add(component);
                            }
                        } else {
                            list.add(component);
                        }
                        break;
                    case image: // 19.图片
                        FormImageComponent imageComponent = gson.fromJson(
                                jsonObject.toString(), FormImageComponent.class);

                        // Image, department, employee, dividing line, paragraph, email, mobile,
                        // telephone and file branches below all repeat this same visibility and
                        // relate-field pattern with their own models.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(imageComponent.getFieldId()) != null) {
                                    isVisible = tempFieldMap
                                            .get(imageComponent.getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(imageComponent);
                            } else {
                                if (imageComponent.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(imageComponent.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(imageComponent);
                                }
                                mInvisiableList.add(imageComponent);
                            }
                        } else {
                            list.add(imageComponent);
                        }
                        break;
                    case departmentSelect: // 20.部门
                        FormDepartment department = gson.fromJson(
                                jsonObject.toString(), FormDepartment.class);

                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(department.getFieldId()) != null) {
                                    isVisible = tempFieldMap
                                            .get(department.getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(department);
                            } else {
                                if (department.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(department.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(department);
                                }
                                mInvisiableList.add(department);
                            }
                        } else {
                            list.add(department);
                        }
                        break;
                    case employeeSelect: // 21.人员
                        FormEmployee formEmployee = gson.fromJson(
                                jsonObject.toString(), FormEmployee.class);

                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formEmployee.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formEmployee
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formEmployee);
                            } else {
                                if (formEmployee.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formEmployee.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formEmployee);
                                }
                                mInvisiableList.add(formEmployee);
                            }
                        } else {
                            list.add(formEmployee);
                        }
                        break;
                    case line: // 22.分割线
                        DividingLine line = gson.fromJson(
                                jsonObject.toString(), DividingLine.class);

                        // Even a dividing line can be hidden when its fieldId appears in the
                        // visibility maps.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(line.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(line
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(line);
                            } else {
                                if (line.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(line.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(line);
                                }
                                mInvisiableList.add(line);
                            }
                        } else {
                            list.add(line);
                        }
                        break;
                    case paragraph: // 23.段落
                        FormParagraph formParagrapa =
                                gson.fromJson(jsonObject.toString(), FormParagraph.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formParagrapa.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formParagrapa
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formParagrapa);
                            } else {
                                if (formParagrapa.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formParagrapa.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formParagrapa);
                                }
                                mInvisiableList.add(formParagrapa);
                            }
                        } else {
                            list.add(formParagrapa);
                        }
                        break;
                    case email: // 24.邮箱
                        FormEmail formEmail =
                                gson.fromJson(jsonObject.toString(), FormEmail.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formEmail.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formEmail
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formEmail);
                            } else {
                                if (formEmail.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formEmail.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formEmail);
                                }
                                mInvisiableList.add(formEmail);
                            }
                        } else {
                            list.add(formEmail);
                        }
                        break;
                    case mobile: // 25.手机
                        FormMobile formMobile =
                                gson.fromJson(jsonObject.toString(), FormMobile.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formMobile.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formMobile
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formMobile);
                            } else {
                                if (formMobile.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formMobile.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMobile);
                                }
                                mInvisiableList.add(formMobile);
                            }
                        } else {
                            list.add(formMobile);
                        }
                        break;
                    case telphone: // 26.电话
                        FormTelphone formTelephone =
                                gson.fromJson(jsonObject.toString(), FormTelphone.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formTelephone.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formTelephone
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formTelephone);
                            } else {
                                if (formTelephone.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formTelephone.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formTelephone);
                                }
                                mInvisiableList.add(formTelephone);
                            }
                        } else {
                            list.add(formTelephone);
                        }
                        break;
                    case file: // 27.文件
                        FormFileComponent formFile =
                                gson.fromJson(jsonObject.toString(), FormFileComponent.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formFile.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formFile
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formFile);
                            } else {
                                if (formFile.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formFile.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formFile);
                                }
                                mInvisiableList.add(formFile);
                            }
                        } else {
                            list.add(formFile);
                        }
                        break;
                    case signatureField: // 28.签名
                        FormSignatureVo signatureVo =
                                gson.fromJson(jsonObject.toString(), FormSignatureVo.class);
                        // Signature, single-image, multi-image and rating models follow the same
                        // filtering.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(signatureVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(signatureVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(signatureVo);
                            } else {
                                if (signatureVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(signatureVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(signatureVo);
                                }
                                mInvisiableList.add(signatureVo);
                            }
                        } else {
                            list.add(signatureVo);
                        }
                        break;
                    case singleImageField: //30. 单图
                        FormSingleImageVo singleImage =
                                gson.fromJson(jsonObject.toString(), FormSingleImageVo.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(singleImage.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(singleImage
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(singleImage);
                            } else {
                                if (singleImage.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(singleImage.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(singleImage);
                                }
                                mInvisiableList.add(singleImage);
                            }
                        } else {
                            list.add(singleImage);
                        }
                        break;
                    case moreImageField://31多图
                        FormMultiImageVo multiImage =
                                gson.fromJson(jsonObject.toString(), FormMultiImageVo.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(multiImage.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(multiImage
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(multiImage);
                            } else {
                                if (multiImage.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(multiImage.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(multiImage);
                                }
                                mInvisiableList.add(multiImage);
                            }
                        } else {
                            list.add(multiImage);
                        }
                        break;
                    case rateField:// 评分
                        RatingBarVo ratingBarVo =
                                gson.fromJson(jsonObject.toString(), RatingBarVo.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(ratingBarVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(ratingBarVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(ratingBarVo);
                            } else {
                                if (ratingBarVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(ratingBarVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(ratingBarVo);
                                }
                                mInvisiableList.add(ratingBarVo);
                            }
                        } else {
                            list.add(ratingBarVo);
                        }
                        break;
                    case onlyWord: //34.纯文字
                    case word:
                        // onlyWord and word are both parsed as FormText, the same model as text,
                        // so callers receive one class for all three keys.
                        FormText textVo =
                                gson.fromJson(jsonObject.toString(), FormText.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(textVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(textVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(textVo);
                            } else {
                                if (textVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(textVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(textVo);
                                }
                                mInvisiableList.add(textVo);
                            }
                        } else {
                            list.add(textVo);
                        }
                        break;
                    case mutiselectField://35. 多选字段
                        FormMutilSelectVo mutilSelectVo =
                                gson.fromJson(jsonObject.toString(), FormMutilSelectVo.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                // This model's visibility key is the first of its selectIds, not a
                                // fieldId. With no ids, or an empty first id, the lookup is
                                // skipped and the component stays visible.
                                if (mutilSelectVo.getSelectIds() != null && mutilSelectVo.getSelectIds().size() > 0 && !TextUtils.isEmpty(mutilSelectVo.getSelectIds().get(0))) {
                                    if (tempFieldMap.get(mutilSelectVo.getSelectIds().get(0)) != null) {
                                        isVisible = tempFieldMap.get(mutilSelectVo
                                                .getSelectIds().get(0));
                                    }
                                }

                            }

                            if (isVisible) {
                                list.add(mutilSelectVo);
                            } else {
                                if (mutilSelectVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(mutilSelectVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(mutilSelectVo);
                                }
                                mInvisiableList.add(mutilSelectVo);
                            }
                        } else {
                            list.add(mutilSelectVo);
                        }
                        break;
                    case serialNumber://36. 流水号
                        FormSerialNumberVo serialNumberVo =
                                gson.fromJson(jsonObject.toString(), FormSerialNumberVo.class);
                        // Serial numbers are filtered like the plain components above.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(serialNumberVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(serialNumberVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(serialNumberVo);
                            } else {
                                if (serialNumberVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(serialNumberVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(serialNumberVo);
                                }
                                mInvisiableList.add(serialNumberVo);
                            }
                        } else {
                            list.add(serialNumberVo);
                        }
                        break;
                    case tab://37. tab页
                        FormTabVo tabVo = gson.fromJson(jsonObject.toString(), FormTabVo.class);
                        // The tab object goes into the list before the items of its pages, the
                        // reverse of fold's order, and it is listed without a visibility check.
                        list.add(tabVo);
                        JSONObject tabCondition = null;
                        if (jsonObject.has("condition")) {
                            tabCondition = jsonObject.optJSONObject("condition");
                        }
                        if (jsonObject.has("layoutDetail")) {
                            JSONArray layout_details = jsonObject.optJSONArray("layoutDetail");
                            if (layout_details != null && layout_details.length() > 0) {
                                for (int i = 0; i < layout_details.length(); i++) {
                                    JSONObject temp_object = layout_details.optJSONObject(i);

                                    // Each element of layoutDetail is one tab page. Its uid labels
                                    // every component produced from that page's own layoutDetail;
                                    // a missing uid gives the empty string.
                                    String uid = temp_object.optString("uid");
                                    if (temp_object.has("layoutDetail")) {
                                        JSONArray temp_object_layoutDetails = temp_object.optJSONArray("layoutDetail");
                                        // Children get the mFoldId read from the parsed FormTabVo,
                                        // not from the raw fieldId as fold does. When that value
                                        // is empty, no mFoldId is stamped.
                                        if (tabVo != null && !TextUtils.isEmpty(tabVo.getFoldId()) && temp_object_layoutDetails != null) {
                                            if (temp_object_layoutDetails.length() > 0) {
                                                for (int j = 0; j < temp_object_layoutDetails.length(); j++) {
                                                    JSONObject temp_two = temp_object_layoutDetails.optJSONObject(j);
                                                    if (temp_two != null) {
                                                        temp_two.put("mFoldId", tabVo.getFoldId());
                                                    }
                                                }
                                            }

                                        }

                                        // The tab's condition is stamped on the children whether
                                        // or not a fold id was.
                                        if (tabCondition != null) {
                                            for (int j = 0; j < temp_object_layoutDetails.length(); j++) {
                                                JSONObject json_temp = temp_object_layoutDetails.optJSONObject(j);
                                                if (json_temp != null) {
                                                    json_temp.put("mTempCondition", tabCondition);
                                                }
                                            }
                                        }

                                        // Only results that are FormBaseEntity instances are taken
                                        // over, each after setTabUid. Any other result of the
                                        // recursion is left out of the list.
                                        ArrayList<Object> tabList = getFormLayout(temp_object_layoutDetails);
                                        if (tabList != null && tabList.size() > 0) {
                                            for (int j = 0; j < tabList.size(); j++) {
                                                Object tabItem = tabList.get(j);
                                                if (tabItem instanceof FormBaseEntity) {
                                                    FormBaseEntity entity = (FormBaseEntity) tabItem;
                                                    entity.setTabUid(uid);
                                                    list.add(entity);
                                                }

                                            }

                                        }

                                    }
                                }
                            }

                        }
                        break;
                    case control://38. control控件
                        if (jsonObject != null) {
                            // A control forwards the mFoldId and mTempCondition it received from
                            // an enclosing container, not a condition of its own. It adds no
                            // object for itself: only its children appear, flattened in place.
                            String foldId = "";
                            if (jsonObject.has("mFoldId")) {
                                foldId = jsonObject.optString("mFoldId");
                            }
                            JSONArray layout_de = jsonObject.optJSONArray("layoutDetail");
                            JSONObject condition = null;
                            if (jsonObject.has("mTempCondition")) {
                                condition = jsonObject.optJSONObject("mTempCondition");
                            }
                            // Both the fold id and the inherited condition are passed on only when
                            // the fold id is non-empty, so a control outside any fold passes
                            // neither to its children.
                            if (!TextUtils.isEmpty(foldId) && layout_de != null && layout_de.length() > 0) {
                                for (int i = 0; i < layout_de.length(); i++) {
                                    JSONObject temp_object = layout_de.optJSONObject(i);
                                    if (temp_object != null) {
                                        temp_object.put("mFoldId", foldId);
                                    }
                                    if (condition != null) {
                                        temp_object.put("mTempCondition", condition);
                                    }

                                }
                            }
                            // With no layoutDetail, null is passed and an empty list comes back.
                            ArrayList<Object> tempList = getFormLayout(layout_de);
                            if (tempList != null && tempList.size() > 0) {
                                list.addAll(tempList);
                            }
                        }

                        break;
                    case option_btn: //39. 操作按钮
                        FormOperatorVo operatorVo =
                                gson.fromJson(jsonObject.toString(), FormOperatorVo.class);
                        // Operation buttons are filtered like fields, keyed on FormOperatorVo's
                        // fieldId.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(operatorVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(operatorVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(operatorVo);
                            } else {
                                if (operatorVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(operatorVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(operatorVo);
                                }
                                mInvisiableList.add(operatorVo);
                            }
                        } else {
                            list.add(operatorVo);
                        }
                        break;
                    case location: //40 定位
                        FormMapVo formMapVo;
                        // Location entries use the same visibility and relate-field handling with
                        // FormMapVo.
                        formMapVo = gson.fromJson(jsonObject.toString(), FormMapVo.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formMapVo.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formMapVo
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formMapVo);
                            } else {
                                if (formMapVo.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formMapVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMapVo);
                                }
                                mInvisiableList.add(formMapVo);
                            }
                        } else {
                            list.add(formMapVo);
                        }

                        break;
                    case grids: // 41. grids栅格布局控件
                        if (jsonObject != null) {
                            // A grid's elements are columns, each with its own layoutDetail. Each
                            // column's items are stamped with the grid's inherited mFoldId and the
                            // grid's own condition, then parsed recursively and appended column by
                            // column. The grid adds no object for itself.
                            String foldId = null;
                            if (jsonObject.has("mFoldId")) {
                                foldId = jsonObject.optString("mFoldId");
                            }
                            JSONObject condition = null;
                            if (jsonObject.has("condition")) {
                                condition = jsonObject.optJSONObject("condition");
                            }
                            JSONArray details = jsonObject.optJSONArray("layoutDetail");
                            if (details != null && details.length() > 0) {
                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject temp_obj = details.optJSONObject(i);
                                    if (temp_obj != null) {
                                        JSONArray details_two = temp_obj.optJSONArray("layoutDetail");
                                        // A column with an empty or missing layoutDetail
                                        // contributes nothing and receives no stamps.
                                        if (details_two != null && details_two.length() > 0) {
                                            // Stamping mFoldId needs a non-empty inherited id. The
                                            // condition is stamped independently of it.
                                            if (!TextUtils.isEmpty(foldId)) {
                                                for (int t = 0; t < details_two.length(); t++) {
                                                    JSONObject json_temp_i = details_two.optJSONObject(t);
                                                    if (json_temp_i != null) {
                                                        json_temp_i.put("mFoldId", foldId);
                                                    }

                                                }
                                            }
                                            if (condition != null) {
                                                for (int t = 0; t < details_two.length(); t++) {
                                                    JSONObject json_temp_i = details_two.optJSONObject(t);
                                                    json_temp_i.put("mTempCondition", condition);
                                                }
                                            }
                                            ArrayList<Object> tempList = getFormLayout(details_two);
                                            if (tempList != null && tempList.size() > 0) {
                                                list.addAll(tempList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case idCard: // 身份证
                        FormIdCard formIdCard = gson.fromJson(
                                jsonObject.toString(), FormIdCard.class);
                        // Identity card, progress bar and slider branches repeat the standard
                        // visibility pattern.
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formIdCard.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formIdCard
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formIdCard);
                            } else {
                                if (formIdCard.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formIdCard.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formIdCard);
                                }
                                mInvisiableList.add(formIdCard);
                            }
                        } else {
                            list.add(formIdCard);
                        }
                        break;
                    case progressBar: // 进度条
                        FormProgressBar formProgressBar = gson.fromJson(
                                jsonObject.toString(), FormProgressBar.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formProgressBar.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formProgressBar
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formProgressBar);
                            } else {
                                if (formProgressBar.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formProgressBar.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formProgressBar);
                                }
                                mInvisiableList.add(formProgressBar);
                            }
                        } else {
                            list.add(formProgressBar);
                        }
                        break;
                    case slider: // 滑块
                        FormSlider formSlider = gson.fromJson(
                                jsonObject.toString(), FormSlider.class);
                        if (fieldReadList != null && fieldReadList.size() > 0) {
                            boolean isVisible = true;

                            for (int i = 0; i < fieldReadList.size(); i++) {
                                Map<String, Boolean> tempFieldMap = fieldReadList
                                        .get(i);
                                if (tempFieldMap.get(formSlider.getFieldId()) != null) {
                                    isVisible = tempFieldMap.get(formSlider
                                            .getFieldId());
                                }
                            }

                            if (isVisible) {
                                list.add(formSlider);
                            } else {
                                if (formSlider.getRelateField() != null) {
                                    EtConstant.mTempRelateFields.add(formSlider.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSlider);
                                }
                                mInvisiableList.add(formSlider);
                            }
                        } else {
                            list.add(formSlider);
                        }
                        break;
                    case dataTable:
                        // condition was already normalized above. This second call keeps string
                        // values as they are, so it leaves the object unchanged.
                        JSONObject json = formateControlConditionJson(jsonObject, "condition");

                        DataTable dataTable = gson.fromJson(
                                json.toString(), DataTable.class);
                        // getJSONArray throws when layoutDetail is missing or not an array, and
                        // the outer catch then drops the table. The rows are not parsed here;
                        // their JSON text is stored on the model.
                        String detailStr = json.getJSONArray("layoutDetail").toString();
                        dataTable.setLayoutDetailStr(detailStr);
                        // Data tables are listed without a visibility check.
                        list.add(dataTable);
                        break;

                }

            } catch (Exception e) {
                // A failure drops only the current element. List additions and JSON mutations made
                // before the throw remain, so, for example, a fold whose own parse fails still
                // leaves its children's results in the list.
                e.printStackTrace();
                continue;
            }


        }

        // Every call, nested ones included, copies into mTempSubRelateFields those entries of
        // mTempRelateFields whose workflow object is not yet in mTempSubWorkflowObjects, so each
        // entry is copied once. If the sub list is null, nothing is copied.
        if (EtConstant.mTempRelateFields != null && EtConstant.mTempRelateFields.size() > 0) {
            if (EtConstant.mTempSubRelateFields != null) {
                // The bound takes the smaller of the two sizes, so a relate field without a paired
                // workflow object is not copied.
                for (int i = 0; i < EtConstant.mTempRelateFields.size() && i < EtConstant.mTempWorkflowObjects.size(); i++) {
                    if (EtConstant.mTempSubWorkflowObjects == null || !EtConstant.mTempSubWorkflowObjects.contains(EtConstant.mTempWorkflowObjects.get(i))) {
                        EtConstant.mTempSubRelateFields.add(EtConstant.mTempRelateFields.get(i));
                    }
                }
            }
        }

        // The order matters: had the workflow objects been merged first, the contains test above
        // would find every one of them and copy no relate field.
        if (EtConstant.mTempWorkflowObjects != null && EtConstant.mTempWorkflowObjects.size() > 0) {
            if (EtConstant.mTempSubWorkflowObjects != null) {
                for (int i = 0; i < EtConstant.mTempWorkflowObjects.size(); i++) {
                    // contains compares with equals. Each workflow object is added once, so a
                    // nested call that sees the same top-level list adds nothing new.
                    if (!EtConstant.mTempSubWorkflowObjects.contains(EtConstant.mTempWorkflowObjects.get(i))) {
                        EtConstant.mTempSubWorkflowObjects.add(EtConstant.mTempWorkflowObjects.get(i));
                    }
                }
            }
        }

        // The top-level lists are not cleared here; they keep growing across calls until a
        // no-argument constructor resets them.
        return list;
    }

    /**
     * Returns the list by reference, the same one given to the setter.
     */
    public List<Map<String, Boolean>> getFieldReadList() {
        return fieldReadList;
    }

    /**
     * Must be called before getFormLayout for filtering to apply. The list is kept by reference,
     * so later edits by the caller affect later parses.
     */
    public void setFieldReadList(List<Map<String, Boolean>> fieldReadList) {
        this.fieldReadList = fieldReadList;
    }

    /**
     * Returns the instance's own list, so callers see later additions and are affected by
     * clearInvisiableList.
     */
    public ArrayList<Object> getInvisiableList() {
        return mInvisiableList;
    }

    /**
     * Needed between parses that reuse this instance, because getFormLayout only appends to the
     * list.
     */
    public void clearInvisiableList() {
        mInvisiableList.clear();
    }

    public String getTitleColor() {
        return titleColor;
    }

    /**
     * Read by getFormLayout as the default for customTitleColor, so set it before parsing.
     */
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleSize() {
        return titleSize;
    }

    /**
     * Supplies the default for customTitleSize on entries that lack it.
     */
    public void setTitleSize(String titleSize) {
        this.titleSize = titleSize;
    }

    public String getInfoColor() {
        return infoColor;
    }

    /**
     * Supplies the default for customInfoColor on entries that lack it.
     */
    public void setInfoColor(String infoColor) {
        this.infoColor = infoColor;
    }

    public String getInfoSize() {
        return infoSize;
    }

    /**
     * Supplies the default for customInfoSize on entries that lack it.
     */
    public void setInfoSize(String infoSize) {
        this.infoSize = infoSize;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Supplies the default for customBgColor on entries that lack it.
     */
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getOpacity() {
        return opacity;
    }

    /**
     * Supplies the default stored under customBgOpacty on entries that lack that key.
     */
    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
