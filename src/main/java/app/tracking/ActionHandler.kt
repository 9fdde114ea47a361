package app.tracking

import com.britezo.ovia.domain.model.OviaActor

/** Runs the action of a tapped element. */
interface ActionHandler {
    fun onActorAction(actor: OviaActor)
}
