/*
 * Each call runs a fresh car-type-and-rarity query on the repository, with title first and
 * mainNavigationName second, and returns that list unchanged.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda34(
    private val viewModel: CarViewModel,
    private val title: String,
    private val mainNavigationName: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByCarTypeAndRarity(title, mainNavigationName)
}
