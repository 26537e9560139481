/*
 * Holds one record's values as plain strings behind getter and setter pairs: identifiers, icon,
 * descriptions, amounts, approval, package, status, label, links and work-assignment details. Each
 * setter stores its argument unchanged, and each getter returns the stored field. There is no
 * validation, conversion or default, so every field reads null until it is set.
 */
package com.drasanex.digiapp.model;

public class InproressModel {
    /**
     * The fields have package-level access, so code in the same package can read or write them
     * without going through the accessors.
     */
    String ID;
    String Icon;
    String AppSdesc;
    /**
     * Amounts are kept as strings, so callers that need arithmetic must parse them and handle null
     * or non-numeric text themselves.
     */
    String Amount_Credit;
    String Approved_Amount;
    String Approved_By;
    String Package_Name;
    String Package_ID;
    String Status;
    String ClickBLabel;
    String webUrl;
    String shortAppSdesc;
    String Workassign_By;
    String WorkStatus;
    String work_url;
    /**
     * The date is a raw string, and no format is enforced here.
     */
    String Workassign_Date;

    public String getWorkassign_Date() {
        return Workassign_Date;
    }

    public void setWorkassign_Date(String workassign_Date) {
        Workassign_Date = workassign_Date;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getShortAppSdesc() {
        return shortAppSdesc;
    }

    public void setShortAppSdesc(String shortAppSdesc) {
        this.shortAppSdesc = shortAppSdesc;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPackage_ID() {
        return Package_ID;
    }

    public void setPackage_ID(String package_ID) {
        Package_ID = package_ID;
    }

    public String getWorkassign_By() {
        return Workassign_By;
    }

    public void setWorkassign_By(String workassign_By) {
        Workassign_By = workassign_By;
    }

    public String getWorkStatus() {
        return WorkStatus;
    }

    public void setWorkStatus(String workStatus) {
        WorkStatus = workStatus;
    }

    public String getAmount_Credit() {
        return Amount_Credit;
    }

    public void setAmount_Credit(String amount_Credit) {
        Amount_Credit = amount_Credit;
    }

    public String getApproved_Amount() {
        return Approved_Amount;
    }

    public void setApproved_Amount(String approved_Amount) {
        Approved_Amount = approved_Amount;
    }

    public String getApproved_By() {
        return Approved_By;
    }

    public void setApproved_By(String approved_By) {
        Approved_By = approved_By;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Status and WorkStatus are separate fields, so setting one leaves the other unchanged.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getPackage_Name() {
        return Package_Name;
    }

    public void setPackage_Name(String package_Name) {
        Package_Name = package_Name;
    }

    public String getAppSdesc() {
        return AppSdesc;
    }

    public void setAppSdesc(String appSdesc) {
        AppSdesc = appSdesc;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getClickBLabel() {
        return ClickBLabel;
    }

    public void setClickBLabel(String clickBLabel) {
        ClickBLabel = clickBLabel;
    }

    public String getWork_url() {
        return work_url;
    }

    /**
     * The parameter has the same name as the field, so this is needed; without it the assignment
     * would only write the parameter to itself.
     */
    public void setWork_url(String work_url) {
        this.work_url = work_url;
    }
}
