/*
 * Robolectric tests of the screen that lists the written card files and sends them. A set of two
 * cards goes out at once in one ACTION_SEND_MULTIPLE. That intent is addressed to the Bluetooth
 * package when an app under that package handles vCards, and left open otherwise. The share menu
 * sends the same cards through a chooser. A set of 120 is instead cut into partitions of 50,
 * stored in the shared Common.vcfModelArrayList and handed to the partition screen.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static com.brividex.bluetoothcontacttransfer.Screens.installApp;
import static com.brividex.bluetoothcontacttransfer.Screens.transfer;
import static com.brividex.bluetoothcontacttransfer.Screens.transferList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.model.VCFModel;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J3: sending the written cards at once, or cutting a large set into partitions. */
@RunWith(RobolectricTestRunner.class)
public class ContactTransferListActivityTest {

    static List<Uri> streams(Intent intent) {
        // Reads the list of content URIs that a send intent carries in EXTRA_STREAM.
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void smallSetGoesStraightToBluetoothOrThroughTheShareChooser() throws Exception {
        // The installed app handles ACTION_SEND_MULTIPLE of text/x-vcard under the Bluetooth
        // package name, which the button then addresses directly.
        installApp("com.android.bluetooth", Intent.ACTION_SEND_MULTIPLE, "text/x-vcard");
        ContactTransferListActivity screen = transferList(2);
        // The names are compared as sets, so the order in which the files are listed does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("Contact 001.vcf", "Contact 002.vcf")),
                new HashSet<>(column(screen.findViewById(R.id.recyclerViewTransferList), R.id.tvDisplayVCFName)));

        // The transfer helper is given result code 300 here. With RESULT_CANCELED instead, as in
        // the next test, nothing is sent.
        transfer(screen, screen.findViewById(R.id.btnTransferVCF), 300);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        // Every card goes into the one intent, each as a URI of the app's file provider.
        assertEquals(screen.vcfFilesPathUrisList, streams(sent));
        assertEquals(2, streams(sent).size());
        assertEquals("com.brividex.bluetoothcontacttransfer.provider", streams(sent).get(0).getAuthority());

        shadowOf(screen).clickMenuItem(R.id.share_VCard_transfer);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's inner intent uses type application/x-vcard, and a set this small leaves
        // the shared partition list empty.
        assertEquals("application/x-vcard", shared.getType());
        assertEquals(screen.vcfFilesPathUrisList, streams(shared));
        assertTrue(Common.vcfModelArrayList.isEmpty());
    }

    @Test
    public void withoutTheBluetoothAppThePickerIsUsedAndACancelSendsNothing() throws Exception {
        installApp("com.example.mail", Intent.ACTION_SEND_MULTIPLE, "text/x-vcard");
        ContactTransferListActivity screen = transferList(2);

        transfer(screen, screen.findViewById(R.id.btnTransferVCF), Activity.RESULT_CANCELED);
        assertNull(shadowOf(screen).getNextStartedActivity());

        transfer(screen, screen.findViewById(R.id.btnTransferVCF), 300);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // With no Bluetooth package found, the intent names no component, so the system lets the
        // user pick the receiving app.
        assertNull(sent.getComponent());
        assertEquals(2, streams(sent).size());

        // On a device without Bluetooth, a fresh screen sends right away on the click, with no
        // transfer step in between, and still finds both cards.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ContactTransferListActivity noBluetooth = Robolectric.setupActivity(ContactTransferListActivity.class);
        idle();
        noBluetooth.findViewById(R.id.btnTransferVCF).performClick();
        sent = shadowOf(noBluetooth).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(2, streams(sent).size());
    }

    @Test
    public void largeSetIsCutIntoPartitionsOfFifty() throws Exception {
        ContactTransferListActivity screen = transferList(120);
        screen.findViewById(R.id.btnTransferVCF).performClick();
        Intent partitions = shadowOf(screen).getNextStartedActivity();
        assertEquals(VcfTransferParitationActivity.class.getName(), partitions.getComponent().getClassName());
        assertTrue(partitions.getBooleanExtra("isBluetoothTransfer", false));
        List<Integer> sizes = new ArrayList<>();
        for (VCFModel model : Common.vcfModelArrayList) {
            sizes.add(model.getVcfUriList().size());
        }
        // 120 cards make partitions of 50, 50 and 20, and the second partition starts with the
        // card at index 50.
        assertEquals(Arrays.asList(50, 50, 20), sizes);
        assertEquals(screen.vcfFilesPathUrisList.get(50), Common.vcfModelArrayList.get(1).getVcfUriList().get(0));

        // The partition list is a shared static, so it is cleared first. That shows the menu path
        // rebuilds all three partitions itself, flagged as a share rather than a Bluetooth
        // transfer.
        Common.vcfModelArrayList.clear();
        shadowOf(screen).clickMenuItem(R.id.share_VCard_transfer);
        partitions = shadowOf(screen).getNextStartedActivity();
        assertEquals(VcfTransferParitationActivity.class.getName(), partitions.getComponent().getClassName());
        assertFalse(partitions.getBooleanExtra("isBluetoothTransfer", true));
        assertEquals(3, Common.vcfModelArrayList.size());
    }
}
