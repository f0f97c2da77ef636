/*
 * Declares a callback that receives the adapter position of a clicked item.
 */
package melnevex.libv3.ui.baseclass.interfaces

interface OnItemClickListener {

    fun onItemClick(position: Int)

}
