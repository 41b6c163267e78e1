// Stand-in for the sessions SDK's registrar: one component, built from what the container gives.
package com.google.firebase.sessions;

import app.dispatch.BridgeUtils;

import com.google.firebase.components.ComponentRegistrar;

import components.ComponentContainer;

import core.AppInstance;

import sessions.SessionEventLogger;

import java.util.Collections;
import java.util.List;

public final class FirebaseSessionsRegistrar implements ComponentRegistrar {
    @Override
    public List getComponents() {
        return Collections.singletonList(new BridgeUtils());
    }

    public static Object createComponent(ComponentContainer container) {
        return new SessionEventLogger((AppInstance) container.get(AppInstance.class));
    }
}
