/*
 * Builds the address-book contact list with one Contacts object per display name. It queries the
 * phone-number rows for name and number only, then folds every row into the entry for its name.
 * The result keeps the order in which names first appear.
 */
package com.solnorix.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取通讯录：每个联系人一条，号码以逗号连接
 */
public final class ContactsReader {

    private ContactsReader() {
    }

    public static List<Contacts> readContacts(Context context) {
        // The LinkedHashMap keeps first-seen order, and its key makes rows that share a display
        // name land in one entry.
        Map<String, Contacts> byName = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor from the query skips the loop, so the method returns an empty list rather
        // than failing.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    Contacts contacts = byName.get(name);
                    if (contacts == null) {
                        byName.put(name, new Contacts(name, number));
                    } else {
                        // A second row for "Ann" with "222", after "111", leaves that entry's
                        // phone as "111,222".
                        contacts.setPhone(contacts.getPhone() + "," + number);
                    }
                }
            } finally {
                // The close sits in finally, so the cursor is released even when reading a row
                // throws.
                cursor.close();
            }
        }
        return new ArrayList<>(byName.values());
    }
}
