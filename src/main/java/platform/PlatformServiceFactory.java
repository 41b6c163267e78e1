package platform;

import providers.ServiceFactory;

/** The platform's service implementation. */
public final class PlatformServiceFactory implements ServiceFactory {
}
