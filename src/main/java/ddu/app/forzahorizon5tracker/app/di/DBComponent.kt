/*
 * Singleton component that exposes the Room-backed car repository built by RoomModule.
 */
package ddu.app.forzahorizon5tracker.app.di

import dagger.Component

import ddu.app.forzahorizon5tracker.data.repository.CarRepository

import javax.inject.Singleton

@Singleton
@Component(modules = [RoomModule::class])
interface DBComponent {
    fun carRepository(): CarRepository
}
