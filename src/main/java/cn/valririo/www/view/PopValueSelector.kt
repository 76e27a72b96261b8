/*
 * Shows a list of values in a dialog, lets the user filter it by keyword and reports the chosen
 * value through a callback. A factory method stores the type, the values and either a default
 * index or a default string in the arguments, and onCreate derives whichever of the two is
 * missing. setViews, run from onCreateView, fills the visible lists and attaches the filter and
 * the click handler. The adapter reads the shared showValues, showHints and defaultPosition, so
 * each filter pass rebuilds them before notifying it. onResume sizes the window and, for types 3
 * and 7 with more than ten values, shows the search bar.
 */
package cn.valririo.www.view

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_printer_setting.R
import cn.valririo.www.android_printer_setting.databinding.PopGenSingleSelectorBinding
import cn.valririo.www.hardware.printer.util.StringUtil
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.service.`fun`.PrinterManager
import cn.valririo.www.utils.AndroidUtil
import java.util.Locale

class PopValueSelector : BaseDialogFragment() {

    //是否需要给枚举值设置备注
    private var hasHints = false

    /**
     * Must be set through setHints before onCreate. Unlike the title, hints are not put into the
     * arguments.
     */
    private var hints: Array<String>? = null

    private lateinit var title: String

    /**
     * Set by the caller. The click handler checks isInitialized before using it.
     */
    lateinit var callBack: CallBack

    private lateinit var values: Array<Any>
    private var defaultValues: String? = null

    /**
     * Index of the highlighted row within showValues. -1 means no row is highlighted.
     */
    private var defaultPosition = 0
    private var type = 0

    /**
     * The values and hints currently shown after filtering. When hasHints is true, their indexes
     * line up.
     */
    private val showValues = mutableListOf<String>()
    private val showHints = mutableListOf<String>()

    private var _binding: PopGenSingleSelectorBinding? = null
    /**
     * Valid only from onCreateView onward, after _binding has been inflated.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: ValueAdapter

    /**
     * Kept in the arguments too, so a fragment that the system recreates shows it again.
     */
    fun setTitle(title: String) {
        this.title = title
        arguments?.putString(INTENT_TITLE, title)
    }

    fun setTitle(strId: Int) {
        setTitle(AndroidUtil.getString(strId))
    }

    fun setHints(hints: Array<String>?) {
        this.hints = hints
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            type = getInt(INTENT_TYPE)
            values = getSerializable(INTENT_VALUES)!! as Array<Any>
            defaultPosition = getInt(INTENT_DEFAULT_POSITION)
            defaultValues = getString(INTENT_DEFAULT_VALUES)
            getString(INTENT_TITLE)?.let { title = it }
        }

        // Hints count only when there is exactly one per value. For example, 5 hints for 5 values
        // are shown, but 4 hints for 5 values are ignored.
        hasHints = hints != null && hints!!.size == values.size

