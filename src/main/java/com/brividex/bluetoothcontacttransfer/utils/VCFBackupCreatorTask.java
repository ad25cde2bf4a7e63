package com.brividex.bluetoothcontacttransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the device's vCards, fetched by lookup key, one after another into a single
 * ContactsBackup.vcf in the backup folder, replacing an earlier backup.
 */
public class VCFBackupCreatorTask extends AsyncTask<Void,Void,Void> {
    private Context context;
    private ContactCreatorTask listener;
    private int status=Common.SUCCESS;

    public VCFBackupCreatorTask(Context context, ContactCreatorTask listener) {
        this.context=context;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ContentResolver contentResolver = context.getContentResolver();
        // One row per contact that has a phone number, so each vCard is appended once.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?", new String[]{"1"}, null);
        // A run replaces the earlier backup.
        new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Common.VCF_BACKUP_FOLDER,
                Common.VCF_BACKUP_FILENAME).delete();
        cursor.moveToFirst();
        for (int i=0;i<cursor.getCount();i++){
            String lookupKey = cursor.getString(cursor.getColumnIndex
                    (ContactsContract.Data.LOOKUP_KEY));
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_VCARD_URI,lookupKey);
            try {
                // The backup folder constant already starts with "/". mkdirs runs only while the
                // folder is missing, so later rows skip it.
                File folder=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Common.VCF_BACKUP_FOLDER);
                if (!folder.exists()){
                    folder.mkdirs();
                }
                File file=new File(folder,Common.VCF_BACKUP_FILENAME);
                AssetFileDescriptor fd=context.getContentResolver().openAssetFileDescriptor(uri,"r");
                FileInputStream fis = fd.createInputStream();
                byte[] bytes= readBytes(fis);
                // Closing the stream closes the descriptor too.
                fis.close();
                // Decodes with the platform default charset. The bytes are re-encoded the same way
                // before writing.
                String vCard=new String(bytes);
                // Append mode adds each card after the earlier ones of this run.
                FileOutputStream mFileOutputStream = new FileOutputStream(file, true);
                mFileOutputStream.write(vCard.getBytes());
                mFileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("arsalan","error: "+e.toString());
                status=Common.ERROR_OCCUR;
            }
            // Advances after a failed row too, so the next contacts are still backed up.
            cursor.moveToNext();
        }
        cursor.close();

        return null;
    }
    /**
     * Reads the stream to its end in 1 KB chunks. An empty stream gives an empty array.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener hears how the run ended on the main thread; only a success shows the toast.
        listener.onPostExecute(status);
        if (status==Common.SUCCESS) {
            Toast.makeText(context,"VCF Backup created successfully",Toast.LENGTH_SHORT).show();
        }
    }
}
