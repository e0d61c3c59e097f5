/*
 * Dismisses the loading dialog once any non-null Boolean arrives, whether true or false; null
 * leaves it shown.
 */
package com.galleza.soulmatch

import app.voice.util.DialogHelper
import com.galleza.common.ui.dialog.IkLoadingDialog

class LoadingDismissHandler (private val loading: IkLoadingDialog)
    : (Boolean?) -> Unit {
    override fun invoke(bool: Boolean?) {
        bool?.let { DialogHelper.dismiss(loading) }
    }
}
