/*
 * Plain JUnit test without the Robolectric runner. EventDispatcher passes each notified list to
 * its listeners in the order they were added, and a removed listener hears nothing afterwards.
 */
package com.jalnotia.ctrlroom;

import static org.junit.Assert.assertEquals;

import com.jalnotia.ctrlroom.events.DownloadEventListener;
import com.jalnotia.ctrlroom.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {

    @Test
    public void notifiesInOrderOfAdditionAndNotAfterRemoval() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> calls = new ArrayList<>();
        DownloadEventListener first = n -> calls.add("first " + n);
        DownloadEventListener second = n -> calls.add("second " + n);
        dispatcher.addListener(first);
        dispatcher.addListener(second);
        dispatcher.notifyListeners(List.of("a"));
        dispatcher.removeListener(first);
        dispatcher.notifyListeners(List.of("b"));
        // Each listener receives the list itself, whose toString gives "[a]".
        assertEquals(List.of("first [a]", "second [a]", "second [b]"), calls);
    }
}
