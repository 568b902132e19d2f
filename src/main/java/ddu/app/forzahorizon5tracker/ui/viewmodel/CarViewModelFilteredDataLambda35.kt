/*
 * Each call queries the repository by class and rarity, using the part of title before its first
 * space, or all of title, and then mainNavigationName.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda35(
    private val viewModel: CarViewModel,
    private val title: String,
    private val mainNavigationName: String,
) : () -> List<Car> {

    override fun invoke(): List<Car> = viewModel.carRepository
        .findByClassAndRarity(title.substringBefore(' '), mainNavigationName)
}
