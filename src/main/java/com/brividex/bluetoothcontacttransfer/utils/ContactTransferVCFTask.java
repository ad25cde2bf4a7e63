/*
 * Builds the files for a Bluetooth transfer on a background thread, then moves to the transfer
 * list screen. onPreExecute shows a blocking spinner, and doInBackground empties the transfer
 * folder and refills it from Common.selectedContactList. On the main thread, onPostExecute
 * dismisses the spinner and starts the next activity unless a write failed.
 */
package com.brividex.bluetoothcontacttransfer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferListActivity;
import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a vCard 3.0 file per selected name into the transfer folder, then opens
 * ContactTransferListActivity.
 */
public class ContactTransferVCFTask extends AsyncTask<Void, Void, Void> {
    private AlertDialog dialog;
    private Context context;
    private File vcfFile;
    /**
     * Starts as success and is lowered only by the catch in doInBackground; AsyncTask runs
     * onPostExecute, which reads it, after the background step ends.
     */
    private int status=Common.SUCCESS;
    public ContactTransferVCFTask(Context context) {
        this.context=context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog=new SpotsDialog.Builder().setContext(context).setMessage("Please wait while we get all your selected contacts").setTheme(R.style.spotDialogTheme).setCancelable(false).build();
        dialog.show();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            File vcfDir = new File(Environment.getExternalStorageDirectory() + "/" + Common.VCF_TRANSFER_FOLDER);
            if (!vcfDir.exists()) {
                vcfDir.mkdirs();
            }else {
                // Deletes the folder with its contents and makes it again, so cards from an
                // earlier transfer are not sent with this one.
                deleteRecursive(vcfDir);
                vcfDir.mkdirs();
            }
            for (int i=0;i<Common.selectedContactList.size();i++){
                ContactModel model=Common.selectedContactList.get(i);
                // Files are named by display name, with a path separator made "_" so the file
                // stays in the folder. Two contacts with the same name share one file, which holds
                // both cards; the folder was emptied above.
                vcfFile=new File(vcfDir,model.getDisplayName().replace(File.separatorChar,'_')+".vcf");

                FileWriter fw = new FileWriter(vcfFile,true);
                fw.write("BEGIN:VCARD\r\n");
                fw.write("VERSION:3.0\r\n");
                fw.write("FN:" + model.getDisplayName() + "\r\n");
                fw.write("TEL;TYPE=WORK,VOICE:" + model.getPhoneNumber() + "\r\n");
                fw.write("END:VCARD\r\n");
                fw.close();
            }

        } catch (IOException e) {
            // The first failed write ends the loop, so later contacts get no file.
            e.printStackTrace();
            status=Common.ERROR_OCCUR;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog != null){
            dialog.dismiss();
        }
        // Cards that could not all be written are not offered for transfer.
        if (status==Common.ERROR_OCCUR) {
            Toast.makeText(context,"Could not write the selected contacts",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent=new Intent(context, ContactTransferListActivity.class);
        // NEW_TASK lets the activity start from a context that may not be an Activity, and
        // CLEAR_TOP drops any screens above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }
    /**
     * Deletes depth first, children before their parent, because a directory can only be deleted
     * once it is empty.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
