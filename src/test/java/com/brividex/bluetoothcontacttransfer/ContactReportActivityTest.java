/*
 * Robolectric tests of the report screen, which lists contacts with search and select-all and
 * writes PDF, text or VCF reports of only the checked rows through a floating speed dial. Each
 * test seeds contacts, opens the screen from the launcher, checks rows and taps a dial item. It
 * then calls idle so the background write finishes before the file, progress dialog and toast are
 * checked. The cases cover the three formats, an empty selection, awkward names and folders that
 * cannot be created.
 */
package com.brividex.bluetoothcontacttransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.column;
import static com.brividex.bluetoothcontacttransfer.Screens.external;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static com.brividex.bluetoothcontacttransfer.Screens.rows;
import static com.brividex.bluetoothcontacttransfer.Screens.search;
import static com.brividex.bluetoothcontacttransfer.Screens.selectAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

/** J5: PDF, text and VCF reports of the chosen contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactReportActivityTest {
    /**
     * Each format writes into its own folder below this path: Pdf Contact Report, Text Contact
     * Report and VCF Contact Report.
     */
    static final String REPORT = "Bluetooth contact transfer/Contact Report/";

    /** Opens the speed dial and taps one of its mini buttons. */
    static void speedDial(ContactReportActivity screen, int item) {
        FabSpeedDial dial = screen.findViewById(R.id.fab);
        // The dial's last child is the main button, and clicking it opens the menu. The check that
        // the item's parent is visible confirms the menu really opened before the mini button is
        // tapped.
        dial.getChildAt(dial.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, ((View) screen.findViewById(item).getParent()).getVisibility());
        screen.findViewById(item).performClick();
    }

    @Test
    public void writesEachReportOfTheChosenContacts() throws Exception {
        Screens.contacts("Carol", "555-0300", "Alice", "555-0100", "Bob", "777-0200");
        ContactReportActivity screen = Screens.fromLauncher(R.id.btnContactReport, ContactReportActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewContactList);
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), column(list, R.id.tvDisplayName));
        // Search also matches on the number: "777" leaves only Bob, and an empty query restores
        // all three rows in name order.
        search(screen, R.id.toolbar_contactBackUp, list, "777", "Bob");
        search(screen, R.id.toolbar_contactBackUp, list, "", "Alice", "Bob", "Carol");
        assertEquals(3, selectAll(screen, true));
        assertEquals(0, selectAll(screen, false));
        // After clearing all, checking rows 0 and 2 picks Alice and Carol and leaves Bob out of
        // every report.
        rows(list).get(0).findViewById(R.id.checkbox).performClick();
        rows(list).get(2).findViewById(R.id.checkbox).performClick();

        speedDial(screen, R.id.fab_pdfCreate);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up until idle runs the report work, then closes before the
        // success toast.
        assertTrue(progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertEquals("Contact Pdf report created successfully", ShadowToast.getTextOfLatestToast());
        PdfReader pdf = new PdfReader(external(REPORT + "Pdf Contact Report/contact_report.pdf").getPath());
        // Rows are renumbered from 1 over the checked contacts only, so Carol is 2 here rather
        // than her list position 3.
        assertEquals("Sr. Name Phone Number\n1 Alice 555-0100\n2 Carol 555-0300",
                PdfTextExtractor.getTextFromPage(pdf, 1));

        speedDial(screen, R.id.fab_textCreate);
        idle();
        assertEquals("Name         Phone Number\r\n\nAlice             555-0100\r\nCarol             555-0300\r\n",
                new String(Files.readAllBytes(external(REPORT + "Text Contact Report/contact_report.txt").toPath())));

        speedDial(screen, R.id.fab_vcf);
        idle();
        // One card file is written per checked contact, named by display name, and these cards are
        // typed WORK,VOICE.
        String[] cards = external(REPORT + "VCF Contact Report").list();
        Arrays.sort(cards);
        assertArrayEquals(new String[]{"Alice.vcf", "Carol.vcf"}, cards);
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Carol\r\nTEL;TYPE=WORK,VOICE:555-0300\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(external(REPORT + "VCF Contact Report/Carol.vcf").toPath())));
    }

    @Test
    public void noReportWithoutAChosenContact() throws Exception {
        Screens.contacts("Alice", "555-0100");
        ContactReportActivity screen = Screens.fromLauncher(R.id.btnContactReport, ContactReportActivity.class);
        for (int item : new int[]{R.id.fab_pdfCreate, R.id.fab_textCreate, R.id.fab_vcf}) {
            // Toasts are reset each round so that a toast left over from the previous item cannot
            // satisfy the check.
            ShadowToast.reset();
            speedDial(screen, item);
            idle();
            assertEquals("You don't select any contact", ShadowToast.getTextOfLatestToast());
        }
        // When nothing is checked, none of the three items creates even the root folder.
        assertFalse(external("Bluetooth contact transfer").exists());
    }

    @Test
    public void vcfReportKeepsContactsWithASlashOrASharedName() throws Exception {
        Screens.contacts("Ann", "555-0100", "A/C Dept", "555-0200", "Ann", "555-0300");
        ContactReportActivity screen = Screens.fromLauncher(R.id.btnContactReport, ContactReportActivity.class);
        assertEquals(3, selectAll(screen, true));
        // Running the VCF report twice must still leave exactly two cards in Ann.vcf, so a rerun
        // replaces the files instead of appending.
        for (int run = 0; run < 2; run++) {
            speedDial(screen, R.id.fab_vcf);
            idle();
        }
        String[] cards = external(REPORT + "VCF Contact Report").list();
        Arrays.sort(cards);
        // The slash in "A/C Dept" becomes an underscore in its file name. Both contacts named Ann
        // share one file that holds both cards in seeded order.
        assertArrayEquals(new String[]{"A_C Dept.vcf", "Ann.vcf"}, cards);
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nTEL;TYPE=WORK,VOICE:555-0100\r\nEND:VCARD\r\n"
                        + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nTEL;TYPE=WORK,VOICE:555-0300\r\nEND:VCARD\r\n",
                new String(Files.readAllBytes(external(REPORT + "VCF Contact Report/Ann.vcf").toPath())));
    }

    @Test
    public void aReportThatCannotBeWrittenIsNotShownAsCreated() throws Exception {
        Screens.contacts("Alice", "555-0100");
        for (String folder : new String[]{"Pdf Contact Report", "Text Contact Report", "VCF Contact Report"}) {
            // Plain files are placed where each format folder belongs, so none of the folders can
            // be created.
            File blocking = external(REPORT + folder);
            blocking.getParentFile().mkdirs();
            blocking.createNewFile();
        }
        ContactReportActivity screen = Screens.fromLauncher(R.id.btnContactReport, ContactReportActivity.class);
        assertEquals(1, selectAll(screen, true));
        for (int item : new int[]{R.id.fab_pdfCreate, R.id.fab_textCreate, R.id.fab_vcf}) {
            ShadowToast.reset();
            speedDial(screen, item);
            Dialog progress = ShadowDialog.getLatestDialog();
            idle();
            // A failed write still closes the progress dialog but shows no success toast.
            assertFalse(progress.isShowing());
            assertNull(ShadowToast.getLatestToast());
        }
    }
}
