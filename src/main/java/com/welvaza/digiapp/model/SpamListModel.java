/*
 * Holds one entry of the spam list: a package name, a package id and an icon string.
 * SpamListAdapter reads these for the row text and image.
 */
package com.welvaza.digiapp.model;

public class SpamListModel {
    /**
     * The fields are package-private, so code in this package can read or write them without the
     * accessors.
     */
    String Package_Name, Package_ID, Icon;

    public String getPackage_Name() {
        return Package_Name;
    }

    public void setPackage_Name(String package_Name) {
        Package_Name = package_Name;
    }

    public String getPackage_ID() {
        return Package_ID;
    }

    public void setPackage_ID(String package_ID) {
        Package_ID = package_ID;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
