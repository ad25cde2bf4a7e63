package com.brividex.bluetoothcontacttransfer.model;

/**
 * One phone row of the address book: a name, a number and whether its row is checked.
 */
public class ContactModel {
    private String displayName;
    private String phoneNumber;
    private boolean checkedBoxChecked;

    public ContactModel(String displayName, String phoneNumber, boolean checkedBoxChecked) {
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.checkedBoxChecked = checkedBoxChecked;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isCheckedBoxChecked() {
        return checkedBoxChecked;
    }

    public void setCheckedBoxChecked(boolean checkedBoxChecked) {
        this.checkedBoxChecked = checkedBoxChecked;
    }
}
