package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/** Reads the components a registrar declares. */
public interface RegistrarProcessor {
    /**
     * Returns the registrar's components as a raw, untyped list.
     */
    List process(ComponentRegistrar registrar);
}
