/*
 * Supplies one AllFragment, one OwnedFragment and one NotOwnedFragment per component, from a
 * component that takes no inputs. Each fragment provider is made in initialize from its own
 * factory and wrapped in DoubleCheck, so repeated calls on one component return the same fragment
 * instance rather than a new one.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.DoubleCheck;

import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment;
import ddu.app.forzahorizon5tracker.ui.fragments.AllFragment_Factory;
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment;
import ddu.app.forzahorizon5tracker.ui.fragments.NotOwnedFragment_Factory;
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment;
import ddu.app.forzahorizon5tracker.ui.fragments.OwnedFragment_Factory;

import javax.inject.Provider;

public final class DaggerFragmentComponent implements FragmentComponent {
    private Provider<AllFragment> allFragmentProvider;
    private final DaggerFragmentComponent fragmentComponent;
    private Provider<NotOwnedFragment> notOwnedFragmentProvider;
    private Provider<OwnedFragment> ownedFragmentProvider;

    private DaggerFragmentComponent() {
        this.fragmentComponent = this;
        initialize();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shorthand for builder().build(); the builder has no settings, so both routes give an
     * equivalent component.
     */
    public static FragmentComponent create() {
        return new Builder().build();
    }

    private void initialize() {
        this.allFragmentProvider = DoubleCheck.provider(AllFragment_Factory.create());
        this.ownedFragmentProvider = DoubleCheck.provider(OwnedFragment_Factory.create());
        this.notOwnedFragmentProvider = DoubleCheck.provider(NotOwnedFragment_Factory.create());
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.FragmentComponent
    public AllFragment allFragment() {
        // Returns the cached fragment; another component, built by a second create() call, holds
        // its own separate instances.
        return this.allFragmentProvider.get();
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.FragmentComponent
    public OwnedFragment ownedFragment() {
        return this.ownedFragmentProvider.get();
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.FragmentComponent
    public NotOwnedFragment notOwnedFragment() {
        return this.notOwnedFragmentProvider.get();
    }

    public static final class Builder {
        private Builder() {
        }

        public FragmentComponent build() {
            // Each build() call makes a new component with fresh fragment caches shared with no
            // other component.
            return new DaggerFragmentComponent();
        }
    }
}
