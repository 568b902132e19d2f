/*
 * Each call runs a fresh manufacture-and-country query on the repository, with mainNavigationName
 * first and title second, and returns all matches without a favorite filter.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda7(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByManufactureAndCountry(mainNavigationName, title)
}
