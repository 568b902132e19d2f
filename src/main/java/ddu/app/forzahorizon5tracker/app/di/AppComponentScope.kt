/*
 * Scope annotation for bindings that live as long as one AppComponent.
 */
package ddu.app.forzahorizon5tracker.app.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppComponentScope
