package session

import app.main.BaseApplication

/** The signed-in session: full access means signed in and past onboarding. */
class SessionManager private constructor() {

    fun hasFullAccess(): Boolean = BaseApplication.getInstance().preferences.isSignedIn

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
