/*
 * Holds one group's id, display name, icon resource and star flag, plus a selection flag that
 * starts false. After construction, only the name and the selection can change.
 */
package com.ralverex.apporganizer.models;

public class GroupInfo {

    private int id;
    private int icon;
    private int star;

    private String mName;

    private boolean mSelected = false;

    /**
     * isStar is stored as the raw int, and isStar() counts only the value 1 as starred. A value of
     * 2, for example, reads as not starred.
     */
    public GroupInfo(int id, String name, int icon, int isStar) {
        this.id = id;
        this.icon = icon;
        star = isStar;
        mName = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getIcon() {
        return icon;
    }

    public int getStar() {
        return star;
    }

    /**
     * Only exactly 1 counts as starred, as in AppInfo.
     */
    public boolean isStar() {
        return star == 1;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

}
