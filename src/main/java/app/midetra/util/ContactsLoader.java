/*
 * Reads the device address book into a map from formatted mobile number to contact. invoke checks
 * the contacts permission, then walks every contact that has a phone number. For each contact id,
 * loadContactsByContactId reads the name rows and the phone rows. It keeps only numbers that parse
 * and are valid mobiles, and returns one Contact per number. The loader runs as a Kotlin
 * Function0, so it can be passed wherever a no-argument producer is expected. Each query cursor is
 * closed by try-with-resources before the next step.
 */
package app.midetra.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.ArrayMap;
import android.util.Log;

import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import io.magic.common.PhoneUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContactsLoader implements Function0<ArrayMap<String, ContactsLoader.Contact>> {
    private final ContentResolver resolver;
    private final Context appContext;

    public static final Companion Companion = new Companion(null);

    /**
     * Holds one name and phone pair. equals and hashCode use both names, the phone string and the
     * favourite flag, and leave out phoneNumber because it is derived from phone.
     */
    public static final class Contact {
        private final String firstName;
        private final String lastName;
        private final String phone;
        private final boolean isFavourite;
        private final long phoneNumber;

        public Contact(String name, String lastName, String phone, boolean isFavourite) {
            this.firstName = name;
            this.lastName = lastName;
            this.phone = phone;
            this.isFavourite = isFavourite;

            // Long.parseLong accepts only an optional sign and digits. "+12345" gives 12345, while
            // a phone with spaces, letters or a null value throws and is stored as 0.
            Long parsed;
            try {
                parsed = Long.parseLong(phone);
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                parsed = null;
            }

            this.phoneNumber = parsed != null ? parsed : 0L;
        }

        @Override
        public String toString() {
            return "Contact(name=" + this.firstName + ", lastName=" + this.lastName + ", phone=" + this.phone + ", isFavourite=" + this.isFavourite + ")";
        }

        @Override
        public int hashCode() {
            int result = (this.firstName != null ? this.firstName.hashCode() : 0) * 31;
            result = (result + (this.lastName != null ? this.lastName.hashCode() : 0)) * 31;
            result = (result + (this.phone != null ? this.phone.hashCode() : 0)) * 31;
            return result + (this.isFavourite ? 1 : 0);
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ContactsLoader.Contact) {
                    ContactsLoader.Contact contact = (ContactsLoader.Contact) other;
                    if (Objects.equals(this.firstName, contact.firstName) && Objects.equals(this.lastName, contact.lastName)
                            && Objects.equals(this.phone, contact.phone) && this.isFavourite == contact.isFavourite) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        public final String getLastName() {
            return this.lastName;
        }

        public final String getFirstName() {
            return this.firstName;
        }

        public final String getPhone() {
            return this.phone;
        }

        public final long getPhoneNumber() {
            return this.phoneNumber;
        }
    }

    /**
     * Has no members of its own; the public constructor taking DefaultConstructorMarker only
     * delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns one Contact per valid mobile number of the given contact. It returns an empty list
     * when the contact has no first name or no parsable numbers.
     */
    @SuppressLint("Recycle")
    private List<Contact> loadContactsByContactId(String contactId) {
        String[] selectionArgs = new String[]{"vnd.android.cursor.item/name", contactId};
        // Selects the structured-name data rows for this contact, ordered by data2 (given name).
        Cursor nameCursor = this.resolver.query(ContactsContract.Data.CONTENT_URI, null, "mimetype = ? AND contact_id = ?", selectionArgs, "data2");
        String firstName = "";
        String lastName = "";
        boolean isFavourite = false;
        if (nameCursor != null) {
            try (Cursor cursor = nameCursor) {
                // Each name row overwrites firstName and lastName, so the values from the last row
                // in data2 order are kept. A missing column makes getColumnIndex return -1 and
                // getString throw, which is caught and turned into "".
                while (cursor.moveToNext()) {
                    String value;
                    try {
                        value = cursor.getString(cursor.getColumnIndex("data2"));
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                        value = null;
                    }
                    firstName = value != null ? value : "";

                    try {
                        value = cursor.getString(cursor.getColumnIndex("data3"));
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                        value = null;
                    }
                    lastName = value != null ? value : "";

                    try {
                        // isFavourite is only ever set, never cleared, so one starred row is
                        // enough to mark the contact as a favourite.
                        if (cursor.getInt(cursor.getColumnIndex("starred")) == 1) {
                            isFavourite = true;
                        }
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reads every phone row of the contact. readPhoneNumbers closes this cursor and returns an
        // empty list if the query gives null.
        List<Phonenumber.PhoneNumber> phoneNumbers = this.readPhoneNumbers(this.resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                "contact_id = ?", new String[]{contactId}, null));
        // Контакт без имени или без номеров не возвращается
        if (firstName.isEmpty() || phoneNumbers.isEmpty()) {
            return Collections.emptyList();
        }

        List<Phonenumber.PhoneNumber> validNumbers = new ArrayList<>();
        for (Phonenumber.PhoneNumber number : phoneNumbers) {
            // Only numbers that PhoneUtils accepts as valid mobiles pass; the false argument is
            // passed through as given.
            if (number != null && PhoneUtils.INSTANCE.isValidMobile(number, false)) {
                validNumbers.add(number);
            }
        }

        List<String> formattedNumbers = new ArrayList<>(validNumbers.size());
        for (Phonenumber.PhoneNumber number : validNumbers) {
            formattedNumbers.add(number != null ? PhoneUtils.INSTANCE.format(number, false) : "");
        }

        // A contact with three valid mobiles becomes three Contact objects that share the same
        // name and favourite flag.
        List<Contact> contacts = new ArrayList<>(formattedNumbers.size());
        for (String phone : formattedNumbers) {
            contacts.add(new ContactsLoader.Contact(firstName, lastName, phone, isFavourite));
        }

        return contacts;
    }

    /**
     * Parses the data1 column of each row. A null or failing read becomes "" before parsing, and
     * rows whose parse returns null are skipped.
     */
    private List<Phonenumber.PhoneNumber> readPhoneNumbers(Cursor cursor) {
        List<Phonenumber.PhoneNumber> numbers = null;
        if (cursor != null) {
            try (Cursor phoneCursor = cursor) {
                numbers = new ArrayList<>();

                while (phoneCursor.moveToNext()) {
                    PhoneUtils phoneUtils = PhoneUtils.INSTANCE;
                    String value;
                    try {
                        value = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    } catch (Exception e) {
                        Log.e("happy", "safe call caught exception");
                        e.printStackTrace();
                        value = null;
                    }
                    if (value == null) {
                        value = "";
                    }

                    Phonenumber.PhoneNumber number = phoneUtils.parseWithFallback(value);
                    if (number != null) {
                        numbers.add(number);
                    }
                }
            }
        }

        // numbers stays null only when the cursor itself was null.
        return numbers == null ? Collections.<Phonenumber.PhoneNumber>emptyList() : numbers;
    }

    private String readContactId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("_id"));
    }

    private Cursor filterHasPhoneNumber(Cursor cursor) {
        // has_phone_number above 0 passes the same cursor through; otherwise null tells invoke to
        // skip this row.
        return cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0 ? cursor : null;
    }

    private Cursor queryContacts(ContentResolver resolver) {
        return resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    }

    @Override
    public ArrayMap<String, ContactsLoader.Contact> invoke() {
        // Without READ_CONTACTS, an empty map is returned and no query is made.
        if (this.appContext.checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            return new ArrayMap<>();
        }

        ArrayMap<String, ContactsLoader.Contact> contacts = new ArrayMap<>();
        Cursor cursor = this.queryContacts(this.resolver);
        if (cursor != null) {
            try (Cursor contactsCursor = cursor) {
                // The do-while runs only after moveToFirst succeeds, so an empty contacts table
                // yields an empty map.
                if (contactsCursor.moveToFirst()) {
                    do {
                        Cursor withPhone = this.filterHasPhoneNumber(contactsCursor);
                        if (withPhone != null) {
                            String id = this.readContactId(withPhone);
                            if (id != null) {
                                for (ContactsLoader.Contact contact : this.loadContactsByContactId(id)) {
                                    // Keys are formatted phones. If two contacts share a number,
                                    // the one read later replaces the earlier entry.
                                    contacts.put(contact.getPhone(), contact);
                                }
                            }
                        }
                    } while (contactsCursor.moveToNext());
                }
            }
        }
        return contacts;
    }

    public ContactsLoader(ContentResolver cr, Context context) {
        this.resolver = cr;
        this.appContext = context;
    }
}
