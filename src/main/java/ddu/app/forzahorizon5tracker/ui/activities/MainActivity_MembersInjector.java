package ddu.app.forzahorizon5tracker.ui.activities;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MainActivity's @Inject field; DaggerAppComponent calls the static injectFactory directly.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<ViewModelProvider.Factory> factoryProvider;

    public MainActivity_MembersInjector(Provider<ViewModelProvider.Factory> provider) {
        this.factoryProvider = provider;
    }

    /**
     * Wraps the provider. Nothing is fetched until injectMembers runs.
     */
    public static MembersInjector<MainActivity> create(Provider<ViewModelProvider.Factory> provider) {
        return new MainActivity_MembersInjector(provider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(MainActivity mainActivity) {
        // The provider is asked on every injection, so each activity gets whatever factory it
        // yields at that moment.
        injectFactory(mainActivity, this.factoryProvider.get());
    }

    public static void injectFactory(MainActivity mainActivity, ViewModelProvider.Factory factory) {
        // The lateinit property's backing field is public, as Dagger's generated code expects.
        mainActivity.factory = factory;
    }
}
