/*
 * Scope annotation applied to FragmentComponent, kept at runtime.
 */
package ddu.app.forzahorizon5tracker.app.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentComponentScope
