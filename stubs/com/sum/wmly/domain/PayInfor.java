// Stand-in for the M8Ku channel SDK's order, which cannot be had here: the setters the plug-in
// calls, and getters for what the tests read.
package com.sum.wmly.domain;

public class PayInfor {
    private String goodsName, goodsdesc, vipLevel, goodsID, partyName, gameRoleBalance, extrasParams, userLevel,
            cpOrderID, serverId, serverName, roleId, roleName;
    private double amount;
    private int count;

    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsdesc(String goodsdesc) { this.goodsdesc = goodsdesc; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setGameRoleBalance(String gameRoleBalance) { this.gameRoleBalance = gameRoleBalance; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setUserLevel(String userLevel) { this.userLevel = userLevel; }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setCount(int count) { this.count = count; }

    public String getGoodsName() { return goodsName; }
    public double getAmount() { return amount; }
    public String getGoodsID() { return goodsID; }
    public String getUserLevel() { return userLevel; }
    public String getCpOrderID() { return cpOrderID; }
    public String getServerId() { return serverId; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getCount() { return count; }
}
