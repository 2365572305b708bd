package collect

/**
 * A list that is not changed after it is built.
 */
interface ReadOnlyList<E> : List<E>
