package events;

/** Listens to a pigeon event stream. */
public interface PigeonEventListener {
}