        //根据默认位置取默认值，或根据默认值查找默认位置
        if (type == 7) {
            // Type 7 always takes the default string from the default index.
            defaultValues = values[defaultPosition] as String
        } else if (type == 3 && defaultValues == null) {
            // Type 3 with no default string reads it from the index. An index out of range leaves
            // it null.
            defaultValues = values.getOrNull(defaultPosition)?.toString()
        } else if (StringUtil.isStringNotNull(defaultValues)) {
            // Otherwise the index is looked up from the default string. The String is compared
            // with each element itself, so only String elements can match. For example, values A,
            // B, C with default "B" gives 1. With no match, defaultPosition keeps its argument
            // value, which is 0 when only a default string was given.
            for (index in values.indices) {
                if (defaultValues == values[index]) {
                    defaultPosition = index
                    break
                }
            }
        }
    }

    private fun setViews() {
        binding.titleRl.setTitleName(title)
        binding.titleRl.closeIv().setOnClickListener {
            this.dismissAllowingStateLoss()
        }


        // Before any typing, every value is listed as its toString.
        values.forEach {
            showValues.add(it.toString())
        }

        if (hasHints) {
            hints?.forEach {
                showHints.add(it)
            }
        }

        binding.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}


            override fun afterTextChanged(s: Editable?) {
                showValues.clear()
                showHints.clear()
                // An empty keyword brings back the full list.
                val keyword = s.toString()
                values.forEachIndexed { index, it ->
                    val string = it.toString()
                    if (TextUtils.isEmpty(keyword)) {
                        showValues += string
                        if (hasHints) {
                            showHints += hints!![index]
                        }
                    } else {
                        if (type == 7) {
                            // Type 7 matches without regard to case, using Locale.ROOT
                            // lowercasing, so "ab" matches "CAB". All other types match
                            // case-sensitively.
                            if (string.lowercase(Locale.ROOT).contains(keyword.lowercase(Locale.ROOT))) {
                                showValues += string
                                if (hasHints) {
                                    showHints += hints!![index]
                                }
                            }
                        } else {
                            if (string.contains(keyword)) {
                                showValues += string
                                if (hasHints) {
                                    showHints += hints!![index]
                                }
                            }
                        }
                    }

                }

                // For types 3 and 7 the highlight moves to the default's index in the filtered list.
                // It becomes -1 when the default is filtered out, so no row is highlighted.
                if ((type == 3 || type == 7) && StringUtil.isStringNotNull(defaultValues)) {
                    defaultPosition = -1
                    for (index in showValues.indices) {
                        if (defaultValues == showValues[index]) {
                            defaultPosition = index
                            break
                        }
                    }
                }

                adapter.notifyDataSetChanged()


            }
        })

        // Created after the watcher is attached. The watcher only calls notify on it once text
        // changes, by which time it exists.
        adapter = ValueAdapter(values)
        binding.lv.adapter = adapter

        binding.lv.setOnItemClickListener { _, _, position, _ ->
            PrinterManager.printerLogExt.out("list setOnItemClickListener")
            // position indexes the filtered list, so it is mapped back to an index in values by
            // comparing strings.
            val showValue = showValues[position]
            val event = SettingEvent()
            event.type = type
            // The first value whose toString matches wins, so duplicate strings map to the first
            // one. For example, with values 10, 20, 30 filtered by "3", row 0 maps back to index
            // 2.
            for (index in values.indices) {
                val value = values[index]
                PrinterManager.printerLogExt.out("onItemClickListener value = $value, showValue = $showValue")

                if (value.toString() == showValue) {
                    event.valueInt = index

                    PrinterManager.printerLogExt.out("onItemClickListener hit")

                    break
                }
            }

            // The event carries the title as its string value.
            event.valueString = title

            // The dialog is dismissed before the callback runs. A selector that the system recreated
            // has no callBack, so its choice only closes it.
            this.dismissAllowingStateLoss()
            if (::callBack.isInitialized) callBack.onSelected(event.valueInt, showValues[position])
        }
    }

    inner class ValueAdapter(private val values: Array<Any>) : BaseAdapter() {
        override fun getCount(): Int {
            return showValues.size
        }

        override fun getItem(position: Int): Any? {
            return showValues[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            var holder: Holder? = null

            if (view === null) {
                view = View.inflate(parent.context, R.layout.adapter_single_selector, null)
            }

            if (view!!.tag is Holder) {
                holder = view.tag as Holder
            }

            if (holder === null) {
                holder = Holder(view)
            }

            // The holder is rebound only when its last bound position differs.
            if (holder.position != position) {
                holder.bindView(position)
            }

            // Set on every call, so the highlight follows defaultPosition after each filter pass
            // and notify.
            view.isActivated = defaultPosition == position

            return view
        }

        inner class Holder(rootView: View) {

            /**
             * -1 means the holder has not been bound yet.
             */
            var position: Int = -1

            var value: TextView = rootView.findViewById(R.id.value_tv)

            //备注信息
            var hint: TextView = rootView.findViewById(R.id.hint_tv)

            //绑定数据
            fun bindView(position: Int) {
                value.text = showValues[position]
                // The hint row is hidden when there are no hints or this hint is blank.
                if (!hasHints || showHints[position].isBlank()) {
                    hint.text = ""
                    hint.visibility = View.GONE
                } else {
                    hint.text = showHints[position]
                    hint.visibility = View.VISIBLE
                }

                this.position = position
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = PopGenSingleSelectorBinding.inflate(inflater, container, false)
        setViews()
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Ten or fewer values get a fixed width and a height that wraps the list. More values get
        // a fixed height as well, so the list scrolls.
        if (values.size < 11) {
            dialog!!.window!!.setLayout(
                AndroidUtil.getResDimen(context, R.dimen.setting_single_selector_width),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } else {
            if (type == 3 || type == 7) {
                binding.searchLl.visibility = View.VISIBLE
                binding.searchDv.visibility = View.VISIBLE
            }

            dialog!!.window!!.setLayout(
                AndroidUtil.getResDimen(context, R.dimen.setting_single_selector_width),
                AndroidUtil.getResDimen(context, R.dimen.setting_single_selector_height)
            )
        }
    }

    interface CallBack {
        fun onCancel()
        fun onSelected(position: Int, value: String)
    }

    companion object {

        const val INTENT_TYPE = "type"
        const val INTENT_VALUES = "values"
        const val INTENT_DEFAULT_POSITION = "defaultPosition"
        const val INTENT_DEFAULT_VALUES = "defaultValues"
        const val INTENT_TITLE = "title"

        /**
         * Stores a default index only. onCreate then reads the default string as null and derives
         * it for types 3 and 7.
         */
        fun getInstance(type: Int, values: Array<out Any>, defaultPosition: Int): PopValueSelector {
            PopValueSelector().apply {
                arguments = Bundle().apply {
                    putInt(INTENT_TYPE, type)
                    putSerializable(INTENT_VALUES, values)
                    putInt(INTENT_DEFAULT_POSITION, defaultPosition)

                    PrinterManager.printerLogExt.out("defaultPosition = $defaultPosition")
                }

                return this
            }
        }

        /**
         * Stores a default string only. getInt then returns 0 for the missing index, and the index
         * is looked up in onCreate. The return inside apply leaves getInstance directly.
         */
        fun getInstance(type: Int, values: Array<Any>, defaultValues: String): PopValueSelector {
            PopValueSelector().apply {
                arguments = Bundle().apply {
                    putInt(INTENT_TYPE, type)
                    putSerializable(INTENT_VALUES, values)
                    putString(INTENT_DEFAULT_VALUES, defaultValues)

                    PrinterManager.printerLogExt.out("defaultValues = $defaultValues")
                }

                return this

            }
        }

    }
}
