package ug

import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/** Koin's scope, under the name the definitions cast their first argument to. */
typealias a_2 = Scope

/** Resolves the instance of [clazz] under [qualifier] from the scope, with the given parameters. */
fun Scope.a(parameters: ParametersDefinition?, clazz: KClass<*>, qualifier: Qualifier?): Any? =
    get(clazz, qualifier, parameters)
