/*
 * Carries the game's role report as plain strings, level and power included, all null until set
 * and stored unchecked. The plug-in test expects an unset server name, level and power to reach
 * the channel as "1". The example sends the type "enterServer".
 */
package com.elbeto.sdk.union.api;

// The role the game reports; type says what happened to it (create, enter, level up).
public class RoleInfo {
    private String type, serverId, serverName, roleId, roleName, roleLevel, rolePower;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String rolePower) { this.rolePower = rolePower; }
}
