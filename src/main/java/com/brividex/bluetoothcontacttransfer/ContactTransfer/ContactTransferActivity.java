/*
 * Lists the device's phone contacts so the user can pick some and export them. onCreate clears the
 * shared selection, shows the banner and starts a background query of the phone-number table. When
 * the query finishes, the rows are sorted by display name and handed to a ContactListAdapter, and
 * the progress bar is hidden. The select-all checkbox and the search box act only once that
 * adapter exists. Picks are kept in Common.selectedContactList: the share button checks it before
 * starting ContactTransferVCFTask, and onCreate and onResume both clear it, so each visit to the
 * screen starts with nothing selected.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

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

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.adapter.ContactListAdapter;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;
import com.brividex.bluetoothcontacttransfer.utils.ContactTransferVCFTask;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactTransferActivity extends AppCompatActivity {
private RecyclerView recyclerView;
private ContactListAdapter adapter;
private ProgressBar progressBar;
/**
 * ContactAsyncTask fills this list on a background thread and returns the same object, so the
 * sort, the adapter and select-all all work on this one list.
 */
private ArrayList<ContactModel>contactList=new ArrayList<>();
CheckBox cbSelectAllContact;
Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_transfer);
        initViews();
        // Drops picks left in the shared static list by an earlier visit before anything new can
        // be selected.
        Common.selectedContactList.clear();
        FrameLayout layout=findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(this,layout);
        new ContactAsyncTask().execute();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate; the adapter is still null then because loading is
        // asynchronous, so on first start only the list clear has any effect.
        if(Common.selectedContactList!=null)
        {
            Common.selectedContactList.clear();
        }
        if(adapter!=null){
            adapter.uncheckedAllCheckBox();
        }
        // If the box was checked, unchecking it fires its listener, which starts a deselect pass
        // over the loaded contacts.
        if(cbSelectAllContact!=null){
            cbSelectAllContact.setChecked(false);
        }
    }

    private void initViews() {
        toolbar=findViewById(R.id.toolbar_contact_transfer);
        TextView tvToolbar=findViewById(R.id.tvToolbar);
        tvToolbar.setText("Contact Transfer");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        progressBar=findViewById(R.id.progressContactTransfer);
        progressBar.setVisibility(View.VISIBLE);
        FloatingActionButton fab_shareContact=findViewById(R.id.fab_shareContact);
        recyclerView=findViewById(R.id.recyclerViewContactTransfer);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cbSelectAllContact=findViewById(R.id.checkboxSelectAll);
        cbSelectAllContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                              if(adapter!=null){
                                                                  // The adapter is null until loading finishes, so a
                                                                  // tap before then only toggles the box itself and
                                                                  // marks no contacts.
                                                                  new selectDeselectContactTask().execute(isChecked);
                                                              }
                                                          }
                                                      }
        );
        fab_shareContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast instead of starting the export.
                if(Common.selectedContactList.size()>0)
                {
                    new ContactTransferVCFTask(ContactTransferActivity.this).execute();
                }
                else
                {
                    Toast.makeText(ContactTransferActivity.this, "You have not select any contact", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_backup, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Like select-all, search does nothing until the contacts have loaded.
                if(adapter!=null){
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        return true;
    }

    private class ContactAsyncTask extends AsyncTask<Void,Void,ArrayList<ContactModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContactModel> doInBackground(Void... voids) {
            // No projection, selection or sort order is given, so there is one row per phone
            // number; a contact with two numbers yields two entries.
            Cursor cursor=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,null);
            // A null cursor skips the loop, and the task returns the list unchanged.
            while(cursor!=null&&cursor.moveToNext())
            {
                String displayName=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactModel model=new ContactModel(displayName,phone,false);
                contactList.add(model);
            }
            if(cursor!=null)
            {
                cursor.close();
            }
            return contactList;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactModel> contactModels) {
            super.onPostExecute(contactModels);
            // Sorts the list in place with String.compareTo, which is case-sensitive: "Zoe" sorts
            // before "adam", because uppercase letters have lower char values.
            Collections.sort(contactModels, new Comparator<ContactModel>() {
                @Override
                public int compare(ContactModel o1, ContactModel o2) {
                    return o1.getDisplayName().compareTo(o2.getDisplayName());
                }
            });
            // The adapter is created only here; this is what the null checks in onResume,
            // select-all and search are waiting for.
            adapter=new ContactListAdapter(ContactTransferActivity.this,contactModels);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }
    class selectDeselectContactTask extends AsyncTask<Boolean,Void,Void>{

        @Override
        protected Void doInBackground(Boolean... booleans) {
            // Walks the whole loaded contactList and sets each contact's checkbox state to the
            // value passed to execute.
            for(int i=0;i<contactList.size();i++) {
                contactList.get(i).setCheckedBoxChecked(booleans[0]);
                // When selecting, each contact is appended to the shared list; when deselecting,
                // the shared list is emptied on every pass.
                if (booleans[0]) {
                    Common.selectedContactList.add(contactList.get(i));
                } else {
                    Common.selectedContactList.clear();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so rebinding here makes the rows show the new checkbox
            // states.
            adapter.notifyDataSetChanged();
        }
    }
}
