/*
 * Robolectric test checking that the launcher asks for its two permissions and that each of its
 * four buttons opens a screen that does not finish at once.
 */
package com.brividex.bluetoothcontacttransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The start: the launcher opens, and each of its buttons opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensEachScreen() throws Exception {
        // Called with no contacts, so each screen opens on an empty address book.
        Screens.contacts();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The permissions must be requested in this order, with contacts first.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        int[] buttons = {R.id.btnContactTransfer, R.id.btnContactBackup, R.id.btnContactReport, R.id.btnVCardList};
        List<Class<? extends Activity>> screens = Arrays.asList(ContactTransferActivity.class,
                ContactBackupActivity.class, ContactReportActivity.class, VCFReportListActivity.class);
        // Buttons and screens are paired by index, so the two lists must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertFalse(Screens.follow(main, screens.get(i)).isFinishing());
        }
    }
}
