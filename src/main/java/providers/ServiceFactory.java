package providers;

/** A service implementation that PlatformUtils.loadServices lists. */
public interface ServiceFactory {
}
