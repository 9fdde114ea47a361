package content

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Builds the intent that opens a screen by its tag, with its arguments (the home screen's tabs). */
interface BoxContent : (Context, String, Bundle?) -> Intent
