/*
 * Handles the bridge call getAddressInfo: once READ_CONTACTS is granted it opens the system
 * contact picker and turns the picked contact into a JSON reply. getContactPhone reads the display
 * name from the picked URI. getContactInfo then scans every contact with that name and collects
 * the phone numbers and emails, each joined by commas. The reply is a success object whose
 * userList holds one entry with name, mobile and email, each added only when non-empty. A
 * cancelled pick replies with the cancel object and a refused permission with error -2. Both
 * lookups use the current activity from AppActivityManager.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsapiGetAddressInfo implements MainProCommand {

    @Override
    public String name() {
        return "getAddressInfo";
    }

    /**
     * The reply is sent later through dataCallBack from the permission and picker callbacks, not
     * before execute returns.
     */
    @Override
    public void execute(JSONObject jsonObject, final CallBackFunction dataCallBack) {
        try {
            String msg = LanguageUtil.getTextFromId("73026", "获取联系人信息需要您授权读取联系人权限，请允许");
            // The cast expects the current activity to be a FragmentActivity; if it throws, the
            // outer catch only prints the exception and no reply is sent.
            FragmentActivity fragmentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            new EMobilePermission().setContext(fragmentActivity)
                    .setRemindMsg(msg)
                    .setPermission(Manifest.permission.READ_CONTACTS)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            // ACTION_PICK on Contacts.CONTENT_URI returns the content URI of one
                            // contact row in the result's data.
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            // AvoidOnResult starts the picker for a result and routes the outcome
                            // to this callback; the activity is looked up again at grant time
                            // rather than reused from the outer variable.
                            new AvoidOnResult((FragmentActivity) AppActivityManager.getInstance().getCurrentActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                                @Override
                                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    // picker was cancelled, nothing was selected
                                    if (data == null || data.getData() == null) {
                                        dataCallBack.onCallBack(AppJsonUtils.getCancelObject().toString());
                                        return;
                                    }
                                    try {
                                        Uri uri = data.getData();
                                        // Slot 0 holds the display name, slot 1 the comma-joined
                                        // numbers and slot 2 the comma-joined emails; any slot may
                                        // be null.
                                        String[] phones = getContactPhone(uri);
                                        JSONObject jsonObject = new JSONObject();
                                        if (!TextUtils.isEmpty(phones[0])) {
                                            jsonObject.put("name", phones[0]);
                                        }

                                        if (!TextUtils.isEmpty(phones[1])) {
                                            jsonObject.put("mobile", phones[1]);
                                        }

                                        if (!TextUtils.isEmpty(phones[2])) {
                                            jsonObject.put("email", phones[2]);
                                        }

                                        // The array holds exactly one entry, the picked contact,
                                        // at index 0; if none of the three values was found, that
                                        // entry is an empty JSONObject.
                                        JSONArray jsonArray = new JSONArray();
                                        jsonArray.put(0, jsonObject);
                                        JSONObject result = AppJsonUtils.getSuccessObject();
                                        result.put("userList", jsonArray);
                                        dataCallBack.onCallBack(result.toString());
                                    } catch (JSONException e) {
                                        // A JSON failure is only printed, so the page gets no
                                        // reply in that case.
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            // -2 is the error code this command sends when the contacts permission
                            // is refused.
                            JSONObject result = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("208402", "您禁止了读取联系人权限"));
                            dataCallBack.onCallBack(result.toString());
                        }
                    }).request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the picked contact's row and returns a three-slot array of name, mobiles and emails;
     * on any exception it returns the slots filled so far and leaves the rest null.
     */
    private String[] getContactPhone(Uri uri) {
        Cursor cursor = null;
        String[] phone = new String[3];
        try {

            cursor = AppActivityManager.getInstance().getCurrentActivity().getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read, since the picker URI names a single contact.
            cursor.moveToFirst();
            // PhoneLookup.DISPLAY_NAME and Contacts.DISPLAY_NAME share the column name
            // display_name, so this finds the name column on the Contacts row.
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            int contactNumberFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            phone = new String[3];
            // getColumnIndex returns -1 for a missing column, so this bounds test keeps getString
            // from being called with a bad index.
            if (nameFieldColumnIndex >= 0 && nameFieldColumnIndex < cursor.getColumnCount()) {
                phone[0] = cursor.getString(nameFieldColumnIndex);
            }
            // Mobile and email are looked up by the name, not by the picked row's ID, so they are
            // filled only when a name was read.
            if (!TextUtils.isEmpty(phone[0])) {
                ContactInfo contactInfo = getContactInfo(phone[0], AppActivityManager.getInstance().getCurrentActivity());
                phone[1] = contactInfo.getMobile();
                phone[2] = contactInfo.getEmail();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the exception
            // path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return phone;
    }


    /**
     * Walks every row of Contacts.CONTENT_URI and, for each contact whose display name equals name
     * ignoring case, collects all its phone numbers (when HAS_PHONE_NUMBER is set) and all its
     * emails. Contacts sharing a name are merged: two contacts named Ann with numbers 111 and 222
     * give mobile "111,222". When nothing matches, both fields become "", because joining an empty
     * list gives an empty string.
     */
    public ContactInfo getContactInfo(String name, Context context) {
        ContactInfo contactInfo = new ContactInfo();
        List<String> mobiles = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        Cursor cursor = null;
        Cursor phone = null;
        Cursor email = null;

        try {
            //查询
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            while (cursor.moveToNext()) {
                //获取联系人ID
                String contactsId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人名字
                String contactsName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // name is non-empty here because getContactPhone calls this only with a non-empty
                // name; a null contactsName simply fails equalsIgnoreCase.
                if (name.equalsIgnoreCase(contactsName)) {

                    //是否有电话号码
                    int count = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    if (count > 0) {
                        //根据联系人ID获取电话
                        if (phone != null) {
                            phone.close();
                        }
                        phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactsId, null, null);
                        if (phone.moveToFirst()) {
                            do {
                                //电话
                                String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                mobiles.add(phoneNumber);
                            }
                            while (phone.moveToNext());
                        }
                    }

                    //根据联系人ID 获取邮件
                    if (email != null) {
                        email.close();
                    }
                    // Emails are queried for every matched contact, whether or not it has a phone
                    // number.
                    email = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactsId, null, null);
                    if (email.moveToFirst()) {
                        do {
                            //获取邮件
                            String emailAddress = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            emails.add(emailAddress);
                        } while (email.moveToNext());
                    }
                }
            }
            // Closed here on the normal path and again in finally, which also covers the exception
            // path.
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (phone != null) {
                phone.close();
            }
            if (email != null) {
                email.close();
            }
        }
        // Each list becomes one string with a comma between entries, in the order the rows were
        // read.
        contactInfo.setEmail(TextUtils.join(",", emails));
        contactInfo.setMobile(TextUtils.join(",", mobiles));

        return contactInfo;
    }

    /**
     * Holds the joined mobile and email strings returned by getContactInfo; getContactInfo never
     * sets name.
     */
    class ContactInfo {
        String name;
        String mobile;
        String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }


    }


}
