/*
 * Backs up every phone entry on the device in one of three formats chosen by radio buttons. A
 * click queries the contacts phone table and ContactAsyncTask reads it into ContactModel objects
 * off the main thread. Back on the main thread it sorts them, publishes them as
 * Common.selectedContactList and starts the creator task that matches the checked button. That
 * task reports through the ContactCreatorTask callbacks: onPostExecute(int) hides the progress
 * sheet and, on success, offers to email the file, reading the radio buttons again to choose
 * folder, name and MIME type. The bottom sheet is shared state, shown by ContactAsyncTask and
 * dismissed by the callback, by a missing format or by onDestroy.
 */
package com.brividex.bluetoothcontacttransfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;
import com.brividex.bluetoothcontacttransfer.utils.FileReportCreatorTask;
import com.brividex.bluetoothcontacttransfer.utils.PdfReportCreatorTask;
import com.brividex.bluetoothcontacttransfer.utils.VCFBackupCreatorTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each backup creator task receives this activity as its ContactCreatorTask listener, so the
 * task's completion arrives in onPostExecute(int).
 */
public class ContactBackupActivity extends AppCompatActivity implements ContactCreatorTask {
    private TextView tvBottomSheet;
    private BottomSheetDialog bottomSheetDialog;
    Toolbar toolbar;
    RadioButton radioBtnPdfBackup, radioBtnTextFileBackup, radioBtnVCFBackup;
    private Button btnCreateBackup;
    /**
     * ContactAsyncTask fills this list and returns it, and the same object then becomes
     * Common.selectedContactList.
     */
    private ArrayList<ContactModel> contactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_backup);

        toolbar = findViewById(R.id.toolbar);
        TextView tvToolbar = findViewById(R.id.tvToolbar);
        tvToolbar.setText("Contact Backup");

        radioBtnPdfBackup = findViewById(R.id.radioPdf);
        radioBtnTextFileBackup = findViewById(R.id.radioTextFile);
        radioBtnVCFBackup = findViewById(R.id.radioVCF);
        btnCreateBackup = findViewById(R.id.btnCreateBackUp);

        bottomSheetDialog = new BottomSheetDialog(this);
        // The view is inflated with a null parent because the dialog hosts it, not a view
        // hierarchy.
        View bottomSheet = LayoutInflater.from(this).inflate(R.layout.layout_botton_sheet, null);
        tvBottomSheet = bottomSheet.findViewById(R.id.tvBottomSheetMsg);
        bottomSheetDialog.setContentView(bottomSheet);
        // Not cancelable, so the sheet stays up until onPostExecute(int), a missing format or
        // onDestroy dismisses it.
        bottomSheetDialog.setCancelable(false);

        btnCreateBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list is emptied before a new read, and onPostExecute later replaces
                // the reference with the freshly read list.
                Common.selectedContactList.clear();
                // A null projection, selection and sort order return every column of every phone
                // row, so a contact with two numbers yields two entries. The cursor is handed to
                // the task, which closes it.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, null, null,
                        null);
                new ContactAsyncTask().execute(cursor);
            }
        });

        FrameLayout adContainer = findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(ContactBackupActivity.this, adContainer);



    }


    /**
     * This callback is left empty because ContactAsyncTask.onPreExecute has already shown the
     * progress sheet.
     */
    @Override
    public void onPreExecute() {
    }

    /**
     * The contact read runs on a background thread; on completion this task dispatches to the
     * chosen backup creator on the main thread.
     */
    private class ContactAsyncTask extends AsyncTask<Cursor, Integer, ArrayList<ContactModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tvBottomSheet.setText("Preparing Contact Backup");
            bottomSheetDialog.show();
        }

        @Override
        protected ArrayList<ContactModel> doInBackground(Cursor... cursor) {

            // The null check covers a query that returned no cursor; in that case the loop is
            // skipped and the list is returned unchanged.
            while (cursor[0] != null && cursor[0].moveToNext()) {
                // Both columns come from the phone table, so each row gives one name and number
                // pair.
                String name = cursor[0].getString(cursor[0].getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = cursor[0].getString(cursor[0].getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactModel contactModel = new ContactModel(name, phoneNumber, false);
                contactList.add(contactModel);
            }
            if (cursor[0] != null) {
                cursor[0].close();
            }
            return contactList;
        }

        @Override
        protected void onPostExecute(final ArrayList<ContactModel> selectedContactList) {
            super.onPostExecute(selectedContactList);
            // The list is published before the sort, and Collections.sort works in place on that
            // same object, so the shared list ends up sorted.
            Common.selectedContactList = selectedContactList;
            // String.compareTo is case sensitive, so "Zed" sorts before "adam" because uppercase
            // letters have lower code points.
            Collections.sort(selectedContactList, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel contactModel, ContactModel t1) {
                    return contactModel.getDisplayName().compareTo(t1.getDisplayName());
                }
            });
            // The buttons are checked in the order PDF, text, then VCF. The creator tasks work
            // from Common.selectedContactList, which was set above.
            if (radioBtnPdfBackup.isChecked()) {
                tvBottomSheet.setText("Creating contact pdf backup");
                new PdfReportCreatorTask(ContactBackupActivity.this, ContactBackupActivity.this,
                        "Contact Pdf Backup created successfully",
                        Common.PDF_BACKUP_FOLDER).execute();
            } else if (radioBtnTextFileBackup.isChecked()) {
                tvBottomSheet.setText("Creating contact file backup");
                new FileReportCreatorTask(ContactBackupActivity.this, ContactBackupActivity.this,
                        "Contact File back created successfully",
                        Common.FILE_BACKUP_FOLDER).execute();
            } else if (radioBtnVCFBackup.isChecked()) {
                tvBottomSheet.setText("Creating VCF backup");
                new VCFBackupCreatorTask(ContactBackupActivity.this, ContactBackupActivity.this).execute();
            } else {
                // With no format checked, no creator task runs and the callback never fires, so
                // the sheet has to be hidden here.
                bottomSheetDialog.dismiss();
                Toast.makeText(ContactBackupActivity.this, "Select backup format",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The creator task passes its result code here. Any code other than Common.SUCCESS only hides
     * the sheet and shows no prompt.
     */
    @Override
    public void onPostExecute(int success) {

        if (bottomSheetDialog != null)
            bottomSheetDialog.dismiss();

        if (success == Common.SUCCESS) {

            // Any exception thrown while building or showing the dialog is printed and swallowed.
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(ContactBackupActivity.this)
                        .setCancelable(false)
                        .setTitle("Send Email")
                        .setMessage("Do you want to send Backup to an Email?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInteface, int i) {
                                // The radio buttons are read again at click time to pick the
                                // folder, file name and MIME type of the file to attach.
                                if (radioBtnVCFBackup.isChecked()) {
                                    sendMail(Common.VCF_BACKUP_FOLDER, "Contact Vcf backup",
                                            Common.VCF_BACKUP_FILENAME, "vnd.android.cursor.dir/email");
                                } else if (radioBtnPdfBackup.isChecked()) {
                                    sendMail(Common.PDF_BACKUP_FOLDER, "Contact Pdf backup",
                                            Common.CONTACT_REPORT_PDF, "message/rfc822");
                                } else if (radioBtnTextFileBackup.isChecked()) {
                                    sendMail(Common.FILE_BACKUP_FOLDER,
                                            "Contact Text file backup",
                                            Common.CONTACT_REPORT_FILE_NAME, "message/rfc822");
                                }

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dailogInterface, int i) {
                                dailogInterface.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The path is built as external storage root + "/" + filePath, followed by fileName, and the
     * file is shared through a FileProvider content URI. The authority string must match a
     * registered FileProvider, or getUriForFile throws IllegalArgumentException.
     */
    private void sendMail(String filePath, String subject, String fileName, String mime) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + filePath;
        File folder = new File(path);
        File fileLocation = new File(folder, fileName);

        intent.setType(mime);
        Uri uri = FileProvider.getUriForFile(ContactBackupActivity.this,
                "com.brividex.bluetoothcontacttransfer.provider", fileLocation);
        // The grant flags let the receiving app open the content URI; without them it cannot read
        // the attachment.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // createChooser asks the user to pick the sending app each time.
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity is destroyed so its
        // window is not leaked.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        super.onDestroy();
    }



}
