package com.brividex.bluetoothcontacttransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferActivity;
import com.brividex.bluetoothcontacttransfer.ContactTransfer.ContactTransferListActivity;
import com.brividex.bluetoothcontacttransfer.utils.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contactsprovider.ContactsProvider;

/** Test helpers: the contacts stand-in, the way from the launcher to a screen, and list rows. */
public final class Screens {
    private Screens() {
    }

    /**
     * Registers the contacts stand-in holding these name/number pairs; AsyncTasks run inline. The
     * app's static lists and FileProvider's cached roots, which name the last test's storage, are
     * emptied.
     */
    public static void contacts(String... namesAndNumbers) throws ReflectiveOperationException {
        Common.selectedContactList = new ArrayList<>();
        Common.vcfModelArrayList.clear();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactsProvider provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, namesAndNumbers[i]);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, namesAndNumbers[i + 1]);
            provider.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        }
    }

    /** Opens the launcher, taps one of its buttons and opens the screen that it starts. */
    public static <T extends Activity> T fromLauncher(int button, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(button).performClick();
        return follow(main, screen);
    }

    /** Types the query into the search view of the screen's toolbar and waits for these names. */
    public static void search(Activity screen, int toolbar, RecyclerView list, String query, String... names)
            throws InterruptedException {
        Menu menu = ((Toolbar) screen.findViewById(toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(query, false);
        waitFor(() -> column(list, R.id.tvDisplayName).equals(Arrays.asList(names)));
    }

    /** Checks or unchecks select-all and returns how many contacts are then selected. */
    public static int selectAll(Activity screen, boolean checked) {
        ((CheckBox) screen.findViewById(R.id.checkboxSelectAll)).setChecked(checked);
        idle();
        return Common.selectedContactList.size();
    }

    /** Opens the screen that {@code from} started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        idle();
        return activity;
    }

    /**
     * With that many contacts, selects all on the transfer screen, shares them and opens the list
     * of cards that this writes.
     */
    public static ContactTransferListActivity transferList(int count) throws ReflectiveOperationException {
        String[] contacts = new String[2 * count];
        for (int i = 0; i < count; i++) {
            contacts[2 * i] = String.format("Contact %03d", i + 1);
            contacts[2 * i + 1] = String.format("555-%04d", i + 1);
        }
        contacts(contacts);
        ContactTransferActivity screen = fromLauncher(R.id.btnContactTransfer, ContactTransferActivity.class);
        selectAll(screen, true);
        screen.findViewById(R.id.fab_shareContact).performClick();
        idle();
        return follow(screen, ContactTransferListActivity.class);
    }

    /** Taps a send control and answers the discoverable request with this result code. */
    public static void transfer(Activity screen, View button, int result) {
        button.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
        assertEquals(300, request.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        shadowOf(screen).receiveResult(request.intent, result, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that another thread posts. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out and returns its row views in order. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of one view of each row. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Registers an activity of another app that takes this action and type. */
    public static void installApp(String packageName, String action, String type) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
