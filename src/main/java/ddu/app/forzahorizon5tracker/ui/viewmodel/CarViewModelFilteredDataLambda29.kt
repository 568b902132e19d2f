/*
 * Each call queries the repository by car type and class, using title whole and the part of
 * mainNavigationName before its first space, or all of it.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda29(
    private val viewModel: CarViewModel,
    private val title: String,
    private val mainNavigationName: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByCarTypeAndClass(title, mainNavigationName.substringBefore(' '))
}
