// Stand-in for the JuHe SDK's role report (com.dodjoy.juhe.sdk.UserExtraData).
package com.dodjoy.juhe.sdk;

public class UserExtraData {

    private String dataType;
    private String roleID;
    private String roleName;
    private int serverID;
    private String serverName;
    private String roleLevel;
    private int vip;
    private int moneyNum;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getMoneyNum() {
        return moneyNum;
    }
}
