/*
 * Pairs a session event type with a session id in final fields; SESSION_START is the only type.
 */
package sessions;

public final class SessionEvent {
    public final EventType eventType;
    public final String sessionId;

    public SessionEvent(EventType eventType, String sessionId) {
        this.eventType = eventType;
        this.sessionId = sessionId;
    }

    public enum EventType {
        SESSION_START
    }
}
