/*
 * Stand-in for Realm's RealmResults (Realm Java 2.x-4.x API): a read-only list of stored objects.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final List<E> mItems;

    RealmResults(List<E> items) {
        mItems = items;
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }
}
