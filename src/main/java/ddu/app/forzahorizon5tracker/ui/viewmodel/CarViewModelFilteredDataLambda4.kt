/*
 * Each call queries the repository by manufacture and class, cutting title at its first space if
 * it has one, then keeps only favorite cars and returns a new mutable list.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda4(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByManufactureAndClass(mainNavigationName, title.substringBefore(' '))
        .filter { it.favorite }
        .toMutableList()
}
