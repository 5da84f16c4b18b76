package component.tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.Component;
import components.ComponentContainer;
import components.RegistrarProcessor;

public class TracingComponentProcessor implements RegistrarProcessor {

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
        List<Component<?>> traced = new ArrayList<>();
        for (Component<?> component : componentRegistrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                final Component original = component;
                component = original.withFactory((container) -> wrapWithTrace(name, original, container));
            }
            traced.add(component);
        }
        return traced;
    }

    private static Object wrapWithTrace(String name, Component component, ComponentContainer container) {
        try {
            Tracing.beginSection(name);
            return component.getFactory().create(container);
        } finally {
            Tracing.endSection();
        }
    }
}
