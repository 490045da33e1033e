// Stand-in for anko's Context.startActivity<T>(vararg pairs) (org.jetbrains.anko), which no
// registry serves: starts the activity with the pairs as intent extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
