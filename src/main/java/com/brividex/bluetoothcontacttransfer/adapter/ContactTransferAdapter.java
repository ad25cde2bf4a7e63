/*
 * Lists vCard files by file name, one row per File in the given list, with no click handling.
 */
package com.brividex.bluetoothcontacttransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;

import java.io.File;
import java.util.ArrayList;

public class ContactTransferAdapter extends RecyclerView.Adapter<ContactTransferAdapter.ContactViewHolder> {

    private Context context;
    /**
     * Held by reference, so later changes to this list appear only after the caller notifies the
     * adapter.
     */
    private ArrayList<File> contactFileList;

    public ContactTransferAdapter(Context context, ArrayList<File> contactFileList) {
        this.context = context;
        this.contactFileList = contactFileList;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_transfer_contact_single_row, parent, false);

        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

        // Shows only the file name, not the path; for example, a file at some/dir/contacts.vcf
        // shows as "contacts.vcf".
        holder.tvVCFDisplayName.setText(contactFileList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return contactFileList.size();
    }

    /**
     * Caches the row's single name view.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView tvVCFDisplayName;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            tvVCFDisplayName = itemView.findViewById(R.id.tvDisplayVCFName);
        }
    }
}
