/*
 * Robolectric tests that open the backup screen from the launcher, pick a format radio button and
 * press create. They then check the bottom-sheet progress, the file written under external storage
 * and the follow-up email question. Helpers seed the contacts and open the screen, fetch the
 * progress sheet, answer the email question and read a backup back. idle is called to run the
 * background work before any result is checked.
 */
package com.brividex.bluetoothcontacttransfer;

import static com.brividex.bluetoothcontacttransfer.Screens.external;
import static com.brividex.bluetoothcontacttransfer.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J7: PDF, text and VCF backups of every contact, and the offer to email them. */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupActivityTest {
    /**
     * Backups land in the Pdf, Text file and VCF folders below this path.
     */
    static final String BACKUP = "Bluetooth contact transfer/Contact Backup/";

    static ContactBackupActivity open() throws Exception {
        // Contacts are seeded out of name order, so the sorted rows in every backup show that the
        // screen orders them by name.
        Screens.contacts("Carol", "555-0300", "Alice", "555-0100", "Bob", "777-0200");
        return Screens.fromLauncher(R.id.btnContactBackup, ContactBackupActivity.class);
    }

    static BottomSheetDialog sheet() {
        // The progress sheet is the first dialog the screen shows. The email question comes later,
        // so index 0 still finds the sheet after the question appears.
        return (BottomSheetDialog) ShadowDialog.getShownDialogs().get(0);
    }

    /** Answers the "Send Email" question and returns what was started. */
    static Intent answerEmailOffer(ContactBackupActivity screen, int button) {
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to send Backup to an Email?",
                Screens.text(offer.getWindow().getDecorView(), android.R.id.message));
        // After the click, idle lets the dialog's work run. getNextStartedActivity returns null
        // when the answer started nothing, as the negative button does in these tests.
        offer.getButton(button).performClick();
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(external(BACKUP + path).toPath()));
    }

    @Test
    public void pdfBackupListsEveryContactAndIsOfferedByEmail() throws Exception {
        ContactBackupActivity screen = open();
        ((RadioButton) screen.findViewById(R.id.radioPdf)).setChecked(true);
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        TextView message = sheet().findViewById(R.id.tvBottomSheetMsg);
        assertTrue(sheet().isShowing());
        assertEquals("Preparing Contact Backup", message.getText().toString());
        // Before idle the sheet shows the preparing message. After the background work it has
        // switched to the format-specific message and been dismissed.
        idle();
        assertEquals("Creating contact pdf backup", message.getText().toString());
        assertFalse(sheet().isShowing());

        PdfReader pdf = new PdfReader(external(BACKUP + "Pdf/contact_report.pdf").getPath());
        // Rows are numbered from 1 in name order (Alice, Bob, Carol), even though Carol was seeded
        // first.
        assertEquals("Sr. Name Phone Number\n1 Alice 555-0100\n2 Bob 777-0200\n3 Carol 555-0300",
                PdfTextExtractor.getTextFromPage(pdf, 1));
        // Answering yes wraps an ACTION_SEND in a chooser, attaching the PDF as a URI of the app's
        // file provider authority.
        Intent chooser = answerEmailOffer(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Contact Pdf backup", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri file = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brividex.bluetoothcontacttransfer.provider", file.getAuthority());
        assertTrue(file.getPath(), file.getPath().endsWith("/Contact Backup/Pdf/contact_report.pdf"));
    }

    @Test
    public void withoutAFormatNothingIsWrittenUntilOneIsChosen() throws Exception {
        ContactBackupActivity screen = open();
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        // With no radio button checked, the button only toasts and dismisses the sheet, and the
        // root folder is never created.
        idle();
        assertEquals("Select backup format", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet().isShowing());
        assertFalse(external("Bluetooth contact transfer").exists());

        ((RadioButton) screen.findViewById(R.id.radioTextFile)).setChecked(true);
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        idle();
        // The text layout is a header row, an extra newline, then one name and number per line,
        // each ending in CRLF.
        assertEquals("Name         Phone Number\r\n\nAlice             555-0100\r\nBob             777-0200\r\n"
                + "Carol             555-0300\r\n", read("Text file/contact_report.txt"));
        assertNull(answerEmailOffer(screen, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void vcfBackupHoldsTheCardsThatTheContactsProviderServes() throws Exception {
        ContactBackupActivity screen = open();
        ((RadioButton) screen.findViewById(R.id.radioVCF)).setChecked(true);
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        idle();
        String once = read("VCF/ContactsBackup.vcf");
        // Splitting with limit -1 keeps the trailing piece, so three BEGIN:VCARD markers give four
        // pieces and a count of 3.
        assertEquals(3, once.split("BEGIN:VCARD", -1).length - 1);
        // These cards are typed CELL, as the contacts provider serves them, unlike the WORK,VOICE
        // cards the report screen writes.
        assertTrue(once.contains("FN:Carol\r\nTEL;TYPE=CELL:555-0300\r\n"));
        assertNull(answerEmailOffer(screen, DialogInterface.BUTTON_NEGATIVE));

        // A second backup must leave identical content, so a rerun replaces the file rather than
        // appending to it.
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        idle();
        assertEquals(once, read("VCF/ContactsBackup.vcf"));
        Intent email = answerEmailOffer(screen, DialogInterface.BUTTON_POSITIVE).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Contact Vcf backup", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/VCF/ContactsBackup.vcf"));
    }

    @Test
    public void aBackupThatCannotBeWrittenIsNotOfferedByEmail() throws Exception {
        ContactBackupActivity screen = open();
        // A plain file is created where the VCF folder belongs, so the folder cannot be made and
        // the write fails.
        File blocking = external(BACKUP + "VCF");
        blocking.getParentFile().mkdirs();
        blocking.createNewFile();
        ((RadioButton) screen.findViewById(R.id.radioVCF)).setChecked(true);
        screen.findViewById(R.id.btnCreateBackUp).performClick();
        idle();
        assertFalse(sheet().isShowing());
        // The failed backup closes the sheet but raises no email question and no toast, so the
        // sheet stays the latest dialog.
        assertEquals(sheet(), ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
