package com.velsavex.corevideo.view.reorder;

import java.util.List;

/**
 * List helpers of the reorder grid.
 */
public class ListUtils {

    /**
     * Moves the item at from to to; the items between shift by one. Example: [a,b,c,d] with from
     * 0 and to 2 gives [b,c,a,d].
     */
    public static void reorder(List list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
