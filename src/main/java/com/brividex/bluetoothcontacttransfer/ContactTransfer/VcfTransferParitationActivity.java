/*
 * Lists the contact partitions held in Common.vcfModelArrayList and sends the vCard URIs of the
 * one the user picks. VcfPartitionAdapter calls sendVcfPartition with the row position. That
 * method copies the partition's URIs into vcfUrisList, which sendFromSystemPickerApp and
 * onActivityResult read afterwards. In Bluetooth mode, with an adapter present, it first asks for
 * discoverability, and on a grant it aims the share intent straight at the platform Bluetooth
 * activity. With no adapter, with no Bluetooth activity found, or in share mode, the URIs go to an
 * ordinary share intent.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.adapter.VcfPartitionAdapter;
import com.brividex.bluetoothcontacttransfer.utils.AdaptiveBanner;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import java.util.ArrayList;
import java.util.List;

public class VcfTransferParitationActivity extends AppCompatActivity implements VcfPartitionAdapter.VcfParitionInterface {

    /**
     * Request code that onActivityResult matches to recognise the reply to the discoverable
     * request.
     */
    private static final int REQUEST_BLU = 2;
    /**
     * Seconds of discoverability asked for. It is also the result code onActivityResult checks for
     * a grant.
     */
    private static final int DISCOVER_DURATION = 300;
    private RecyclerView recyclerView;
    private BluetoothAdapter bluetoothAdapter;


    /**
     * Read from the launching intent and true when the extra is absent. It picks both the
     * adapter's row control and the send path in sendVcfPartition.
     */
    private boolean isBluetoothTransfer;

    /**
     * URIs of the partition last chosen. Every send path reads this field, so sendVcfPartition
     * must set it before any of them runs.
     */
    ArrayList<Uri> vcfUrisList;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcf_transfer_paritation);

        Toolbar toolbar = findViewById(R.id.toolbar_VcfPartition);
        setSupportActionBar(toolbar);
        // The title is cleared so that only the custom tvToolbar text shows as the heading.
        getSupportActionBar().setTitle(null);
        TextView tvTitle = findViewById(R.id.tvToolbar);
        tvTitle.setText(R.string.str_contact_partition);

        isBluetoothTransfer = getIntent().getBooleanExtra("isBluetoothTransfer", true);

        recyclerView = findViewById(R.id.recyclerViewVcfPartition);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(VcfTransferParitationActivity.this));

        // The adapter casts this activity to VcfParitionInterface, so the activity must implement
        // it. The adapter also holds the shared Common list itself, so clearing that list in
        // onDestroy empties the adapter's data as well.
        VcfPartitionAdapter partitionAdapter = new VcfPartitionAdapter(VcfTransferParitationActivity.this,
                Common.vcfModelArrayList, isBluetoothTransfer);

        recyclerView.setAdapter(partitionAdapter);

        // getDefaultAdapter returns null on a device without Bluetooth, and sendVcfPartition uses
        // that null to fall back to the plain share intent.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        FrameLayout frameLayout = findViewById(R.id.layoutAdContainer);
        AdaptiveBanner.showBanner(VcfTransferParitationActivity.this, frameLayout);

    }

    @Override
    public void sendVcfPartition(int position) {
        // Copies the URIs into a new ArrayList, the type putParcelableArrayListExtra needs. A
        // partition with no URIs sends nothing.
        vcfUrisList = new ArrayList<>(Common.vcfModelArrayList.get(position).getVcfUriList());
        if (vcfUrisList.size() > 0) {
            if (isBluetoothTransfer) {

                if (bluetoothAdapter == null) {
                    sendFromSystemPickerApp();
                } else {
                    // This only requests discoverability; the transfer itself starts in
                    // onActivityResult once the user grants it.
                    enableBluetooth();
                }

            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // The share-mode path uses application/x-vcard and a chooser, while both Bluetooth
                // paths use text/x-vcard.
                shareIntent.setType("application/x-vcard");
                // The read grant lets the receiving app open the content URIs in vcfUrisList.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, vcfUrisList);

                startActivity(Intent.createChooser(shareIntent, "Share VCard via..."));

            }


        }


    }

    /**
     * Sends vcfUrisList through an implicit ACTION_SEND_MULTIPLE with no chooser, so the system
     * resolves the target. It is used when no adapter exists or no Bluetooth share activity is
     * found.
     */
    public void sendFromSystemPickerApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/x-vcard");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, vcfUrisList);
        startActivity(shareIntent);
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void enableBluetooth() {
        // Shows the system prompt to make the device discoverable for DISCOVER_DURATION seconds.
        // The reply arrives in onActivityResult under REQUEST_BLU.
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVER_DURATION);
        startActivityForResult(discoverableIntent, REQUEST_BLU);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A granted discoverable request returns the discoverable duration as result code
        if (resultCode == DISCOVER_DURATION && requestCode == REQUEST_BLU) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("text/x-vcard");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, vcfUrisList);
            PackageManager pm = getPackageManager();
            // Lists the activities that can take this intent. The loop keeps the first one from
            // the com.android.bluetooth package. An empty list means nothing is sent.
            List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
            if (resInfos.size() > 0) {
                String packageName = null;
                String className = null;
                boolean found = false;

                for (ResolveInfo resolveInfo : resInfos) {
                    packageName = resolveInfo.activityInfo.packageName;
                    if (packageName.equals("com.android.bluetooth")) {
                        className = resolveInfo.activityInfo.name;
                        found = true;
                        break;
                    }
                }


                // When no Bluetooth activity is among them, it falls back to the implicit intent.
                if (!found) {
                    sendFromSystemPickerApp();
                    return;
                }
                // Pinning the component sends straight to the Bluetooth app and skips any chooser.
                shareIntent.setClassName(packageName, className);
                startActivity(shareIntent);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The partitions live in the shared Common list. They are cleared only when the user
        // leaves, so a screen recreated after a rotation still lists them.
        if (isFinishing()) {
            Common.vcfModelArrayList.clear();
        }
    }
}
