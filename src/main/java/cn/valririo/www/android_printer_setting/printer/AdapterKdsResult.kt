/*
 * Backs a ListView of KdsBakeResult entries, showing each client number and store company and
 * marking the entry that matches the saved choice; both the array and the choice are fixed at
 * construction.
 */
package cn.valririo.www.android_printer_setting.printer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import cn.valririo.www.android_printer_setting.databinding.AdapterBakeKdsBinding
import cn.valririo.www.mo.KdsBakeResult

/**
 * @desc 裱花间列表适配器
 *
 * The saved choice comes back from Gson as another object, so the selected row is the one with
 * the same clientNo.
 **/
class AdapterKdsResult(
    private val fragment: Fragment,
    private val data: Array<KdsBakeResult>,
    private val selected: KdsBakeResult?
) : BaseAdapter() {

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): KdsBakeResult = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is bound again with AdapterBakeKdsBinding.bind, which looks up its child
        // views on every call, instead of keeping the binding in a tag.
        val itemBinding = convertView?.let { AdapterBakeKdsBinding.bind(it) }
            ?: AdapterBakeKdsBinding.inflate(LayoutInflater.from(fragment.requireContext()), parent, false)
        val kdsBakeResult = data[position]
        itemBinding.clientNoTv.text = kdsBakeResult.clientNo
        itemBinding.storeCompanyTv.text = kdsBakeResult.storeCompany
        // Rows are compared by clientNo, not by identity; with no saved choice nothing is marked,
        // and if several entries share a clientNo, all of them are marked.
        itemBinding.selectedIv.isActivated = selected != null && selected.clientNo == kdsBakeResult.clientNo
        return itemBinding.root
    }
}
