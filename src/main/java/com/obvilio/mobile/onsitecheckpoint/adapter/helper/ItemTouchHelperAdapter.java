/*
 * Lets a drag callback tell an adapter that a row moved between two positions.
 */
package com.obvilio.mobile.onsitecheckpoint.adapter.helper;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition,int toPosition);
}
