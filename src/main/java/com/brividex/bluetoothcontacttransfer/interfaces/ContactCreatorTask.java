package com.brividex.bluetoothcontacttransfer.interfaces;

/**
 * Told by the report and backup tasks when they start and how they ended (Common.SUCCESS or
 * Common.ERROR_OCCUR).
 */
public interface ContactCreatorTask {
    void onPreExecute();

    void onPostExecute(int success);
}
