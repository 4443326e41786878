/* Stand-in for the SDK's com.quarivik.EventHandler: getEvent waits for the next queued event. */
package standin;

import com.quarivik.ArkException;
import com.quarivik.Event;
import com.quarivik.EventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = EventHandler.class, isInAndroidSdk = false)
public class ShadowEventHandler {
    /** An event without a type means the stand-in was set up afresh: the caller's loop ends. */
    @Implementation
    public Event getEvent() throws ArkException {
        try {
            Event event = Sdk.events.take();
            if (Shadow.<ShadowEvent>extract(event).type == null)
                throw new ArkException("stand-in SDK set up afresh");
            return event;
        } catch (InterruptedException e) {
            throw new ArkException(e.getMessage());
        }
    }
}
