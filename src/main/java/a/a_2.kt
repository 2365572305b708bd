package a

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/** The Android application (b) and context (c) declared in the DI container. */
object a_2 {
    fun b(scope: Scope) = scope.androidApplication()

    fun c(scope: Scope) = scope.androidContext()
}
