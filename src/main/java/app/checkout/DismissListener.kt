/*
 * Dialog button listener that just dismisses the dialog it belongs to.
 */
package app.checkout

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
