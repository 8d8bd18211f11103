/* Stand-in for Realm's query (see Realm.java): filters the stored objects of one class. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Unlike Realm's live, self-updating RealmResults, this stub returns a snapshot of the
        // matches taken at call time.
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.STORE) {
            List<RealmObject> objects = Realm.STORE.get(clazz);
            if (objects == null) {
                return results;
            }
            for (RealmObject object : objects) {
                boolean all = true;
                for (String[] c : conditions) {
                    all &= Realm.matches(object, c[0], c[1]);
                }
                if (all) {
                    results.add((E) object);
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
