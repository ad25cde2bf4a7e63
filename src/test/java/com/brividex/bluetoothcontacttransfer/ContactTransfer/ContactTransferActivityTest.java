/*
 * Robolectric tests of the transfer screen. It lists the contacts sorted by name, filters them by
 * name or number, and on the share button writes one vCard file per checked contact into the
 * Transfer temp contact folder before starting ContactTransferListActivity. idle runs the writing
 * work. One test holds back the contact loading to show that a search made too early matches
 * nothing.
 */
package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.external;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static com.brividex.bluetoothcontacttransfer.Screens.rows;
import static com.brividex.bluetoothcontacttransfer.Screens.search;
import static com.brividex.bluetoothcontacttransfer.Screens.selectAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2: picking contacts on the transfer screen and writing their cards. */
@RunWith(RobolectricTestRunner.class)
public class ContactTransferActivityTest {

    @Test
    public void listsSearchesSelectsAndWritesOneCardPerContact() throws Exception {
        Screens.contacts("Carol", "555-0300", "Alice", "555-0100", "Bob", "777-0200");
        // A stale card is left in the folder first. The final listing holds only the new cards, so
        // the screen clears earlier ones before writing.
        File stale = external("Transfer temp contact/Old.vcf");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        ContactTransferActivity screen = Screens.fromLauncher(R.id.btnContactTransfer, ContactTransferActivity.class);
        // The action bar title is cleared, as it is on the launcher.
        assertNull(screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerViewContactTransfer);
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), column(list, R.id.tvDisplayName));

        // "CAR" finds Carol regardless of case, and "77-0" finds Bob by part of 777-0200, dash
        // included.
        search(screen, R.id.toolbar_contact_transfer, list, "CAR", "Carol");
        search(screen, R.id.toolbar_contact_transfer, list, "77-0", "Bob");
        search(screen, R.id.toolbar_contact_transfer, list, "", "Alice", "Bob", "Carol");

        // With nothing checked, the share button only shows a toast.
        screen.findViewById(R.id.fab_shareContact).performClick();
        assertEquals("You have not select any contact", ShadowToast.getTextOfLatestToast());

        assertEquals(3, selectAll(screen, true));
        assertEquals(0, selectAll(screen, false));

        rows(list).get(0).findViewById(R.id.checkbox).performClick();
        rows(list).get(2).findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.fab_shareContact).performClick();
        idle();

        String[] cards = external("Transfer temp contact").list();
        Arrays.sort(cards);
        assertArrayEquals(new String[]{"Alice.vcf", "Carol.vcf"}, cards);
        // The card is vCard 3.0, with the display name as FN and the number typed WORK,VOICE, and
        // every line ends in CRLF.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice\r\nTEL;TYPE=WORK,VOICE:555-0100\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(external("Transfer temp contact/Alice.vcf").toPath())));
        assertEquals(ContactTransferListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchBeforeTheContactsHaveLoadedDoesNothing() throws Exception {
        Screens.contacts("Carol", "555-0300", "Alice", "555-0100", "Bob", "777-0200");
        List<Runnable> loading = new ArrayList<>();
        // Queueing the AsyncTask runnables instead of running them keeps the contact list unloaded
        // while the first search is made.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ContactTransferActivity screen = Screens.fromLauncher(R.id.btnContactTransfer, ContactTransferActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewContactTransfer);
        // No names are expected, so the search before loading must show no rows. After the queued
        // loading runs, searching works as usual.
        search(screen, R.id.toolbar_contact_transfer, list, "777");
        loading.forEach(Runnable::run);
        idle();
        search(screen, R.id.toolbar_contact_transfer, list, "77-0", "Bob");
    }

    @Test
    public void writesTheCardOfEveryContactWhateverItsName() throws Exception {
        Screens.contacts("Ann", "555-0100", "A/C Dept", "555-0200", "Ann", "555-0300");
        ContactTransferActivity screen = Screens.fromLauncher(R.id.btnContactTransfer, ContactTransferActivity.class);
        assertEquals(3, selectAll(screen, true));
        screen.findViewById(R.id.fab_shareContact).performClick();
        idle();

        String[] cards = external("Transfer temp contact").list();
        Arrays.sort(cards);
        // File naming matches the report screen: the slash becomes an underscore, and both Ann
        // contacts share Ann.vcf with both numbers.
        assertArrayEquals(new String[]{"A_C Dept.vcf", "Ann.vcf"}, cards);
        String ann = new String(Files.readAllBytes(external("Transfer temp contact/Ann.vcf").toPath()));
        assertTrue(ann, ann.contains(":555-0100\r\n") && ann.contains(":555-0300\r\n"));
    }
}
