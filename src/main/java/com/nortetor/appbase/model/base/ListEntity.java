package com.nortetor.appbase.model.base;

import java.util.List;

/**
 * A page of a list answer: the items it holds.
 */
public interface ListEntity<T> {

    List<T> getList();
}
