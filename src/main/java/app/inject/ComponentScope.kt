/*
 * Lets an Android component resolve definitions from its Koin scope: componentScope wraps that
 * scope, and get looks a definition up by class.
 */
package app.inject

import android.content.ComponentCallbacks
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/** An Android component's DI scope. */
class ComponentScope(private val scope: Scope) {
    /**
     * Takes parameters first but hands them to Scope.get last.
     */
    fun get(parameters: ParametersDefinition?, clazz: KClass<*>, qualifier: Qualifier?): Any? = scope.get(clazz, qualifier, parameters)
}

@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.componentScope() = ComponentScope(getKoinScope())
