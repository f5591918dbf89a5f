/*
 * Carries one pay request from the game to the plug-in as plain strings: every field starts null
 * and each setter stores its value unchecked. The plug-in test expects the amount and attach keys
 * of serverPayData to become the channel order's amount and order ID. It also expects role fields
 * left unset here to be taken from the last reported role.
 */
package com.elbeto.sdk.union.api;

// The game's pay request; serverPayData is the game server's JSON order data.
public class PayInfo {
    private String serverPayData, productName, productId, roleLevel, serverId, serverName, roleId, roleName;

    public String getServerPayData() { return serverPayData; }
    public void setServerPayData(String serverPayData) { this.serverPayData = serverPayData; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
