package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have; the tests and the start register it with Robolectric.setupContentProvider.
 * insert puts a contact in from Phone.DISPLAY_NAME and Phone.NUMBER. A query gives one phone row
 * per contact with display_name, data1 (the number) and lookup. Contacts.CONTENT_VCARD_URI plus
 * "/" and a lookup key opens that contact's vCard, built from its name and number.
 */
public class ContactsProvider extends ContentProvider {
    private final List<String[]> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String lookup = "lookup" + (contacts.size() + 1);
        contacts.add(new String[]{values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER), lookup});
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);
    }

    /**
     * This stub returns every contact with fixed columns and ignores projection, selection,
     * arguments and sort order, which the real contacts provider applies.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.LOOKUP_KEY});
        for (String[] contact : contacts) {
            cursor.addRow(contact);
        }
        return cursor;
    }

    @Override
    public synchronized AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        for (String[] contact : contacts) {
            if (contact[2].equals(uri.getLastPathSegment())) {
                try {
                    File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
                    FileWriter writer = new FileWriter(file);
                    writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + contact[0] + "\r\nTEL;TYPE=CELL:"
                            + contact[1] + "\r\nEND:VCARD\r\n");
                    writer.close();
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
                } catch (IOException e) {
                    throw new FileNotFoundException(e.getMessage());
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /**
     * Always null here, whereas the real provider reports MIME types for its URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Removes nothing and returns 0, unlike the real provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Changes nothing and returns 0, unlike the real provider.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
