/*
 * Shows contacts in a RecyclerView, each row with a coloured letter avatar, name, number and
 * checkbox, and supports search through getFilter. contactList is the full list and
 * contactListFilter the one displayed. They start as the same list, and publishResults replaces
 * contactListFilter with each filter result. Checkbox state is kept in each ContactModel, and
 * ticking or unticking also adds the model to or removes it from the shared
 * Common.selectedContactList. uncheckedAllCheckBox clears the model flags but leaves that shared
 * list untouched.
 */
package com.brividex.bluetoothcontacttransfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.brividex.bluetoothcontacttransfer.utils.ColorList;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> implements Filterable {

    private Context context;
    /**
     * Full, unfiltered list; performFiltering always searches this one.
     */
    private ArrayList<ContactModel> contactList;
    /**
     * The list currently shown. Positions in onBindViewHolder, in the click listener and in
     * getItemCount all index into it.
     */
    private ArrayList<ContactModel> contactListFilter;

    private int colorCounter = 0;


    public ContactListAdapter(Context context, ArrayList<ContactModel> contactList) {
        this.context = context;
        this.contactList = contactList;
        // Both fields get the same reference, so until the first filter result the shown list is
        // the full list.
        this.contactListFilter = contactList;

    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_contact_single_row, parent, false);

        return new ContactViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, final int position) {

        String displayName = contactListFilter.get(position).getDisplayName();
        String phoneNumber = contactListFilter.get(position).getPhoneNumber();

        // Only the first character, upper-cased, is shown as the avatar letter; for example "anna"
        // gives "A".
        String firstLetterOfName = String.valueOf(displayName.charAt(0)).toUpperCase();

        holder.tvNameFirstLetter.setText(firstLetterOfName);
        holder.tvDisplayName.setText(displayName);
        holder.tvPhoneNumber.setText(phoneNumber);


        holder.checkBox.setChecked(contactListFilter.get(position).isCheckedBoxChecked());
        holder.checkBox.setTag(contactListFilter.get(position));


        // Cycle through the color list for the letter backgrounds, starting over at the end of the
        // color list or of the contacts. colorCounter is shared across binds, so a row's color
        // follows bind order rather than its position.
        if (colorCounter >= contactList.size() || colorCounter >= ColorList.getColorList().length) {
            colorCounter = 0;
        }
        holder.imgLetterBackground.setColorFilter(ColorList.getColorList()[colorCounter]);
        colorCounter++;

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Writing the state back to the model is what lets onBindViewHolder restore it
                // when the row is rebound.
                contactListFilter.get(position).setCheckedBoxChecked(checkBox.isChecked());

                if (checkBox.isChecked()) {

                    // A tick appends the model to the shared selection.
                    Common.selectedContactList.add(contactListFilter.get(position));
                } else {

                    ContactModel contactModel = contactListFilter.get(position);

                    // Calls remove once for each entry of the shown list that equals the model.
                    // Each call drops one entry from the selection by equals.
                    for (int i = 0; i < contactListFilter.size(); i++) {
                        if (contactListFilter.get(i).equals(contactModel)) {
                            Common.selectedContactList.remove(contactModel);
                        }
                    }

                }


            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts the shown, possibly filtered, list and not the full one.
        return contactListFilter.size();
    }

    /**
     * Caches the row's views so binding does not look them up again.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView tvNameFirstLetter, tvDisplayName, tvPhoneNumber;
        ImageView imgLetterBackground;
        CheckBox checkBox;

        private ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameFirstLetter = itemView.findViewById(R.id.tvNameFirstLetter);
            tvDisplayName = itemView.findViewById(R.id.tvDisplayName);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            imgLetterBackground = itemView.findViewById(R.id.imgLetterBackground);

            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Names match case-insensitively; phone
                // numbers match as a plain substring of the raw query.
                // Runs on the filter thread, so the shown list is only replaced in publishResults.
                String charString = constraint.toString();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // Returns the full list's own reference, so clearing the query makes
                    // contactListFilter and contactList the same list again.
                    filterResults.values = contactList;
                } else {
                    ArrayList<ContactModel> filteredList = new ArrayList<>();
                    for (ContactModel contactModel : contactList) {
                        // For example, the query "AN" matches the name "Anna" through
                        // lower-casing, and the query "12" matches the number "0123".
                        if (contactModel.getDisplayName().toLowerCase().contains(charString.toLowerCase()) ||
                                contactModel.getPhoneNumber().contains(constraint)) {
                            filteredList.add(contactModel);

                        }
                    }
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering only ever stores an ArrayList of
                // ContactModel in values.
                contactListFilter = (ArrayList<ContactModel>) results.values;
                notifyDataSetChanged();


            }
        };


    }

    @SuppressLint("NotifyDataSetChanged")
    public void uncheckedAllCheckBox() {
        if (contactList != null) {
            for (ContactModel contactModel : contactList) {
                contactModel.setCheckedBoxChecked(false);
            }
            notifyDataSetChanged();

        }
    }
}
