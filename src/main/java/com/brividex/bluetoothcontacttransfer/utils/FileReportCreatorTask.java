/*
 * Writes the selected contacts as a plain-text list of names and numbers on a background thread,
 * into a folder the caller names under external storage. The ContactCreatorTask listener is told
 * before work starts and is given the status when it ends. The caller's message is shown as a
 * toast on success.
 */
package com.brividex.bluetoothcontacttransfer.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileReportCreatorTask extends AsyncTask<Void,Void,Void> {
  private   Context context;
  private String message,folderName;
  private ContactCreatorTask listener;
  private int status=Common.SUCCESS;
    public FileReportCreatorTask(Context context, ContactCreatorTask listener, String message,String folderName) {
        this.context=context;
        this.listener=listener;
        this.message=message;
        this.folderName=folderName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
            File folder=new File(Environment.getExternalStorageDirectory(),folderName);
            if (!folder.exists()){
                folder.mkdirs();
            }
            // The name is fixed and FileWriter without append truncates, so each run replaces the
            // previous report.
            File file=new File(folder,Common.CONTACT_REPORT_FILE_NAME);
            FileWriter writer= null;
        try {
            writer = new FileWriter(file);
            // The name is unpadded and the number is right-aligned in 20 characters. Name Ann with
            // number 12345 gives Ann, one space, 15 padding spaces, then 12345, so the columns
            // line up only for names of equal length.
            writer.write(String.format("%s %20s\r\n\n", "Name", "Phone Number"));
            for (ContactModel contactModel : Common.selectedContactList) {
                String name = contactModel.getDisplayName();
                String phoneNumber = contactModel.getPhoneNumber();
                writer.write(String.format("%s %20s\r\n", name, phoneNumber));
            }
            writer.flush();
            writer.close();
            // Holds the thread for 1.5 seconds after writing; an interrupt here marks the run
            // failed even though the file is complete.
            Thread.sleep(1500);
        } catch (IOException e) {
            e.printStackTrace();
            status=Common.ERROR_OCCUR;
        } catch (InterruptedException e) {
            e.printStackTrace();
            status=Common.ERROR_OCCUR;
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener hears how the run ended on the main thread; only a success shows the toast.
        listener.onPostExecute(status);
        if (status==Common.SUCCESS) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    }
}
