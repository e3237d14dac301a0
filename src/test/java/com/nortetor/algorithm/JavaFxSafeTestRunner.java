package com.nortetor.algorithm;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that leaves JavaFX to the normal class loader. Robolectric already leaves
 * com.sun.* alone but would load javafx.* inside its sandbox, and the two halves of JavaFX then
 * clash (LinkageError in javafx.scene.Node). OrderedListPolygonHelper's union uses JavaFX shapes.
 * Robolectric shares a sandbox between configurations that differ only in the packages left out,
 * so one class is named too: that keeps this runner's sandbox apart from the plain runner's.
 */
public class JavaFxSafeTestRunner extends RobolectricTestRunner {

    public JavaFxSafeTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the parent's configuration so its own exclusions stay in place.
        // javafx.scene.Node already falls under the excluded package, so naming it only changes
        // the configuration's identity, which gives this runner its own sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("javafx.")
                .doNotAcquireClass("javafx.scene.Node")
                .build();
    }
}
