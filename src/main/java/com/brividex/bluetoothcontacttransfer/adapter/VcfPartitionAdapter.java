/*
 * Shows one row per VCFModel partition, with its contact count and a 1-based label, and hands
 * clicks to the host through VcfParitionInterface. isBluetoothTransfer decides which of two
 * controls a row shows. Both controls report the same callback, so the host alone chooses the
 * transfer route. The constructor casts the context to the interface, so the host must implement
 * it.
 */
package com.brividex.bluetoothcontacttransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.model.VCFModel;

import java.util.ArrayList;

public class VcfPartitionAdapter extends RecyclerView.Adapter<VcfPartitionAdapter.PartitionViewHolder> {

    private Context context;
    private ArrayList<VCFModel> vcfModelArrayList;

    /**
     * When true, rows show the send button; when false, they show the share icon.
     */
    private boolean isBluetoothTransfer;

    private VcfParitionInterface listener;


    public interface VcfParitionInterface {
        void sendVcfPartition(int position);
    }

    public VcfPartitionAdapter(Context context, ArrayList<VCFModel> vcfModelArrayList, boolean isBluetoothTransfer) {
        this.context = context;
        this.vcfModelArrayList = vcfModelArrayList;
        this.isBluetoothTransfer = isBluetoothTransfer;
        this.listener = (VcfParitionInterface) context;
    }

    @NonNull
    @Override
    public PartitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_vcf_partition, parent, false);

        return new PartitionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PartitionViewHolder holder, int position) {

        // Both branches set both views, so a recycled row never keeps the other mode's visibility.
        if (isBluetoothTransfer) {
            holder.btnSendVcf.setVisibility(View.VISIBLE);
            holder.imgSharePartition.setVisibility(View.GONE);
        } else {
            holder.btnSendVcf.setVisibility(View.GONE);
            holder.imgSharePartition.setVisibility(View.VISIBLE);
        }

        // The count is the partition's URI count; for example, a partition with 50 URIs shows "50
        // contacts vcf".
        holder.tvVcfCount.setText(vcfModelArrayList.get(position).getVcfUriList().size() + " contacts vcf");
        // Labels start at 1, so position 0 reads "VCF Partition 1".
        holder.tvVcfPartition.setText("VCF Partition " + (position + 1));

        holder.btnSendVcf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // follows the row if items shift.
                listener.sendVcfPartition(holder.getAdapterPosition());
            }
        });

        holder.imgSharePartition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sendVcfPartition(holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        return vcfModelArrayList.size();
    }

    /**
     * Caches the label, count, send button and share icon of a row.
     */
    static class PartitionViewHolder extends RecyclerView.ViewHolder {
        TextView tvVcfPartition, tvVcfCount;
        Button btnSendVcf;
        ImageView imgSharePartition;



        public PartitionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvVcfPartition = itemView.findViewById(R.id.tvDisplayVCFNm);
            tvVcfCount = itemView.findViewById(R.id.tvVcfCount);
            btnSendVcf = itemView.findViewById(R.id.btnSendVCF);
            imgSharePartition = itemView.findViewById(R.id.imgSharePartition);
        }
    }
}
