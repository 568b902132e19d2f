/*
 * Wires the app-level object graph on top of a DBComponent. The builder demands a DBComponent, and
 * initialize turns that component's carRepository() into a provider that feeds both the
 * CarViewModel factory and a cached Container provider. Injecting MainActivity hands it a
 * CarViewModelFactory built on the view-model provider, while appContainer() returns the Container
 * made on first request. Injecting an AbstractFragment sets nothing.
 */
package ddu.app.forzahorizon5tracker.app.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ddu.app.forzahorizon5tracker.app.Container;
import ddu.app.forzahorizon5tracker.app.Container_Factory;
import ddu.app.forzahorizon5tracker.data.repository.CarRepository;
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity;
import ddu.app.forzahorizon5tracker.ui.activities.MainActivity_MembersInjector;
import ddu.app.forzahorizon5tracker.ui.fragments.AbstractFragment;
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModel;
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModelFactory;
import ddu.app.forzahorizon5tracker.ui.viewmodel.CarViewModel_Factory;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private final DaggerAppComponent appComponent;
    private Provider<CarRepository> carRepositoryProvider;
    private Provider<CarViewModel> carViewModelProvider;
    private Provider<Container> containerProvider;

    private DaggerAppComponent(DBComponent dBComponent) {
        this.appComponent = this;
        initialize(dBComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    private CarViewModelFactory carViewModelFactory() {
        return new CarViewModelFactory(this.carViewModelProvider);
    }

    private void initialize(final DBComponent dBComponent) {
        // The repository is fetched from dBComponent on every get() rather than stored, so reuse
        // of one repository rests on dBComponent's own provider; a null result throws instead of
        // flowing on.
        this.carRepositoryProvider = new Provider<CarRepository>() {
            @Override // javax.inject.Provider
            public CarRepository get() {
                return Preconditions.checkNotNullFromComponent(dBComponent.carRepository());
            }
        };
        this.carViewModelProvider = CarViewModel_Factory.create(this.carRepositoryProvider);
        // DoubleCheck makes every appContainer() call after the first return the same Container,
        // whereas carViewModelProvider is unwrapped and yields a new CarViewModel per request.
        this.containerProvider = DoubleCheck.provider(Container_Factory.create(this.carRepositoryProvider));
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.AppComponent
    public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.AppComponent
    public Container appContainer() {
        return this.containerProvider.get();
    }

    private MainActivity injectMainActivity(MainActivity mainActivity) {
        // A new CarViewModelFactory is created for each injected activity, all sharing the same
        // view-model provider.
        MainActivity_MembersInjector.injectFactory(mainActivity, carViewModelFactory());
        return mainActivity;
    }

    @Override // ddu.app.forzahorizon5tracker.app.di.AppComponent
    public void inject(AbstractFragment abstractFragment) {
    }

    public static final class Builder {
        private DBComponent dBComponent;

        private Builder() {
        }

        public Builder dBComponent(DBComponent dBComponent) {
            this.dBComponent = Preconditions.checkNotNull(dBComponent);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when dBComponent(...) was never called, so no app
            // component can exist without the database graph.
            Preconditions.checkBuilderRequirement(this.dBComponent, DBComponent.class);
            return new DaggerAppComponent(this.dBComponent);
        }
    }
}
