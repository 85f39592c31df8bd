/*
 * Holds one app's package name, version name and display title, plus a numeric star flag, an
 * integer id and an in-memory selection flag. It is built either from stored field values or from
 * a PackageInfo and its label.
 */
package com.ralverex.apporganizer.models;

import android.content.pm.PackageInfo;

public class AppInfo {

    private int id;
    /**
     * Only the value 1 counts as starred in isStar(), so any other value, such as 0, 2 or -1,
     * reads as not starred.
     */
    private int star;

    private String mPackageName;
    private String mPackageVersion;
    private String mTitle;

    private boolean mSelected = false;

    /**
     * The titleWithVersion argument is not kept; getTitleWithVersion() returns the plain title.
     */
    public AppInfo(int id, String title, String titleWithVersion, String packageName, String packageVersionName, int isStar) {
        this.id = id;
        star = isStar;
        mPackageName = packageName;
        mPackageVersion = packageVersionName;
        mTitle = title;
    }

    /**
     * The apkSize and timeStamp arguments are ignored, and id and star stay 0, so getId() returns
     * 0 and isStar() returns false until they are set. A null label leaves the title null.
     */
    public AppInfo(PackageInfo pi, CharSequence label, long apkSize, long timeStamp) {
        this.mPackageName = pi.packageName;
        this.mPackageVersion = pi.versionName;
        this.mTitle = label == null ? null : label.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isStar() {
        return star == 1;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getVersionName() {
        return mPackageVersion;
    }

    public void setVersionName(String versionName) {
        this.mPackageVersion = versionName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * This getter reads the same field as getTitle(), so a call to setTitle() changes both
     * results.
     */
    public String getTitleWithVersion() {
        return mTitle;
    }

    public void setTitleWithVersion(String titleWithVersion) {
        // The title with version is not stored separately; the plain title is used instead.
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

}
