package com.ralverex.apporganizer.models;

/**
 * One row of GROUP_APPS_TABLE: the link between a group and an app.
 */
public class GroupAppInfo {

    private int id;
    private int groupId;
    private int appId;

    public GroupAppInfo(int id, int groupId, int appId) {
        this.id = id;
        this.groupId = groupId;
        this.appId = appId;
    }

}
