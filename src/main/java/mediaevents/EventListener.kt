package mediaevents

/**
 * Written for the build (missing in the first commit): receives the events of a video player
 * (the milestones pinger, the analytics reporter, the video screen itself).
 */
interface EventListener {
    fun onEvent(event: MediaEvent)
}
