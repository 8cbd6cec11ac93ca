/*
 * Callback that receives an index and the item of a selected entry.
 */
package app.store

interface ItemClickListener<T> {
  fun onItemSelected(index: Int, data: T)
}
