/*
 * Lets a list report the positions where its sections start and return the item at any position.
 */
package app.productlist

interface SectionedList<T> {
    fun getSectionStarts(): List<Int>
    fun getItem(position: Int): T
}
