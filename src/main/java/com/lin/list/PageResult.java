/*
 * Holds one fetched page: its items plus the total reported with it.
 */
package com.lin.list;

import java.util.ArrayList;

public final class PageResult<T> {
    public int total;

    public ArrayList<T> items;
}
