/*
 * Stores a user account in Realm, keyed by id, with its password, the gateways it uses and one
 * chosen current gateway. Each writing method opens a transaction only if none is open, and
 * commits whatever transaction is open when it ends, so a transaction the caller opened is
 * committed too. Gateway records are shared by primary key. Adding a gateway reuses the stored
 * record with that id, and deleting one removes the record only when no other account lists it.
 * When the current gateway is read while unset, it falls back to the first listed gateway.
 */
package com.melnevik.gw1smarthome.RealmData;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class AccountRealm extends RealmObject {
    @PrimaryKey
    String id;

    /**
     * Marked required, so Realm does not accept null here.
     */
    @Required
    String password;

    RealmList<GatewayRealm> gatewayList;

    /**
     * Link to the selected gateway. It stays null until it is set directly or until getCurGateway
     * defaults it.
     */
    GatewayRealm curGateway;

    public AccountRealm() {
        // Gives a new, unmanaged account an empty list instead of null.
        gatewayList = new RealmList<>();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCurGateway(GatewayRealm curGateway) { this.curGateway = curGateway; }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public static void addOrUpdateAccountPassword(Realm realm, String id, String password) {
        if (!realm.isInTransaction())
            realm.beginTransaction();

        // The lookup comes first because createObject with a primary key that already exists
        // throws. An existing account only gets its password replaced.
        AccountRealm accountRealm = realm.where(AccountRealm.class).equalTo("id", id).findFirst();
        if (accountRealm != null)
            accountRealm.password = password;
        else {
            accountRealm = realm.createObject(AccountRealm.class, id);
            accountRealm.password = password;
        }
        //commit
        if (realm.isInTransaction())
            realm.commitTransaction();
    }

    /**
     * Writing the default back to a managed account needs a write transaction, which is why one is
     * opened here. A null or empty list leaves the field unset and returns null.
     */
    public GatewayRealm getCurGateway(Realm realm) {
        if (curGateway == null) {
            if (gatewayList == null || gatewayList.size() <= 0)
                return null;
            // default to the first gateway of the account
            if (!realm.isInTransaction())
                realm.beginTransaction();
            curGateway = gatewayList.get(0);
            if (realm.isInTransaction())
                realm.commitTransaction();
        }
        return curGateway;
    }

    public void setGatewayList(RealmList<GatewayRealm> gatewayList) {
        this.gatewayList = gatewayList;
    }

    public RealmList<GatewayRealm> getGatewayList() {
        return gatewayList;
    }

    /**
     * Returns without doing anything for a null realm or an empty id. Otherwise it drops every
     * entry that matches the id and deletes that gateway from the realm unless another account
     * lists it.
     */
    public void deleteGateway(Realm realm, String gatewayId) {
        if (realm == null || "".equals(gatewayId))
            return;
        // An empty list returns before any transaction is opened.
        if (gatewayList.size() <= 0)
            return;
        if (!realm.isInTransaction())
            realm.beginTransaction();
        // rebuild the list without the removed gateway
        RealmList<GatewayRealm> delList = new RealmList<>();
        // The list is walked from the end, as deleting a gateway also drops it from this list;
        // each kept gateway goes in front, so they keep their stored order.
        for (int i = gatewayList.size() - 1; i >= 0; i--) {
            // For example, removing B from [A, B, C]: C is kept as [C], then B is deleted, then A
            // goes in front to give [A, C].
            if (!gatewayId.equals(gatewayList.get(i).getId())) {
                delList.add(0, gatewayList.get(i));
            } else {
                GatewayRealm gateway = realm.where(GatewayRealm.class).equalTo("id", gatewayId).findFirst();
                // A gateway that another account also lists stays in the realm for that account.
                boolean shared = false;
                // Checks every stored account except this instance for a reference to the same
                // gateway. If any has it, the record stays, and this account only clears its
                // current-gateway link when it pointed there.
                for (AccountRealm other : realm.where(AccountRealm.class).findAll())
                    shared |= other != this && other.getGatewayList().contains(gateway);
                if (gateway != null && !shared)
                    gateway.deleteFromRealm();
                else if (curGateway == gateway)
                    curGateway = null;
            }
        }
        // The rebuilt list replaces the stored one and holds only gateways whose id differs from
        // gatewayId.
        setGatewayList(delList);
        if (realm.isInTransaction())
            realm.commitTransaction();
    }

    /**
     * Only the argument's id, encrypt key, role and role password are read. The stored record with
     * that id is found or created and those three values are copied into it, so every account
     * listing that gateway sees the change.
     */
    public void addOrUpdateGateway(Realm realm, GatewayRealm gateway) {
        if (!realm.isInTransaction())
            realm.beginTransaction();

        // With an empty list there is nothing to match, so it goes straight to find-or-create and
        // append.
        if (gatewayList.size() <= 0) {
            GatewayRealm gatewayInDb = realm.where(GatewayRealm.class).equalTo("id", gateway.id).findFirst();
            if (gatewayInDb == null)
                gatewayInDb = realm.createObject(GatewayRealm.class, gateway.id);
            gatewayInDb.setEncryptKey(gateway.getEncryptKey());
            gatewayInDb.setRole(gateway.getRole());
            gatewayInDb.setRolePassword(gateway.getRolePassword());
            gatewayList.add(gatewayInDb);
        } else {
            boolean found = false;
            // Every entry with a matching id is updated, because the loop does not stop at the
            // first match.
            for (int i = gatewayList.size() - 1; i >= 0; i--) {
                GatewayRealm gatewayInDb = gatewayList.get(i);
                if (gatewayInDb.id.equals(gateway.id)) {
                    gatewayInDb.setEncryptKey(gateway.getEncryptKey());
                    gatewayInDb.setRole(gateway.getRole());
                    gatewayInDb.setRolePassword(gateway.getRolePassword());
                    found = true;
                }
            }
            // This is the same find-or-create-and-append path as for an empty list, reached when
            // no entry matched.
            if (!found) {
                GatewayRealm gatewayInDb = realm.where(GatewayRealm.class).equalTo("id", gateway.id).findFirst();
                if (gatewayInDb == null)
                    gatewayInDb = realm.createObject(GatewayRealm.class, gateway.id);
                gatewayInDb.setEncryptKey(gateway.getEncryptKey());
                gatewayInDb.setRole(gateway.getRole());
                gatewayInDb.setRolePassword(gateway.getRolePassword());
                gatewayList.add(gatewayInDb);
            }
        }
        if (realm.isInTransaction())
            realm.commitTransaction();
    }

    /**
     * Removes every account record. Gateway records are not deleted, because Realm deletion does
     * not follow links.
     */
    public static void deleteAllAccounts(Realm realm) {
        if (!realm.isInTransaction())
            realm.beginTransaction();
        RealmResults<AccountRealm> realmResults = realm.where(AccountRealm.class).findAll();
        if (realmResults != null &&
                realmResults.size() > 0) {
            for (AccountRealm account : realmResults) {
                account.deleteFromRealm();
            }
        }
        if (realm.isInTransaction())
            realm.commitTransaction();
    }
}
