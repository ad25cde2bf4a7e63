/*
 * Holds state and constants shared by the contact tasks: the contacts chosen for export, folder
 * and file names under external storage, run status codes, and report and backup type codes. Tasks
 * read selectedContactList in their background step, so it must be filled before a task starts and
 * left alone while one runs.
 */
package com.brividex.bluetoothcontacttransfer.utils;

import com.brividex.bluetoothcontacttransfer.model.ContactModel;
import com.brividex.bluetoothcontacttransfer.model.VCFModel;

import java.util.ArrayList;

public class Common {
    /**
     * Read by the transfer and report tasks, where each selected contact becomes one line, one
     * table row or one vCard.
     */
    public static ArrayList<ContactModel> selectedContactList=new ArrayList<>();
    public static ArrayList<VCFModel> vcfModelArrayList=new ArrayList<>();

//    ==================Report Common Data=======
    public static String FILE_REPORT_FOLDER="/Bluetooth contact transfer/Contact Report/Text Contact Report";
    public static String PDF_REPORT_FOLDER="/Bluetooth contact transfer/Contact Report/Pdf Contact Report";
    public static final String VCF_REPORT_FOLDER="/Bluetooth contact transfer/Contact Report/VCF Contact Report";
    /**
     * Fixed names mean each new report replaces the previous one in its folder.
     */
    public static String CONTACT_REPORT_FILE_NAME="contact_report.txt";
    public static String CONTACT_REPORT_PDF="contact_report.pdf";


//    ===============Backup Common Data =============
    public static final String FILE_BACKUP_FOLDER="/Bluetooth contact transfer/Contact Backup/Text file/";
    public static final String PDF_BACKUP_FOLDER="/Bluetooth contact transfer/Contact Backup/Pdf/";
    public static final String VCF_BACKUP_FOLDER="/Bluetooth contact transfer/Contact Backup/VCF/";
    public static final String VCF_BACKUP_FILENAME="ContactsBackup.vcf";

    public static final String VCF_TRANSFER_FOLDER="/Transfer temp contact";
//    ================== Contact report status types

//    Success value =1
    public static  final  int SUCCESS=1;
//    Error value ===0

    public static final  int ERROR_OCCUR=0;

 // Contact report item types
    public static final int FILE_REPORT=1;
    public static final int PDF_REPORT=2;

//    Contact backup types
    public static final int FILE_BACKUP=3;
    public static final int PDF_BACKUP=4;

}
