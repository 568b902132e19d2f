/*
 * Each call fetches the cars for a manufacture and a rarity from the repository and keeps only
 * those marked favorite, returning them as a new mutable list.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda5(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByManufactureAndRarity(mainNavigationName, title)
        .filter { it.favorite }
        .toMutableList()
}
