/*
 * Handles the bridge call importContacts: once WRITE_CONTACTS is granted, it writes each entry of
 * the request's contacts array into the device address book. Each entry's name, mobile, email and
 * telephone are copied into a ContactItem and passed to doInsertIntoContact. That method creates
 * one raw contact and attaches a data row for each non-empty value. A single success reply follows
 * the whole loop; a missing or empty array replies success without writing anything, and a refused
 * permission replies error -2.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiImportContacts implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View view, final JSONObject jsonObject, final CallBackFunction dataCallBack) {
        try {

            new EMobilePermission().setContext(activity)
                    .setPermission(Manifest.permission.WRITE_CONTACTS)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            try {
                                JSONArray jsonArray = jsonObject.optJSONArray("contacts");
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                    return;
                                }
                                JSONObject temp;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optJSONObject gives null for an element that is not an
                                    // object; the next line then throws, the catch prints it, the
                                    // remaining entries are skipped and no reply is sent.
                                    temp = jsonArray.optJSONObject(i);
                                    ContactItem item = new ContactItem();
                                    // optString gives "" for a missing key, which
                                    // doInsertIntoContact treats as absent through its length
                                    // checks.
                                    item.lastname = temp.optString("name");
                                    item.mobile = temp.optString("mobile");
                                    item.email = temp.optString("email");
                                    item.telephone = temp.optString("telephone");
                                    // The loop goes on to the next entry whatever
                                    // doInsertIntoContact returns.
                                    doInsertIntoContact(activity, item);
                                }
                                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            try {
                                JSONObject result = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("72977", "缺少导入通讯录权限,请允许后重试"));
                                dataCallBack.onCallBack(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one contact. An empty RawContacts insert yields the new raw contact ID, and each
     * non-empty field becomes a Data row linked to it by RAW_CONTACT_ID and tagged with its
     * MIMETYPE. Returns true when every step ran and false on any exception, possibly after some
     * rows were already written.
     */
    private boolean doInsertIntoContact(Activity activity, ContactItem contactItem) {
        ContentValues values = null;
        try {
            values = new ContentValues();
            Uri rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // insert失败直接返回null
            long rawContactId = ContentUris.parseId(rawContactUri);
            String name = contactItem.lastname;
            String mobile = contactItem.mobile;
            String telephone = contactItem.telephone;
            String email = contactItem.email;

            // The name becomes a StructuredName row, which the contacts provider uses for the
            // contact's display name.
            if (name != null && name.length() > 0) {
                // The same ContentValues object is reused, so it is cleared before each row to
                // keep one row's columns out of the next.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            }

            // mobile and telephone both become Phone rows, told apart only by TYPE_MOBILE versus
            // TYPE_WORK.
            if (mobile != null && mobile.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }


            if (telephone != null && telephone.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telephone);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }


            if (email != null && email.length() > 0) {

                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // Email.DATA1 is the column that holds the address, the same column as Email.DATA
                // read by the lookup in JsapiGetAddressInfo.
                values.put(ContactsContract.CommonDataKinds.Email.DATA1, email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

            }


            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String name() {
        return "importContacts";
    }

    /**
     * Holds one contact's values from the request; execute fills lastname, mobile, email and
     * telephone, which are the fields doInsertIntoContact reads.
     */
    class ContactItem {

        public String id;
        public String dept;
        public String deptId;
        public String subcom;
        public String jobtitle;
        public String loginid;
        public String pyName;
        public String custominfo;
        public String customField;
        public String msgerurl;
        public String lastname;
        public String manager;
        public String status;
        public String location;
        public String seclevel;
        public String sex;
        public String email;
        public String mobile;
        public String mobileshowtype;
        public String telephone;
        public String mobilecall;
        public String masterId;
    }
}
