/*
 * Rebuilds the component list from a registrar, keeping its order. Each component that has a name
 * gets its factory wrapped so it runs inside a platform trace section labelled with that name, and
 * unnamed components pass through unchanged.
 */
package component.tracing;

import android.os.Trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

public class TracingComponentProcessor implements ComponentRegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> traced = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // A final copy is needed because the loop variable is reassigned on the next line,
                // while the lambda must call the unchanged component's original factory.
                final Component original = component;
                component = original.withFactory((container) -> wrapWithTrace(name, original, container));
            }
            traced.add(component);
        }
        return traced;
    }

    private static Object wrapWithTrace(String name, Component component, ComponentContainer container) {
        try {
            Trace.beginSection(name);
            return component.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }
}
