/*
 * Maps each key to a LinkedList of every item put under it, in insertion order, backed by a
 * HashMap.
 */
package com.galvirio.reader.core.collection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @description 一键多值Map
 */
public final class MultiMap implements Serializable {

    private Map map;

    public MultiMap() {
        map = new HashMap();
    }

    public final void clearMap() {
        map.clear();
    }

    /**
     * The first put for a key creates its list and later puts append to it, so duplicate items are
     * kept.
     */
    public final void put(Object key, Object item) {
        List keyList = (List) map.get(key);
        // already has key
        if (keyList != null) {
            keyList.add(item);
        } else {
            keyList = new LinkedList();
            keyList.add(item);
            map.put(key, keyList);
        }
    }
}
