// Stand-in for the Chitu channel SDK's role report (com.chitu350.game.sdk.ChituUserExtraData); its text
// form is what the ChituPlatform stand-in records.
package com.chitu350.game.sdk;

public class ChituUserExtraData {

    private int dataType;
    private String serverID;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String roleID;
    private String moneyNum;
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private long power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private String ext;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "ChituUserExtraData{"
                + "dataType=" + dataType
                + ", serverID=" + serverID
                + ", serverName=" + serverName
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleID=" + roleID
                + ", moneyNum=" + moneyNum
                + ", roleCreateTime=" + roleCreateTime
                + ", guildId=" + guildId
                + ", guildName=" + guildName
                + ", guildLevel=" + guildLevel
                + ", guildLeader=" + guildLeader
                + ", power=" + power
                + ", professionid=" + professionid
                + ", profession=" + profession
                + ", gender=" + gender
                + ", professionroleid=" + professionroleid
                + ", professionrolename=" + professionrolename
                + ", vip=" + vip
                + ", ext=" + ext
                + "}";
    }
}
