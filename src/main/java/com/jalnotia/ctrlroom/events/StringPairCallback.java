/*
 * Callback that receives two strings at once, a left and a right.
 */
package com.jalnotia.ctrlroom.events;

public interface StringPairCallback {
    public void onStringPair(String left, String right);
}
