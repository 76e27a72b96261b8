/*
 * Shows a titled pop-up list of strings with one row marked and returns the tapped row's index to
 * the caller. go2PopSingleItemSelectorActivity packs the title, values and preselected index into
 * the intent. onCreate reads them back and feeds the values to ValueAdapter, whose rows are marked
 * when they equal defaultPosition. Tapping a row finishes with RESULT_OK carrying the position and
 * title, while the close button finishes with RESULT_CANCELED.
 */
package cn.valririo.wholesale.android.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import cn.valririo.wholesale.android.databinding.AdapterSingleRadioBinding
import cn.valririo.wholesale.android.databinding.PopSingleItemSelectBinding

class PopSingleItemSelectorActivity : PopBaseActivity() {
    private lateinit var binding: PopSingleItemSelectBinding
    /**
     * Index of the row shown as activated. A missing extra yields 0, so the first row is marked;
     * an out-of-range value marks no row.
     */
    private var defaultPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopSingleItemSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = intent.getStringExtra(INTENT_TITLE)
        val values = intent.getStringArrayExtra(INTENT_VALUES)
        defaultPosition = intent.getIntExtra(INTENT_DEFAULT_POSITION, 0)

        // A null or empty title leaves the layout's own title text in place.
        if (!title.isNullOrEmpty()) {
            binding.titleTv.text = title
        }

        // INTENT_VALUES must be supplied; if the extra is missing, the !! throws.
        binding.itemLs.adapter = ValueAdapter(values!!)
        binding.itemLs.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra(INTENT_DEFAULT_POSITION, position)
            // The title is echoed back alongside the position because REQUEST is the same for
            // every call, so the result can be matched to the list it came from.
            data.putExtra(INTENT_TITLE, title)
            setResult(RESULT_OK, data)
            finish()
        }

        binding.closeIb.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    inner class ValueAdapter(private val values: Array<String>) : BaseAdapter() {

        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled. A binding is inflated only when convertView is null, and its
         * ViewHolder is kept in the view tag so reused rows skip inflation.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (view == null) {
                val itemViewBinding = AdapterSingleRadioBinding.inflate(LayoutInflater.from(parent.context))
                view = itemViewBinding.root
                holder = ViewHolder(itemViewBinding)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            holder.bindView(position)
            return view
        }

        inner class ViewHolder(val itemViewBinding: AdapterSingleRadioBinding) {

            fun bindView(position: Int) {
                itemViewBinding.nameTv.text = values[position]
                // defaultPosition never changes after onCreate, and a tap finishes the screen, so
                // the mark stays on the initial row.
                itemViewBinding.checkIv.isActivated = defaultPosition == position
            }
        }
    }

    companion object {
        const val INTENT_VALUES = "values"

        const val INTENT_TITLE = "title"

        const val INTENT_DEFAULT_POSITION = "defaultPosition"

        const val REQUEST = 1001

        /**
         * Starts the selector for a result on REQUEST; the caller reads the chosen index from
         * INTENT_DEFAULT_POSITION in onActivityResult.
         */
        fun go2PopSingleItemSelectorActivity(activity: BaseActivity, title: String, values: Array<String>, position: Int) {
            val intent = Intent(activity, PopSingleItemSelectorActivity::class.java)
            intent.putExtra(INTENT_TITLE, title)
            intent.putExtra(INTENT_VALUES, values)
            intent.putExtra(INTENT_DEFAULT_POSITION, position)
            activity.startActivityForResult(intent, REQUEST)
        }
    }
}
