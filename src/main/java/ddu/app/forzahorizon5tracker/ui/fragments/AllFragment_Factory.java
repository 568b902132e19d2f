package ddu.app.forzahorizon5tracker.ui.fragments;

import dagger.internal.Factory;

/**
 * Dagger factory for AllFragment; each get() builds a new fragment, so DaggerFragmentComponent
 * wraps it in a DoubleCheck to keep one per component.
 */
public final class AllFragment_Factory implements Factory<AllFragment> {
    @Override // javax.inject.Provider
    public AllFragment get() {
        return newInstance();
    }

    public static AllFragment_Factory create() {
        // The factory holds no state, so one instance is shared. The holder builds it on the first
        // create().
        return InstanceHolder.INSTANCE;
    }

    public static AllFragment newInstance() {
        // Returns a new fragment on every call.
        return new AllFragment();
    }

    private static final class InstanceHolder {
        private static final AllFragment_Factory INSTANCE = new AllFragment_Factory();
    }
}
