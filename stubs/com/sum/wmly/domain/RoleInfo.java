// Stand-in for the M8Ku channel SDK's role report, which cannot be had here: the setters the
// plug-in calls, and getters for what the tests read.
package com.sum.wmly.domain;

/**
 * Stores seventeen role fields as plain strings, each setter keeping its argument as given (null
 * included), while only power, level, server id and server name can be read back.
 */
public class RoleInfo {
    private String friendlist, gameRoleBalance, gameRoleGender, gameRolePower, partyId, partyName, partyRoleName,
            roleName, partyRoleId, roleCreateTime, profession, professionId, roleLevel, roleId, serverId, serverName,
            vipLevel;

    public void setFriendlist(String friendlist) { this.friendlist = friendlist; }
    public void setGameRoleBalance(String gameRoleBalance) { this.gameRoleBalance = gameRoleBalance; }
    public void setGameRoleGender(String gameRoleGender) { this.gameRoleGender = gameRoleGender; }
    public void setGameRolePower(String gameRolePower) { this.gameRolePower = gameRolePower; }
    public void setPartyId(String partyId) { this.partyId = partyId; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setPartyRoleName(String partyRoleName) { this.partyRoleName = partyRoleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setPartyRoleId(String partyRoleId) { this.partyRoleId = partyRoleId; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setProfession(String profession) { this.profession = profession; }
    public void setProfessionId(String professionId) { this.professionId = professionId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    public String getGameRolePower() { return gameRolePower; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
}
