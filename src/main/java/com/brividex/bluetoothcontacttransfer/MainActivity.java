/*
 * Launcher screen that wires four buttons to the app's main screens and asks for permission to
 * read contacts and write external storage each time it is created. onCreate sets up the toolbar
 * and registers the activity itself as the single click listener for all four buttons. onClick
 * then picks the screen to start by the clicked view's id.
 */
package com.brividex.bluetoothcontacttransfer;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferActivity;

/**
 * The launcher: one button for each of the app's screens. It asks for the contacts and storage
 * permissions that those screens need.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is cleared so the app name appears only once, in the toolbar's own
        // TextView that is set just below.
        getSupportActionBar().setTitle(null);
        TextView tvToolbar = findViewById(R.id.tvToolbar);
        tvToolbar.setText(R.string.app_name);
        findViewById(R.id.btnContactTransfer).setOnClickListener(this);
        findViewById(R.id.btnContactBackup).setOnClickListener(this);
        findViewById(R.id.btnContactReport).setOnClickListener(this);
        findViewById(R.id.btnVCardList).setOnClickListener(this);
        // This runs on every onCreate, so a recreated screen asks again. Request code 1 is the
        // only code this class passes.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the four buttons falls through every branch and starts nothing.
        int id = v.getId();
        if (id == R.id.btnContactTransfer) {
            startActivity(new Intent(this, ContactTransferActivity.class));
        } else if (id == R.id.btnContactBackup) {
            startActivity(new Intent(this, ContactBackupActivity.class));
        } else if (id == R.id.btnContactReport) {
            startActivity(new Intent(this, ContactReportActivity.class));
        } else if (id == R.id.btnVCardList) {
            startActivity(new Intent(this, VCFReportListActivity.class));
        }
    }
}
