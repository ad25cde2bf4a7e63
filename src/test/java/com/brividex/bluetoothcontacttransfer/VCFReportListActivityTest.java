/*
 * Drives the vCard list screen under Robolectric, reached through the launcher's button. With no
 * report written, it shows its no-vCard text and hides the list. After the contact report screen
 * writes cards for two contacts, the list shows them. A row's import control confirms before
 * opening its card with ACTION_VIEW. Its send control first answers the discoverable request, then
 * shares the same content URI.
 */
package com.brividex.bluetoothcontacttransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static com.brividex.bluetoothcontacttransfer.Screens.installApp;
import static com.brividex.bluetoothcontacttransfer.Screens.rows;
import static com.brividex.bluetoothcontacttransfer.Screens.transfer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** J6: the VCF report's cards, imported or sent one at a time. */
@RunWith(RobolectricTestRunner.class)
public class VCFReportListActivityTest {

    @Test
    public void missingReportFolderShowsTheNoVCardText() throws Exception {
        // No pairs: an empty contact store is registered and the app's static lists are cleared,
        // so nothing a previous test selected or wrote leaks in.
        Screens.contacts();
        VCFReportListActivity screen = Screens.fromLauncher(R.id.btnVCardList, VCFReportListActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoVCardExist).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerViewVcfList).getVisibility());
    }

    @Test
    public void listsTheReportCardsAndImportsOrSendsOne() throws Exception {
        Screens.contacts("Alice", "555-0100", "Bob", "777-0200");
        ContactReportActivity report = Screens.fromLauncher(R.id.btnContactReport, ContactReportActivity.class);
        Screens.selectAll(report, true);
        // The speed dial's vCard item writes the report cards; idle runs what that tap posted to
        // the main looper before the list screen is opened.
        ContactReportActivityTest.speedDial(report, R.id.fab_vcf);
        idle();

        VCFReportListActivity screen = Screens.fromLauncher(R.id.btnVCardList, VCFReportListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewVcfList);
        // Compared as sets because the test fixes no row order; each card is the contact's display
        // name plus .vcf.
        assertEquals(new HashSet<>(Arrays.asList("Alice.vcf", "Bob.vcf")),
                new HashSet<>(column(list, R.id.tvDisplayVCFName)));
        View row = rows(list).get(1);
        // The row's own name is read back so later checks hold whichever card sorted second.
        String card = Screens.text(row, R.id.tvDisplayVCFName);

        row.findViewById(R.id.imgImportVcf).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Import Contact!", Screens.text(ask.getWindow().getDecorView(), R.id.alertTitle));
        // Declining must start nothing, checked next.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row.findViewById(R.id.imgImportVcf).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens the card through the app's FileProvider authority, and the URI's last
        // segment is the card's file name.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/x-vcard", view.getType());
        assertEquals("com.brividex.bluetoothcontacttransfer.provider", view.getData().getAuthority());
        assertEquals(card, view.getData().getLastPathSegment());

        installApp("com.example.mail", Intent.ACTION_SEND, "text/x-vcard");
        // For the discoverable request the result code is the granted duration in seconds, so 300
        // here means discoverability was granted for 300 seconds.
        transfer(screen, row.findViewById(R.id.imgTransferVcf), 300);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // With only a non-Bluetooth app taking this action and type, the share intent names no
        // component.
        assertNull(sent.getComponent());
        assertEquals(view.getData(), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once a package named com.android.bluetooth takes the same action and type, the share
        // goes to it directly, with the same URI that import opened.
        installApp("com.android.bluetooth", Intent.ACTION_SEND, "text/x-vcard");
        transfer(screen, row.findViewById(R.id.imgTransferVcf), 300);
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.android.bluetooth", sent.getComponent().getPackageName());
        assertEquals(view.getData(), (Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
