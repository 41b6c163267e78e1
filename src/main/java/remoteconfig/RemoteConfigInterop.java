/*
 * Declares one method for registering a RolloutsSubscriber with an implementation.
 */
package remoteconfig;

import rollouts.RolloutsSubscriber;

public interface RemoteConfigInterop {
    void registerSubscriber(RolloutsSubscriber subscriber);
}
