// Stand-in for Firebase's ComponentRegistrar: an SDK's list of component factories.
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrar {
    List getComponents();
}
