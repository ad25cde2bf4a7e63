package com.brividex.bluetoothcontacttransfer.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

/**
 * Writes a vCard 3.0 file per selected name into the VCF report folder. Older files are kept,
 * and only those with a matching name are overwritten.
 */
public class VCFReportCreatorTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ContactCreatorTask listener;
    private File vcfFile;
    private int status=Common.SUCCESS;
    public VCFReportCreatorTask(Context context, ContactCreatorTask listener) {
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
        FileWriter fw = null;
        try {
            // The folder constant already begins with "/", so the path holds a doubled slash,
            // which File accepts.
            File vcfDir = new File(Environment.getExternalStorageDirectory() + "/" + Common.VCF_REPORT_FOLDER);
            if (!vcfDir.exists()) {
                vcfDir.mkdirs();
            }
            HashSet<File> written=new HashSet<>();
            for (ContactModel model : Common.selectedContactList) {
                // Display names map to file names, with a path separator made "_" so the file
                // stays in the folder. Contacts sharing a name share a file: the first card of a
                // run replaces an older file and the later ones are appended.
                vcfFile=new File(vcfDir,model.getDisplayName().replace(File.separatorChar,'_')+".vcf");

                fw = new FileWriter(vcfFile,!written.add(vcfFile));
                // Lines end in CRLF, which vCard requires.
                fw.write("BEGIN:VCARD\r\n");
                fw.write("VERSION:3.0\r\n");
                fw.write("FN:" + model.getDisplayName() + "\r\n");
                fw.write("TEL;TYPE=WORK,VOICE:" + model.getPhoneNumber() + "\r\n");
                fw.write("END:VCARD\r\n");
                fw.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("arsalan","error: "+e.getMessage());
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
            Toast.makeText(context,"VCF report Created Successfully",Toast.LENGTH_SHORT).show();
        }
    }


}
