/*
 * Renders the selected contacts as a three-column iText table of serial number, name and phone
 * number into a PDF, on a background thread, in a folder the caller names under external storage.
 * The listener is told before work starts and gets the status afterwards; on success the caller's
 * message is shown as a toast first. An unopenable file or an iText error sets the error status.
 */
package com.brividex.bluetoothcontacttransfer.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.brividex.bluetoothcontacttransfer.interfaces.ContactCreatorTask;
import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PdfReportCreatorTask extends AsyncTask<Void,Void,Void> {
    private Context context;
    private ContactCreatorTask listener;
    private int status = Common.SUCCESS;
    private String message,folderName;

    public PdfReportCreatorTask(Context context, ContactCreatorTask listener, String message,String folderName) {
        this.context=context;
        this.listener=listener;
        this.message=message;
        this.folderName=folderName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {


        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+folderName;

            File directory = new File(path);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The name is fixed and FileOutputStream truncates, so each run replaces the previous
            // PDF.
            File file = new File(directory, Common.CONTACT_REPORT_PDF);
            FileOutputStream fOut = new FileOutputStream(file);
            Document document = new Document();

            // Binds the document to the stream; this must come before open so that later content
            // is written to the file.
            PdfWriter.getInstance(document, fOut);

            document.open();

            // Table Settings
            PdfPTable table = new PdfPTable(3);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            // Default cell settings apply to cells added afterwards with addCell(String), which
            // here means every header and contact cell.
            table.getDefaultCell().setFixedHeight(50);
            table.setTotalWidth(PageSize.A4.getWidth());
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell("Sr.");
            table.addCell("Name");
            table.addCell("Phone Number");
            // Set header background color
            PdfPCell[] headerCells = table.getRow(0).getCells();
            for (int i = 0; i < headerCells.length; i++) {
                headerCells[i].setBackgroundColor(BaseColor.GRAY);
            }
            // Marks row 0 as a header so iText repeats it at the top of each page the table spills
            // onto.
            table.setHeaderRows(1);
            int count = 0;

            for (ContactModel model : Common.selectedContactList) {
                // Serial numbers start at 1, so the third contact in the list gets serial 3.
                count = count + 1;
                table.addCell(String.valueOf(count));
                table.addCell(model.getDisplayName());
                table.addCell(model.getPhoneNumber());
            }
            // The whole table is added at once after all rows exist, and close then finishes the
            // PDF.
            document.add(table);
            document.close();
        } catch (FileNotFoundException e) {
            Log.d("arsalan", "error: " + e.getMessage());
            status = Common.ERROR_OCCUR;
        } catch (DocumentException e) {
            Log.d("arsalan", "error: " + e.getMessage());
            status = Common.ERROR_OCCUR;
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The listener hears how the run ended on the main thread; only a success shows the toast.
        if (status == Common.SUCCESS) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
        listener.onPostExecute(status);
    }
}
