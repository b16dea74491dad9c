// Stand-in for the Chitu channel SDK's pay request (com.chitu350.game.sdk.ChituPayParams); its text
// form is what the ChituPlatform stand-in records.
package com.chitu350.game.sdk;

public class ChituPayParams {

    private int buyNum;
    private int coinNum;
    private String extension;
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "ChituPayParams{"
                + "buyNum=" + buyNum
                + ", coinNum=" + coinNum
                + ", extension=" + extension
                + ", price=" + price
                + ", productId=" + productId
                + ", productName=" + productName
                + ", productDesc=" + productDesc
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", vip=" + vip
                + "}";
    }
}
