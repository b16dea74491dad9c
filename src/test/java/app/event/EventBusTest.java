/*
 * Checks that EventBus delivers a posted EventModel to every observer, in the order they were
 * added, before postEvent returns. It also checks that the bus records the model as the last entry
 * of EventBus.events. Two observers append to one list, and that list must match exactly.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.junit.Test;

public class EventBusTest {

    @Test
    public void postedEventReachesEveryObserverInOrder() {
        List<String> seen = new ArrayList<>();
        EventBus.INSTANCE.getInstance().addObserver(new EventObserver() {
            @Override
            public void onEvent(@NotNull EventModel eventModel) {
                seen.add("onEvent:" + eventModel.getEvent() + ":" + eventModel.getPayload());
            }
        });
        EventBus.INSTANCE.getInstance().addObserver(new EventObserver() {
            @Override
            public void onEvent(@NotNull EventModel eventModel) {
                seen.add("second:" + eventModel.getEvent());
            }
        });
        EventModel model = new EventModel("EVENT_TEST", null, "data");
        EventBus.INSTANCE.postEvent(model);

        assertEquals(List.of("onEvent:EVENT_TEST:data", "second:EVENT_TEST"), seen);
        // assertSame requires the recorded entry to be the very object that was posted.
        assertSame(model, EventBus.events.get(EventBus.events.size() - 1));
    }
}
