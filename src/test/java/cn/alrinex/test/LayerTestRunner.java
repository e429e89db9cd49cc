package cn.alrinex.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes inside its sandbox, so the compatibility layer
 * (javax.microedition, javax.named) would link against the plain android-all jar. This runner
 * loads the layer, and tests in its packages, inside the sandbox like any app class.
 */
public class LayerTestRunner extends RobolectricTestRunner {

    public LayerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Keeps this configuration unequal to the default one, so sandboxes are not shared.
        b.doNotAcquireClass(LayerTestRunner.class);
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
                        || name.startsWith("javax.named.") || super.shouldAcquire(name);
            }
        };
    }
}
