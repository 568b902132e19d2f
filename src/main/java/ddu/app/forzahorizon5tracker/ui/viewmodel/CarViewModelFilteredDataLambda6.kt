/*
 * Takes both filter values when called rather than at construction and passes them, in the same
 * order, to the repository's unlock-type-and-manufacture query, returning its result.
 */
package ddu.app.forzahorizon5tracker.ui.viewmodel

import ddu.app.forzahorizon5tracker.data.dao.models.Car

internal class CarViewModelFilteredDataLambda6(
    private val viewModel: CarViewModel,
) : (String, String) -> List<Car> {

    override fun invoke(secondaryNavigationName: String, secondarySubNavigationTitle: String): List<Car> = viewModel.carRepository
        .findByUnlockTypeAndManufacture(secondaryNavigationName, secondarySubNavigationTitle)
}
