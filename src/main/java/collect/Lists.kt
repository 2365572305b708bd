/*
 * Returns a list's last element; last() throws NoSuchElementException when the list is empty.
 */
package collect

object Lists {
    @JvmStatic
    fun getLast(list: List<*>): Any? = list.last()
}
