package androidx.lifecycle

/** A view model: the lifecycle library's ViewModel. */
typealias r0_2 = ViewModel
