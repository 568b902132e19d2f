/*
 * Each call runs a fresh country-and-rarity query on the repository, with mainNavigationName first
 * and title second, and returns that list unchanged.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda20(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByCountryAndRarity(mainNavigationName, title)
}
