package com.brividex.bluetoothcontacttransfer.ContactTransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.external;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static com.brividex.bluetoothcontacttransfer.Screens.rows;
import static com.brividex.bluetoothcontacttransfer.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.R;
import com.brividex.bluetoothcontacttransfer.Screens;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** J2: picking contacts on the transfer screen and writing their cards. */
@RunWith(RobolectricTestRunner.class)
public class ContactTransferActivityTest {

    @Test
    public void listsSearchesSelectsAndWritesOneCardPerContact() throws Exception {
        Screens.contacts("Carol", "555-0300", "Alice", "555-0100", "Bob", "777-0200");
        File stale = external("Transfer temp contact/Old.vcf");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        ContactTransferActivity screen = Screens.fromLauncher(R.id.btnContactTransfer, ContactTransferActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewContactTransfer);
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), column(list, R.id.tvDisplayName));

        Toolbar toolbar = screen.findViewById(R.id.toolbar_contact_transfer);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("CAR", false);
        waitFor(() -> column(list, R.id.tvDisplayName).equals(Collections.singletonList("Carol")));
        search.setQuery("77-0", false);
        waitFor(() -> column(list, R.id.tvDisplayName).equals(Collections.singletonList("Bob")));
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        screen.findViewById(R.id.fab_shareContact).performClick();
        assertEquals("You have not select any contact", ShadowToast.getTextOfLatestToast());

        CheckBox selectAll = screen.findViewById(R.id.checkboxSelectAll);
        selectAll.setChecked(true);
        idle();
        assertEquals(3, Common.selectedContactList.size());
        selectAll.setChecked(false);
        idle();
        assertEquals(0, Common.selectedContactList.size());

        rows(list).get(0).findViewById(R.id.checkbox).performClick();
        rows(list).get(2).findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.fab_shareContact).performClick();
        idle();

        String[] cards = external("Transfer temp contact").list();
        Arrays.sort(cards);
        assertArrayEquals(new String[]{"Alice.vcf", "Carol.vcf"}, cards);
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice\r\nTEL;TYPE=WORK,VOICE:555-0100\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(external("Transfer temp contact/Alice.vcf").toPath())));
        assertEquals(ContactTransferListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
