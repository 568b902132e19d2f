/*
 * Each call queries the repository by car type and class, using mainNavigationName whole and the
 * part of title before its first space, or all of title.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda24(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByCarTypeAndClass(mainNavigationName, title.substringBefore(' '))
}
