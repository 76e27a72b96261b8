/*
 * Supplies rows for a printer brand list, one row per entry of printerBrands. An optional supports
 * array, indexed in parallel, decides for each brand whether its "not supported" label shows and
 * whether its row can be chosen. Without supports, every row is enabled and has no label.
 */
package cn.valririo.www.android_printer_setting.printer

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_printer_setting.R

/**
 * @desc 云打印品牌适配器
 *
 **/
class CloudPrinterAdapter(
    private val activity: Activity,
    private val printerBrands: Array<String>,
    private val supports: IntArray? = null ) : BaseAdapter() {

    private val inflate: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return printerBrands.size
    }

    /**
     * This returns the position itself rather than a brand, so callers map a selection back to
     * printerBrands by index.
     */
    override fun getItem(position: Int): Int {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView keeps its old text and label state. For that reason both the name
        // and the label visibility are set on every call.
        val view = convertView ?: inflate.inflate(R.layout.item_printer_brand_spinner, parent, false)
        view.findViewById<TextView>(R.id.name_tv).text = printerBrands[position]
        val notSupportTv = view.findViewById<TextView>(R.id.not_support_tv)
        // supports must be at least as long as printerBrands. The label shows only for the value
        // 0; for example, supports = [1, 0] labels row 1 only.
        supports?.let {
            notSupportTv.visibility = if (supports[position] != 0) View.INVISIBLE else View.VISIBLE
        } ?: let { notSupportTv.visibility = View.INVISIBLE }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        // A row is enabled only for exactly 1, while the label hides for any non-zero value. A
        // value such as 2 therefore gives an unlabelled row that cannot be selected.
        return supports == null || supports[position] == 1
    }


}
