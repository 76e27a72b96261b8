/*
 * Shows long toasts on the application context, either from a string or from a string resource id.
 */
package cn.valririo.wholesale.android.util

import android.widget.Toast

import cn.valririo.wholesale.android.App

fun showToast(msg: String){
    Toast.makeText(App.instance,msg,Toast.LENGTH_LONG).show()
}

fun showToast(resId:Int){
    showToast(App.instance.getString(resId))
}
