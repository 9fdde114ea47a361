/*
 * Holds screen state for the FentaVia flow, starting in a content state with
 * FentaViaInitialState.instance, and turns failures into an ErrorState that carries a RestError.
 */
package com.dordevan.fentavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState
import app.fentavia.FentaViaMethodMigrator
import retrofit2.HttpException

class FentaViaViewModel(
    private val restService: OviaRestService,
    private val config: FentaViaMethodMigrator,
) : AbstractViewModel(ScreenState.ContentState(FentaViaInitialState.instance)) {

    private val _fieldErrors by lazy { MutableLiveData<Map<String, String?>>() }
    /**
     * Read-only view of _fieldErrors for observers.
     */
    val fieldErrors: LiveData<Map<String, String?>> by lazy { _fieldErrors }

    /**
     * HTTP failures pass the server response to RestError.fromUnsuccessfulResponse; any other
     * exception maps to RestError(-1, null), and errorType is ignored.
     */
    override fun onError(e: Exception, errorType: BaseErrorType?) {
        val restError = when(e) {
            is HttpException -> RestError.fromUnsuccessfulResponse(e.response())
            else->RestError(-1, null)
        }
        mutableState.value = ScreenState.ErrorState(restError)
    }
}
