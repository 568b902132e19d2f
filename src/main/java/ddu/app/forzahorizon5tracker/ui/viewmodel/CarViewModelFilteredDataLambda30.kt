/*
 * Each call queries the repository by class and rarity, using the part of mainNavigationName
 * before its first space, or all of it, and then title.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda30(
    private val viewModel: CarViewModel,
    private val mainNavigationName: String,
    private val title: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByClassAndRarity(mainNavigationName.substringBefore(' '), title)
}
