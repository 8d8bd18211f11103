/*
 * Stores one gateway in Realm by id, with its encryption key, role and role password as strings.
 * addGatewayToRealm creates or overwrites a record inside the caller's open transaction or one it
 * opens, and commits any open transaction at the end. getGateway looks a record up by id, and
 * deleteSelfFromRealm removes this record in a transaction of its own.
 */
package com.melnevik.gw1smarthome.RealmData;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GatewayRealm extends RealmObject {
    @PrimaryKey
    String id;

    String encryptKey;

    String role;

    String rolePassword;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public String getRolePassword() {
        return rolePassword;
    }

    public String getRole() {
        return role;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setRolePassword(String rolePassword) {
        this.rolePassword = rolePassword;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public static void addGatewayToRealm(Realm realm, String id, String encryptKey, String rolePassword, String role) {
        if (!realm.isInTransaction())
            realm.beginTransaction();
        // Both branches set the same three fields. The lookup only decides whether a record must
        // be created first, since createObject with an existing id throws.
        GatewayRealm gatewayRealm = realm.where(GatewayRealm.class).equalTo("id", id).findFirst();
        if (gatewayRealm == null) {
            gatewayRealm = realm.createObject(GatewayRealm.class, id);
            gatewayRealm.setEncryptKey(encryptKey);
            gatewayRealm.setRolePassword(rolePassword);
            gatewayRealm.setRole(role);
        } else {
            gatewayRealm.setEncryptKey(encryptKey);
            gatewayRealm.setRolePassword(rolePassword);
            gatewayRealm.setRole(role);
        }
        if (realm.isInTransaction())
            realm.commitTransaction();
    }

    /**
     * This is an instance method, but only the realm and id arguments are used. It returns null
     * when no record has that id.
     */
    public GatewayRealm getGateway(Realm realm, String id) {
        return realm.where(GatewayRealm.class).equalTo("id", id).findFirst();
    }

    public void deleteSelfFromRealm(Realm realm) {
        // Opens a transaction unconditionally, so it must not be called while the realm is already
        // in one, because Realm rejects nested transactions.
        realm.beginTransaction();
        deleteFromRealm();
        realm.commitTransaction();
    }
}
