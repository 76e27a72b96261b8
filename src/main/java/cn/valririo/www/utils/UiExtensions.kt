/*
 * Kotlin UI helpers: a toast that uses its own layout and sits near the top, attaching a fragment
 * under its class name, a check that a fragment is still live, a start-side asterisk on text
 * views, and a per-tag guard against repeated clicks. The Fragment forms and the Java-named forms
 * all lead into the Context toast or a FragmentManager add. The click guard keeps its timestamps
 * in one process-wide map, capped at 20 tags, which every caller shares.
 */
@file:JvmName("KxtKt")

package cn.valririo.www.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun Context.showToast(msg: String) {
  val mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
  // The layout is inflated without a parent and set as the toast's view, so the toast shows that
  // layout instead of the default style; msg is written into its msg text view.
  val toastView = View.inflate(this, cn.valririo.www.android_printer_setting.R.layout.toast, null)
  toastView.findViewById<TextView>(cn.valririo.www.android_printer_setting.R.id.msg).text = msg
  mToast.view = toastView
  // The toast is centred at the top, 12 dp down; AndroidUtil.getDpDimen converts that to pixels.
  mToast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, AndroidUtil.getDpDimen(12))
  mToast.show()
}

fun Context.showToast(msgId: Int) = showToast(getString(msgId))

/**
 * requireActivity throws when the fragment is not attached to an activity.
 */
fun Fragment.showToast(msg: String) = requireActivity().showToast(msg)

fun Fragment.showToast(msgId: Int) = requireActivity().showToast(msgId)

@JvmName("showToastIn") fun showToast(fragment: Fragment, msgId: Int) = fragment.showToast(msgId)

/**
 * Allowing state loss avoids a throw after onSaveInstanceState, but the add can then be lost. The
 * class name is the fragment tag.
 */
fun Fragment.show(hostActivity: FragmentActivity) { hostActivity.supportFragmentManager.beginTransaction().add(this, this.javaClass.name).commitAllowingStateLoss() }

/**
 * Same as the activity form, but the fragment is added to the host fragment's manager;
 * requireFragmentManager throws when the host is not attached.
 */
fun Fragment.show(hostFragment: Fragment) { hostFragment.requireFragmentManager().beginTransaction().add(this, this.javaClass.name).commitAllowingStateLoss() }

@JvmName("showIn") fun show(fragment: Fragment, hostFragment: Fragment) = fragment.show(hostFragment)

/**
 * All five conditions must hold, so a fragment whose view has been destroyed returns false even
 * while it is still added.
 */
fun Fragment.isSafe(): Boolean {
  return !this.isRemoving && this.activity != null && !this.isDetached && this.isAdded && this.view != null
}

/**
 * Puts the asterisk drawable on the start side (left in LTR, right in RTL) at its intrinsic size,
 * replacing every other compound drawable. removeAsterisk clears all four.
 */
fun TextView.addAsterisk() = this.setCompoundDrawablesRelativeWithIntrinsicBounds(cn.valririo.www.android_printer_setting.R.drawable.asterisk, 0, 0, 0)

fun TextView.removeAsterisk() = this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

@JvmName("addAsteriskTo") fun addAsterisk(textView: TextView) = textView.addAsterisk()

@JvmName("removeAsteriskFrom") fun removeAsterisk(textView: TextView) = textView.removeAsterisk()


/**
 * The most tags clickCashMap keeps before it evicts the oldest.
 */
const val maxSize = 20

@SuppressLint("UseSparseArrays")
private val clickCashMap: MutableMap<String, Long> = object : LinkedHashMap<String, Long>() {
  // Insertion-ordered, so the 21st tag evicts the earliest-inserted one. Re-putting an existing
  // tag does not move it, so an active tag can still be evicted.
  override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean = this.size > maxSize
}

const val QUICK_CLICK_TAG = "isFastDoubleClick"

/**
 * Returns the single shared map, so isFastDoubleClickByTag and outside callers work on the same
 * timestamps.
 */
fun getClickCashMap() = clickCashMap

const val QUICK_CLICK_TIME = 600

/**
 * True when the last accepted click on this tag was under delayTime ms ago. A rejected click keeps
 * the old timestamp. A gap of zero or less counts as a new click, e.g. 1000 then 1400 with 600
 * gives true.
 */
fun isFastDoubleClickByTag(tag: String, delayTime: Int): Boolean {
  // This is wall-clock time, so a clock set backwards gives a negative gap.
  val time = System.currentTimeMillis()
  val clickCashMap = getClickCashMap()
  clickCashMap[tag]?.also {
    val timeD = time - it
    if (0 < timeD && timeD < delayTime) return true
  }
  // Runs for a new tag or an accepted click. When the map grows past 20 tags, this put can evict
  // the earliest-inserted one.
  clickCashMap[tag] = time
  return false
}

/**
 * Every caller shares one tag, so any two such clicks within 600 ms block each other.
 */
fun isFastDoubleClick(): Boolean = isFastDoubleClickByTag(QUICK_CLICK_TAG, QUICK_CLICK_TIME)
