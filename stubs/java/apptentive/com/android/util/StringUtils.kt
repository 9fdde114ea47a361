// Stand-in for the Apptentive SDK's string check (the SDK is not part of this build): `b` holds when
// the text is neither null nor empty. The app calls it both as `b(text)` and as `text.b()`.
@file:JvmName("StringUtils")

package apptentive.com.android.util

fun b(text: CharSequence?): Boolean = !text.isNullOrEmpty()

@JvmName("isNotNullOrEmpty")
fun CharSequence?.b(): Boolean = !isNullOrEmpty()
