/*
 * Lists stored vCard files, each row offering an import control and a send control. Import asks
 * for confirmation, then opens the file through a FileProvider content URI with ACTION_VIEW and
 * the vCard type, so an app that handles vCards can take it. Send is handed to the host through
 * BlueToothContactTransfer with the row position. The constructor casts the context to that
 * interface, so a context that does not implement it makes construction throw ClassCastException.
 */
package com.brividex.bluetoothcontacttransfer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;

import java.io.File;
import java.util.ArrayList;

public class VCFStorageAdapter extends RecyclerView.Adapter<VCFStorageAdapter.viewHolder> {

    private ArrayList<File> vcfList;
    private Context context;

    /**
     * Host callback, taken from the constructor's context.
     */
    private BlueToothContactTransfer listener;

    /**
     * Implemented by the host to send the file at the given position in vcfList.
     */
    public interface BlueToothContactTransfer {
        public void sendVCardThroughBluetooth(int position);
    }

    public VCFStorageAdapter(Context context, ArrayList<File> vcfList) {
        this.vcfList = vcfList;
        this.context = context;
        this.listener = (BlueToothContactTransfer) context;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_vcf_storage_list, parent, false);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        holder.tvDisplayName.setText(vcfList.get(position).getName());


        holder.imgImportVCF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(position);
            }
        });

        holder.imgTransferVCF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sendVCardThroughBluetooth(position);
            }
        });


    }

    /**
     * Builds a Yes/No dialog. Only "Yes" starts the import, and both buttons dismiss it.
     */
    private void showAlertDialog(int position) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle("Import Contact!")
                .setMessage("Do you want to Import contact?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider the app declares, and the file
                        // must sit under that provider's configured paths, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(context,
                                "com.brividex.bluetoothcontacttransfer.provider",
                                new File(vcfList.get(position).getPath()));
                        // The read grant lets the viewing app open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setDataAndType(uri, "text/x-vcard");
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }


    @Override
    public int getItemCount() {
        return vcfList.size();
    }

    /**
     * Caches the name view and the two action icons of a row.
     */
    static class viewHolder extends RecyclerView.ViewHolder {
        TextView tvDisplayName;
        ImageView imgTransferVCF, imgImportVCF;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvDisplayName = itemView.findViewById(R.id.tvDisplayVCFName);

            imgTransferVCF = itemView.findViewById(R.id.imgTransferVcf);
            imgImportVCF = itemView.findViewById(R.id.imgImportVcf);
        }
    }

}
