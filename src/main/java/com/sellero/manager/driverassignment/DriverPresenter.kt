/*
 * Loads the driver list for a picker, assigns the chosen driver to the vehicle id stored in
 * preferences, and separately refreshes that vehicle into the local database. Each network result
 * becomes an AssignState pushed to the bound view. Failed responses and thrown errors both end as
 * AssignState.Error. onBind fills the list, and a selection triggers the assignment request.
 * onAssignmentCompleted is a separate step that the caller runs, and it takes a callback that
 * fires once the vehicle is saved.
 */
package com.sellero.manager.driverassignment

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.Driver
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.services.DriverService
import com.sellero.manager.data.network.services.VehicleService
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.toIso8601
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

class DriverPresenter(
    private val driverService: DriverService,
    val vehicleService: VehicleService,
    val daoProvider: DaoProvider,
    val preferences: PreferencesWrapper,
    private val schedulerProvider: SchedulerProvider
) : Presenter<DriverView>(), DriverRecyclerAdapter.DriverSelectionListener {

  override fun onBind() {
    +driverService.getDrivers()
        .observeOn(schedulerProvider.ui())
        .subscribe(
            { response ->
              if (response.isSuccessful) {
                // Drivers are sorted by name. A missing body or data gives an empty list rather
                // than an error, so Init can show an empty picker.
                view()?.setState(AssignState.Init(response.body()?.data?.sortedBy { it.name }
                    ?: listOf()))
              } else {
                view()?.setState(AssignState.Error(response.message()))
                Timber.e(response.errorBody().toString())
              }
            },
            { throwable ->
              view()?.setState(AssignState.Error(throwable.message ?: "Unable to reach the server at this time."))
              Timber.e(throwable)
            }
        )
  }

  /**
   * A selection goes straight to the assignment request, with no separate confirmation step in
   * between.
   */
  override fun onDriverSelected(driver: Driver) = onAssignmentConfirmed(driver)

  fun onAssignmentConfirmed(driver: Driver) {
    val vehicleId = preferences.getVehicleId()
    // Without a stored vehicle id no request is sent, and the view gets an error instead.
    if (vehicleId != null) {
      // Loading is shown before the request starts. The assignment time sent is the current
      // moment, formatted by toIso8601.
      view()?.setState(AssignState.Loading())
      +driverService.assignDriver(driver.id, Date().toIso8601(), vehicleId)
          .observeOn(schedulerProvider.ui())
          .subscribe({ response ->
            if (response.isSuccessful) {
              view()?.setState(AssignState.SuccessfulAssignment())
            } else {
              view()?.setState(AssignState.Error(response.message()))
            }
          },{ throwable ->
            view()?.setState(AssignState.Error(throwable.message?: "Unable to reach the server at this time."))
          }
          )
    } else
      view()?.setState(AssignState.Error("There is no selected vehicle"))
  }

  // Reloads the selected vehicle and stores it locally, then runs block once saved.
  fun onAssignmentCompleted(block: () -> Unit) {
    launch {
      // With no vehicle id the coroutine ends quietly, so block never runs and the view state is
      // left unchanged.
      val vehicleId = preferences.getVehicleId() ?: return@launch
      view()?.setState(AssignState.Loading())
      try {
        val response = vehicleService.getVehicle(vehicleId).await()
        if (!response.isSuccessful) {
          // Throwing here sends a non-success response through the same catch as network failures.
          // For example, code 404 with message Not Found gives "404: Not Found".
          throw Exception("${response.code()}: ${response.message()}")
        }
        val vehicle = response.body()!!.data
        // block is the DAO completion callback, so it runs only after the insert-or-update
        // finishes. On success this method sets no further state itself.
        daoProvider.dao.insertOrUpdateVehicles(vehicle) { block() }
      } catch (throwable: Exception) {
        view()?.setState(AssignState.Error(throwable.message ?: "Unable to reach the server at this time."))
        Timber.e(throwable)
      }
    }
  }
}
