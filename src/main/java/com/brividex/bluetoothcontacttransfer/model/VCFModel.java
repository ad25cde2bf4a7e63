package com.brividex.bluetoothcontacttransfer.model;

import android.net.Uri;

import java.util.List;

/**
 * One partition of vCard files, sent together.
 */
public class VCFModel {
    private List<Uri> vcfUriList;

    public VCFModel(List<Uri> vcfUriList) {
        this.vcfUriList = vcfUriList;
    }

    public List<Uri> getVcfUriList() {
        return vcfUriList;
    }
}
