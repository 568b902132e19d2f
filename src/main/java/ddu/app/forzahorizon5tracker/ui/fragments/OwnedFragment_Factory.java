package ddu.app.forzahorizon5tracker.ui.fragments;

import dagger.internal.Factory;

/**
 * Dagger factory for OwnedFragment; each get() builds a new fragment, so DaggerFragmentComponent
 * wraps it in a DoubleCheck to keep one per component.
 */
public final class OwnedFragment_Factory implements Factory<OwnedFragment> {
    @Override // javax.inject.Provider
    public OwnedFragment get() {
        return newInstance();
    }

    public static OwnedFragment_Factory create() {
        // Holds no state, so all callers get the same factory, built on first use.
        return InstanceHolder.INSTANCE;
    }

    public static OwnedFragment newInstance() {
        // Every call makes a fresh fragment.
        return new OwnedFragment();
    }

    private static final class InstanceHolder {
        private static final OwnedFragment_Factory INSTANCE = new OwnedFragment_Factory();
    }
}
