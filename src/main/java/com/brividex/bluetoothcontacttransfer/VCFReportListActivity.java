/*
 * Lists the vCard files in the report folder and sends one chosen file over Bluetooth.
 * loadAllVCardFromStorage runs once from onCreate and fills vcfList for a VCFStorageAdapter, plus
 * a parallel list of FileProvider Uris. sendVCardThroughBluetooth, the
 * VCFStorageAdapter.BlueToothContactTransfer callback, takes a row position and stores that file's
 * Uri in singleVcfContactUri. It then either sends at once or asks for discoverability.
 * onActivityResult uses the stored Uri and targets the system Bluetooth app when it is found,
 * otherwise it sends without a target.
 */
package com.brividex.bluetoothcontacttransfer;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.adapter.VCFStorageAdapter;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VCFReportListActivity extends AppCompatActivity implements VCFStorageAdapter.BlueToothContactTransfer {
    private RecyclerView recyclerView;
    private ArrayList<File>vcfList=new ArrayList<>();
    private TextView tvNoVCard;
    private BluetoothAdapter bluetoothAdapter;
    private static final int REQUEST_BLU = 1;
    /**
     * Built in the same order as vcfList, so one row position indexes both lists.
     */
    ArrayList<Uri> vcfFilesPathUrisList = new ArrayList<>();
    /**
     * When the user accepts the discoverability prompt, the system returns this number of seconds
     * as the result code.
     */
    private static final int DISCOVER_DURATION = 300;

    /**
     * Carries the chosen file across the discoverability round trip: it is set before
     * enableBluetooth and read again in onActivityResult.
     */
    Uri singleVcfContactUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcfreport_list);
        Toolbar toolbar=findViewById(R.id.toolbarVcf);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        TextView tvToolbar=findViewById(R.id.tvToolbar);
        tvToolbar.setText("VCard List");
        tvNoVCard=findViewById(R.id.tvNoVCardExist);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        recyclerView=findViewById(R.id.recyclerViewVcfList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FrameLayout layout=findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(this,layout);
        loadAllVCardFromStorage();
    }

    private void loadAllVCardFromStorage() {
        File file=new File(Environment.getExternalStorageDirectory()+"/"+Common.VCF_REPORT_FOLDER);
        // A missing folder shows the empty-state text. An existing but empty folder shows an empty
        // list instead.
        if(file.exists())
        {
            File[]files=file.listFiles();
            for(int i=0;i<files.length;i++)
            {
                vcfList.add(files[i]);
            }
            VCFStorageAdapter vcfStorageAdapter=new VCFStorageAdapter(VCFReportListActivity.this,vcfList);
            recyclerView.setAdapter(vcfStorageAdapter);
            for (File file1 : vcfList)
            {
                // The authority must match the app's FileProvider declaration, and the file must
                // lie under a path it exposes, or this call throws IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(VCFReportListActivity.this, "com.brividex.bluetoothcontacttransfer.provider", file1);
                vcfFilesPathUrisList.add(fileUri);
            }
        }
        else
        {
            tvNoVCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendVCardThroughBluetooth(int position) {

        // The Uri list is empty only when the folder exists but holds no files.
        if (vcfFilesPathUrisList.size()>0) {

            // Example: a tap on row 2 stores the Uri built from vcfList.get(2), because the two
            // lists share their order.
            singleVcfContactUri = vcfFilesPathUrisList.get(position);

            // Without a Bluetooth adapter, the file is sent at once with no discoverability step.
            if (bluetoothAdapter == null)
            {
                sendFromSystemPickerApp();
            }
            else
            {
                enableBluetooth();
            }
        }
        else
        {
            Toast.makeText(VCFReportListActivity.this, "No Contact is selected to transfer it", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Single-file form: ACTION_SEND with one Uri in EXTRA_STREAM and no chooser, so startActivity
     * throws ActivityNotFoundException if nothing can handle it.
     */
    public void sendFromSystemPickerApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/x-vcard");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, singleVcfContactUri);
        startActivity(shareIntent);
    }
    private void enableBluetooth() {
        Intent discoveryIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoveryIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVER_DURATION);
        startActivityForResult(discoveryIntent, REQUEST_BLU);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal returns RESULT_CANCELED, so only an accepted prompt reaches the send.
        if(resultCode==DISCOVER_DURATION) {
            if (requestCode == REQUEST_BLU) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/x-vcard");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, singleVcfContactUri);
                final PackageManager pm = getPackageManager();
                // Lists the handlers for this single-file send and looks for the platform
                // Bluetooth app, so the file can skip the app picker.
                List<ResolveInfo> apps = pm.queryIntentActivities(shareIntent, 0);
                // With no handlers at all, nothing is sent and no message is shown.
                if(apps.size()>0)
                {
                    boolean isFound=false;
                    String packageName = null;
                    String className = null;
                    for (ResolveInfo info:apps)
                    {
                        packageName = info.activityInfo.packageName;
                        if(packageName.equals("com.android.bluetooth"))
                        {
                            isFound=true;
                            className=info.activityInfo.name;
                            break;
                        }
                    }
                    // If the Bluetooth app is not among the handlers, the file is sent without a
                    // target instead.
                    if(!isFound)
                    {
                        sendFromSystemPickerApp();
                    }
                    else
                        {
                            // Send straight to the system Bluetooth app
                            shareIntent.setClassName(packageName, className);
                            startActivity(shareIntent);
                    }
                }
            }
        }
    }
}
