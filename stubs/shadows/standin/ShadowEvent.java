/* Stand-in for the SDK's com.quarivik.Event: the type and JSON text it was queued with. */
package standin;

import com.quarivik.Event;
import com.quarivik.EventType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Event.class, isInAndroidSdk = false)
public class ShadowEvent {
    EventType type;
    String data;

    @Implementation
    public String getData() {
        return data;
    }

    @Implementation
    public EventType getType() {
        return type;
    }
}
