package ddu.app.forzahorizon5tracker.ui.fragments;

import dagger.internal.Factory;

/**
 * Dagger factory for NotOwnedFragment; each get() builds a new fragment, so DaggerFragmentComponent
 * wraps it in a DoubleCheck to keep one per component.
 */
public final class NotOwnedFragment_Factory implements Factory<NotOwnedFragment> {
    @Override // javax.inject.Provider
    public NotOwnedFragment get() {
        return newInstance();
    }

    public static NotOwnedFragment_Factory create() {
        // Stateless, so one factory is shared. The holder creates it lazily on the first create().
        return InstanceHolder.INSTANCE;
    }

    public static NotOwnedFragment newInstance() {
        // Every call makes a fresh fragment.
        return new NotOwnedFragment();
    }

    private static final class InstanceHolder {
        private static final NotOwnedFragment_Factory INSTANCE = new NotOwnedFragment_Factory();
    }
}
