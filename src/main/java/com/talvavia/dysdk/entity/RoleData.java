/*
 * Each field starts as null, and serverId starts at 0, until it is set. Because every setter
 * returns the same object, the game can fill a role in one expression, as in new
 * RoleData().setRoleId("r1").setServerName("s1").setServerId(3L). Nothing here checks the values
 * or requires any field, so whatever the game sets is stored as given.
 */
package com.talvavia.dysdk.entity;

/**
 * The player's role as the game reports it; each setter returns this for chaining.
 */
public class RoleData {

    private String cpId;
    private String appId;
    private String level;
    private String loginToken;
    private String roleId;
    private String roleName;
    /**
     * serverId is the only numeric field; level and vip are kept as text.
     */
    private long serverId;
    private String serverName;
    private String vip;

    public String getCpId() {
        return cpId;
    }

    public RoleData setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public RoleData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public RoleData setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public RoleData setLoginToken(String loginToken) {
        this.loginToken = loginToken;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public long getServerId() {
        return serverId;
    }

    /**
     * Returns this object after storing the id, like every other setter, so the chain can go on.
     */
    public RoleData setServerId(long serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getVip() {
        return vip;
    }

    public RoleData setVip(String vip) {
        this.vip = vip;
        return this;
    }
}
