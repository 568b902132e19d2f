/*
 * Each call runs a fresh manufacture-and-car-type query on the repository, with title first and
 * mainNavigationName second, and returns that list unchanged.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda21(
    private val viewModel: CarViewModel,
    private val title: String,
    private val mainNavigationName: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByManufactureAndCarType(title, mainNavigationName)
}
