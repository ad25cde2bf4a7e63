/*
 * Lists every phone entry for the user to pick from and builds a report of the picked entries as
 * PDF, text or VCF. onCreate starts ContactAsyncTask, which fills contactList off the main thread,
 * then sorts it and attaches a ContactListAdapter. Until that happens adapter is null, and both
 * the select-all checkbox and the search box check for this. Selections are kept in
 * Common.selectedContactList, which is cleared on creation and filled by the select-all task. A
 * speed-dial item starts a creator task only when that list is non-empty, and the task drives the
 * SpotsDialog through the ContactCreatorTask callbacks.
 */
package com.brividex.bluetoothcontacttransfer;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.adapter.ContactListAdapter;
import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;
import com.brividex.bluetoothcontacttransfer.utils.FileReportCreatorTask;
import com.brividex.bluetoothcontacttransfer.utils.PdfReportCreatorTask;
import com.brividex.bluetoothcontacttransfer.utils.VCFReportCreatorTask;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dmax.dialog.SpotsDialog;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each report creator task receives this activity as its listener, and its start and end show and
 * hide the wait dialog.
 */
public class ContactReportActivity extends AppCompatActivity implements ContactCreatorTask {


    private Toolbar toolbar;

    /**
     * This modal dialog is built in onCreate and cannot be cancelled, so it stays up until
     * onPostExecute(int) or onDestroy closes it.
     */
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ContactListAdapter adapter;
    /**
     * The adapter's backing list: ContactAsyncTask appends to it and selectDeselectContactTask
     * sets each entry's checkbox flag.
     */
    private ArrayList<ContactModel> contactList = new ArrayList<>();
    private CheckBox checkBoxSelectAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_report);

        toolbar = findViewById(R.id.toolbar_contactBackUp);
        TextView tvToolbar = findViewById(R.id.tvToolbar);
        tvToolbar.setText("Contacts Report");
        setSupportActionBar(toolbar);
        // The action bar title is cleared so only tvToolbar's text is shown.
        getSupportActionBar().setTitle(null);

        FrameLayout adContainer = findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(ContactReportActivity.this, adContainer);

        dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setMessage("Please wait while we create contact report for you")
                .setTheme(R.style.spotDialogTheme)
                .setCancelable(false)
                .build();

        // Common.selectedContactList is static and outlives any one screen, so selections made
        // elsewhere are dropped here.
        Common.selectedContactList.clear();
        progressBar = findViewById(R.id.progressContactBackup);
        checkBoxSelectAll = findViewById(R.id.checkboxSelectAll);
        recyclerView = findViewById(R.id.recyclerViewContactList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // The progress bar stays visible until ContactAsyncTask.onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);
        Cursor contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null,
                null);
        // With every query argument null, each phone row becomes one ContactModel, one per number.
        new ContactAsyncTask().execute(contactCursor);

        checkBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Before the contacts have loaded, adapter is null, so toggling the checkbox does
                // nothing.
                if (adapter != null) {
                    new selectDeselectContactTask().execute(b);
                }
            }
        });

        FabSpeedDial fabSpeedDial = findViewById(R.id.fab);
        fabSpeedDial.addOnMenuItemClickListener(new FabSpeedDial.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(FloatingActionButton miniFab, TextView label, int itemId) {
                if (itemId == R.id.fab_pdfCreate) {
                    // A report is created only if at least one contact is selected; otherwise a
                    // toast is shown and no task starts.
                    if (Common.selectedContactList.size() > 0)
                        new PdfReportCreatorTask(ContactReportActivity.this, ContactReportActivity.this,
                                "Contact Pdf report created successfully", Common.PDF_REPORT_FOLDER).execute();
                    else
                        Toast.makeText(ContactReportActivity.this, "You don't select any contact",
                                Toast.LENGTH_SHORT).show();
                } else if (itemId == R.id.fab_textCreate) {

                    if (Common.selectedContactList.size() > 0)
                        new FileReportCreatorTask(ContactReportActivity.this, ContactReportActivity.this,
                                "Contact File report created successfully", Common.FILE_REPORT_FOLDER).execute();
                    else
                        Toast.makeText(ContactReportActivity.this, "You don't select any contact",
                                Toast.LENGTH_SHORT).show();
                } else if (itemId == R.id.fab_vcf) {

                    if (Common.selectedContactList.size() > 0)
                        new VCFReportCreatorTask(ContactReportActivity.this, ContactReportActivity.this).execute();
                    else
                        Toast.makeText(ContactReportActivity.this, "You don't select any contact",
                                Toast.LENGTH_SHORT).show();
                }

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_backup, menu);
        // Each change to the search text is forwarded to the adapter's filter.
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint("Search by name or phone number");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
        return true;
    }


    private class ContactAsyncTask extends AsyncTask<Cursor, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Cursor... cursor) {
            // A null cursor leaves contactList empty, and the adapter is then built over an empty
            // list.
            while (cursor[0] != null && cursor[0].moveToNext()) {
                String name = cursor[0].getString(cursor[0].getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = cursor[0].getString(cursor[0].getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactModel contactModel = new ContactModel(name, phoneNumber, false);
                contactList.add(contactModel);
            }
            if (cursor[0] != null) {
                cursor[0].close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Sorting happens before the adapter is created, so the adapter sees names in
            // case-sensitive order from the start.
            Collections.sort(contactList, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel contactModel, ContactModel t1) {
                    return contactModel.getDisplayName().compareTo(t1.getDisplayName());
                }
            });

            adapter = new ContactListAdapter(ContactReportActivity.this, contactList);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public void onPreExecute() {
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onPostExecute(int success) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Applies the select-all checkbox state to every loaded contact off the main thread.
     */
    class selectDeselectContactTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... checked) {


            for (int i = 0; i < contactList.size(); i++) {
                // Checking the box appends each contact to the shared list, and unchecking it
                // empties that list.
                contactList.get(i).setCheckedBoxChecked(checked[0]);
                if (checked[0])
                    Common.selectedContactList.add(contactList.get(i));
                else
                    Common.selectedContactList.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Rows are redrawn so their checkboxes show the new flags. The redraw must run on the
            // main thread, so it happens here and not in doInBackground.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The wait dialog is dismissed if it is still showing so its window is not leaked when the
        // activity ends.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
