/*
 * Lists the vCard files in the transfer folder and sends them on, either over Bluetooth or through
 * a share chooser. AllVCFTask reads the folder in the background. Then, on the main thread, it
 * fills vcfFilesList for the adapter and builds a parallel list of FileProvider Uris, in the same
 * order; the send button and the share menu item both use these two lists. Both paths measure the
 * File list's serialized size. Above 2 units, the Uris are split into batches of 50 in
 * Common.vcfModelArrayList and VcfTransferParitationActivity is opened; smaller sets are sent
 * straight away.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.adapter.ContactTransferAdapter;
import com.brividex.bluetoothcontacttransfer.model.VCFModel;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactTransferListActivity extends AppCompatActivity {
private RecyclerView recyclerView;
private ContactTransferAdapter adapter;
    /**
     * The adapter shows this list and the size check measures it; it matches vcfFilesPathUrisList
     * entry for entry.
     */
    ArrayList<File>vcfFilesList=new ArrayList<>();
    /**
     * Content Uris for each file, passed as EXTRA_STREAM with a read grant so the receiving app
     * can open the files.
     */
    ArrayList<Uri> vcfFilesPathUrisList = new ArrayList<>();
private ProgressBar progressBar;
private Button btnVCFTransfer;
    /**
     * Request code for the discoverability request; onActivityResult checks for it.
     */
    private static final int REQUEST_BLU = 1;
    /**
     * Seconds of discoverability to ask for. When the user accepts, the system returns this number
     * as the result code, which is why onActivityResult compares the result code with it.
     */
    private static final int DISCOVER_DURATION = 300;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_transfer_list);
        Toolbar toolbar=findViewById(R.id.toolbar_transferList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView tvToolbar=findViewById(R.id.tvToolbar);
        tvToolbar.setText("Transfer Contact");
        FrameLayout layout=findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(this,layout);
        progressBar=findViewById(R.id.progressBarTransfer);
        progressBar.setVisibility(View.VISIBLE);
        btnVCFTransfer=findViewById(R.id.btnTransferVCF);
        recyclerView=findViewById(R.id.recyclerViewTransferList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new ContactTransferAdapter(this,vcfFilesList);
        recyclerView.setAdapter(adapter);
        // Null on a device without Bluetooth; in that case the button skips the discoverability
        // request.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        btnVCFTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Uri list is filled only in AllVCFTask.onPostExecute, so a tap before loading
                // finishes, or with an empty folder, shows the toast.
                if (vcfFilesPathUrisList.size()>0) {

                    // The size is the serialized file list's byte length integer-divided by 1000.
                    // Anything from 3000 bytes up is batched, while 2999 bytes gives 2 and is sent
                    // directly. Uri is not Serializable, so the parallel File list is measured.
                    long contactTotalSize=getBytesFromList(vcfFilesList)/1000;

                    if (contactTotalSize > (2)) {
                        // Example: 120 Uris give the batches 0 to 50, 50 to 100 and 100 to 120;
                        // Math.min cuts the last one short. Each subList is a view backed by
                        // vcfFilesPathUrisList.
                        for (int i = 0; i < vcfFilesPathUrisList.size(); ) {
                            int end = Math.min((i + 50), vcfFilesPathUrisList.size());
                            List<Uri> batch = vcfFilesPathUrisList.subList(i, end);
                            VCFModel model = new VCFModel(batch);
                            // The batches are passed on through the static
                            // Common.vcfModelArrayList; the Intent carries only the boolean extra.
                            Common.vcfModelArrayList.add(model);
                            i += 50;
                        }
                        Intent intent = new Intent(ContactTransferListActivity.this, VcfTransferParitationActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The button passes true and the menu item passes false, so the next
                        // screen can tell which of the two started it.
                        intent.putExtra("isBluetoothTransfer", true);
                        startActivity(intent);

                    }
                    else
                        {
                            if (bluetoothAdapter == null)
                            {
                                // With no Bluetooth adapter, the files are sent without a chooser
                                // or a target, and the system resolves a handler.
                                sendFromSystemPickerApp();
                            }
                        else
                        {
                            // Otherwise the send waits for the user's answer to the
                            // discoverability prompt, which arrives in onActivityResult.
                            enableBluetooth();
                        }
                    }
                }
                else
                {
                    Toast.makeText(ContactTransferListActivity.this, "No Contact is selected to transfer it", Toast.LENGTH_SHORT).show();
                }

            }
        });
        new AllVCFTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_transfer, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu share uses the same size check and batching as the button. Small sets go to a
        // chooser with the type application/x-vcard instead of going through Bluetooth.
        if(item.getItemId()==R.id.share_VCard_transfer)
        {
            if (vcfFilesPathUrisList.size()>0)
            {
                long contactTotalSize = getBytesFromList(vcfFilesList) / 1000;

                if (contactTotalSize > 2)
                {
                    for (int j = 0; j < vcfFilesPathUrisList.size(); )
                    {
                        int end = Math.min((j + 50), vcfFilesPathUrisList.size());
                        List<Uri> batch = vcfFilesPathUrisList.subList(j, end);
                        VCFModel model = new VCFModel(batch);
                        Common.vcfModelArrayList.add(model);
                        j += 50;
                }

                Intent intent = new Intent(ContactTransferListActivity.this, VcfTransferParitationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isBluetoothTransfer", false);
                startActivity(intent);
                }
                else
                {
                    // The chooser lets the user pick the receiving app each time and keeps the
                    // read grant on the streamed Uris.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("application/x-vcard");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,vcfFilesPathUrisList);
                    startActivity(Intent.createChooser(shareIntent, "Share VCard via..."));
                }
            }
            else
            {
                Toast.makeText(ContactTransferListActivity.this, "No Contact is selected to transfer it", Toast.LENGTH_SHORT).show();
            }

        }
        return  true;
    }
    /**
     * Sends every Uri at once as ACTION_SEND_MULTIPLE. Without a chooser, startActivity throws
     * ActivityNotFoundException if no app can handle the intent.
     */
    public void sendFromSystemPickerApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/x-vcard");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,vcfFilesPathUrisList);
       startActivity(shareIntent);
    }

    private void enableBluetooth() {
        // The system's discoverability prompt also turns Bluetooth on when it is off, so this one
        // request covers both.
        Intent discoveryIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoveryIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVER_DURATION);
        startActivityForResult(discoveryIntent, REQUEST_BLU);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal returns RESULT_CANCELED, which fails this check, so nothing is sent and no
        // message is shown.
        if(resultCode==DISCOVER_DURATION) {
            if (requestCode == REQUEST_BLU) {
                try {
                      Intent shareIntent = new Intent();
                      shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                      shareIntent.setType("text/x-vcard");
                      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                      | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                      shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,vcfFilesPathUrisList);
                      final PackageManager pm = getPackageManager();
                      // Lists the activities that can take this multi-file send, so that the
                      // platform Bluetooth app can be targeted directly.
                      List<ResolveInfo> apps = pm.queryIntentActivities(shareIntent, 0);
                      // If no activity matches, nothing is sent and no message is shown.
                      if (apps.size() > 0) {
                          boolean isFound = false;
                          String packageName = null;
                          String className = null;
                          for (ResolveInfo info : apps) {
                              packageName = info.activityInfo.packageName;
                              // The loop stops at the first Bluetooth match. If there is none,
                              // packageName ends up holding the last app's name, but it is unused
                              // because isFound stays false.
                              if (packageName.equals("com.android.bluetooth")) {
                                  isFound = true;
                                  className = info.activityInfo.name;
                                  break;
                              }
                          }
                          if (!isFound)
                          {
                              // When the Bluetooth app is not among the handlers, the send goes
                              // out without a target, as in the no-adapter case.
                              sendFromSystemPickerApp();
                          }
                          else {
                              // Send straight to the system Bluetooth app
                              shareIntent.setClassName(packageName, className);
                              startActivity(shareIntent);
                          }
                      }
                  }
                catch (Exception e) {
                    // Any failure while resolving or launching is only logged.
                    e.printStackTrace();
                  }
              }
          }
      }
    /**
     * Writes the list with Java serialization into memory and returns the byte count, which the
     * callers use as a size estimate. The count includes the stream header and class descriptors,
     * so even an empty list gives a nonzero result; on IOException, the bytes written so far are
     * counted.
     */
    public static long getBytesFromList(ArrayList list) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = bos.toByteArray();
        return data.length;
    }

    class AllVCFTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Stays empty when the folder is missing or empty, so onPostExecute then adds nothing.
         */
        private List<File> list=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // listFiles returns null when the path does not exist, is not a directory or
                // cannot be read, hence the null check.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + Common.VCF_TRANSFER_FOLDER);
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // The adapter's list is only filled on the main thread, in onPostExecute.
                    list = Arrays.asList(files);
                }
            }
            catch (Exception e)
            {
                Log.d("jordan", "Error: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // The list is filled and the adapter notified together on the main thread, so the
            // adapter never sees the list change between notifications.
            vcfFilesList.addAll(list);
            adapter.notifyDataSetChanged();
            // The Uris are built after the files are added, in the same order. getUriForFile
            // throws IllegalArgumentException if the file is not under a path that the
            // FileProvider with this authority exposes.
            for (File file1 : vcfFilesList)
            {
                Uri fileUri = FileProvider.getUriForFile(ContactTransferListActivity.this, "com.brividex.bluetoothcontacttransfer.provider", file1);
                vcfFilesPathUrisList.add(fileUri);
            }
        }
    }
}
