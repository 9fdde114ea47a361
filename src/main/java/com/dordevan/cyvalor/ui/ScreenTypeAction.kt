/*
 * Click handler that turns a view state into a view-model call on the fragment: exit for
 * ExitEvent, submit for SubmitEvent. Any other state does nothing.
 */
package com.dordevan.cyvalor.ui

import com.dordevan.cyvalor.viewmodel.ExitEvent
import com.dordevan.cyvalor.viewmodel.SubmitEvent
import com.britezo.ovia.viewmodel.ViewState

class ScreenTypeAction(private val type: ViewState,private val fragment : CyvaLorFragment) :Function0<Unit> {
    override fun invoke() {
        when(type){
            is ExitEvent -> fragment.vm.exit()
            is SubmitEvent -> fragment.vm.submit()
            else ->{}
        }
    }
}
