/*
 * Robolectric tests of the partition screen, opened from a 120-card list so that it shows the
 * three partitions held in Common.vcfModelArrayList. When opened for Bluetooth, each row hides its
 * share image and the row's send button sends that partition to the Bluetooth app. When opened
 * from the share menu, each row hides its send button and the share image sends the partition
 * through a chooser.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import static com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferListActivityTest.streams;
import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.follow;
import static com.brividex.bluetoothcontacttransfer.Screens.installApp;
import static com.brividex.bluetoothcontacttransfer.Screens.rows;
import static com.brividex.bluetoothcontacttransfer.Screens.transfer;
import static com.brividex.bluetoothcontacttransfer.Screens.transferList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J4: each partition of a large set is sent on its own. */
@RunWith(RobolectricTestRunner.class)
public class VcfTransferParitationActivityTest {

    @Test
    public void rowButtonSendsItsPartitionToBluetooth() throws Exception {
        installApp("com.android.bluetooth", Intent.ACTION_SEND_MULTIPLE, "text/x-vcard");
        ContactTransferListActivity list = transferList(120);
        list.findViewById(R.id.btnTransferVCF).performClick();
        // Turning the device recreates the screen, which still lists the partitions.
        VcfTransferParitationActivity screen = Robolectric.buildActivity(VcfTransferParitationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().recreate().get();
        // Partitions are labelled from 1, each with the number of cards it holds: 50, 50 and 20.
        RecyclerView partitions = screen.findViewById(R.id.recyclerViewVcfPartition);
        assertEquals(Arrays.asList("VCF Partition 1", "VCF Partition 2", "VCF Partition 3"),
                column(partitions, R.id.tvDisplayVCFNm));
        assertEquals(Arrays.asList("50 contacts vcf", "50 contacts vcf", "20 contacts vcf"),
                column(partitions, R.id.tvVcfCount));
        View secondRow = rows(partitions).get(1);
        // In Bluetooth mode the share image is hidden.
        assertEquals(View.GONE, secondRow.findViewById(R.id.imgSharePartition).getVisibility());

        // Row 1's button sends exactly the URIs of partition index 1 to the Bluetooth package,
        // after the same result-code-300 step as on the list screen.
        transfer(screen, secondRow.findViewById(R.id.btnSendVCF), 300);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        assertEquals(Common.vcfModelArrayList.get(1).getVcfUriList(), streams(sent));
    }

    @Test
    public void rowImageSharesItsPartitionThroughTheChooser() throws Exception {
        ContactTransferListActivity list = transferList(120);
        shadowOf(list).clickMenuItem(R.id.share_VCard_transfer);
        // The share menu opens the partition screen in share mode, where the send button is
        // hidden.
        VcfTransferParitationActivity screen = follow(list, VcfTransferParitationActivity.class);
        View lastRow = rows(screen.findViewById(R.id.recyclerViewVcfPartition)).get(2);
        assertEquals(View.GONE, lastRow.findViewById(R.id.btnSendVCF).getVisibility());

        lastRow.findViewById(R.id.imgSharePartition).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/x-vcard", shared.getType());
        // The image on the last row shares only its 20 cards, which are the URIs of partition
        // index 2.
        assertEquals(20, streams(shared).size());
        assertEquals(Common.vcfModelArrayList.get(2).getVcfUriList(), streams(shared));
    }
}
