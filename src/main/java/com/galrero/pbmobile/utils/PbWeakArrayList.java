/*
 * A list that holds its elements only through weak references, so it never keeps an element alive.
 * AbstractList builds add, iteration and the other operations on the five overridden methods. A
 * collected element reads back as null while its slot still counts in size.
 */
package com.galrero.pbmobile.utils;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * 只弱引用元素的列表：元素被回收后 get 返回 null
 */
public class PbWeakArrayList<T> extends AbstractList<T> {
    private final ArrayList<WeakReference<T>> items = new ArrayList<>();

    @Override
    public T get(int index) {
        return items.get(index).get();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, T element) {
        items.add(index, new WeakReference<>(element));
    }

    @Override
    public T set(int index, T element) {
        // Returns the old element, or null if it was already collected.
        return items.set(index, new WeakReference<>(element)).get();
    }

    @Override
    public T remove(int index) {
        return items.remove(index).get();
    }
}
