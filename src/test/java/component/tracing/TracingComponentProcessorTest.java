/*
 * Builds a Firebase ComponentRuntime with TracingComponentProcessor installed. Each factory
 * records which trace section sits on top of Robolectric's ShadowTrace stack at the moment it
 * runs.
 */
package component.tracing;

import static org.junit.Assert.*;

import com.google.firebase.components.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingComponentProcessorTest {
    @Test
    public void namedFactoriesRunInTraceSection() {
        List<String> seen = new ArrayList<>();
        ComponentRegistrar reg = () -> Arrays.asList(
                Component.builder(String.class).name("str")
                        .factory(c -> { seen.add(ShadowTrace.getCurrentSections().peek()); return "s"; }).build(),
                Component.builder(Integer.class)
                        .factory(c -> { seen.add(ShadowTrace.getCurrentSections().peek()); return 7; }).build());
        // Runnable::run is a direct executor, so any work handed to it runs at once on the calling
        // thread.
        ComponentRuntime rt = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(reg).setProcessor(new TracingComponentProcessor()).build();
        assertEquals("s", rt.get(String.class));
        assertEquals(Integer.valueOf(7), rt.get(Integer.class));
        // The named String component runs inside a section called by its name. The unnamed Integer
        // factory runs with no section open, so peek gives null. The next line checks that every
        // section was closed again.
        assertEquals(Arrays.asList("str", null), seen);
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }
}
