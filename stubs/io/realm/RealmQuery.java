/*
 * Stand-in for Realm's RealmQuery (Realm Java 2.x-4.x API): equality filters on fields of the
 * stored objects, first match and sorted results.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm mRealm;
    private final Class<E> mClazz;
    private final List<String> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mFields.add(fieldName);
        mValues.add(value);
        return this;
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E item : mRealm.stored(mClazz)) {
            boolean match = true;
            for (int i = 0; i < mFields.size() && match; i++) {
                Object v = Realm.fieldValue(item, mFields.get(i));
                match = v == null ? mValues.get(i) == null : v.equals(mValues.get(i));
            }
            if (match) {
                result.add(item);
            }
        }
        return result;
    }

    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    public RealmResults<E> findAllSorted(final String fieldName, final Sort sortOrder) {
        List<E> result = matches();
        Collections.sort(result, new Comparator<E>() {
            @SuppressWarnings("unchecked")
            @Override
            public int compare(E a, E b) {
                Comparable<Object> va = (Comparable<Object>) Realm.fieldValue(a, fieldName);
                Object vb = Realm.fieldValue(b, fieldName);
                int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
                return sortOrder == Sort.DESCENDING ? -c : c;
            }
        });
        return new RealmResults<>(result);
    }
}
