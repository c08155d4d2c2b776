/*
 * Shows the given batches in a multiple-choice list. Done returns the checked ones as RESULT_OK.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import co.april2019.bgt.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity

/** Picks several of the batches given in "param_selectable_list"; Done returns them in "param_selected_items". */
class SelectMultiItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_multi_item)
        // A missing extra gives an empty list, and Done then returns an empty selection.
        val items = intent.getParcelableArrayListExtra<BatchBaseModel>("param_selectable_list") ?: arrayListOf()
        val list = findViewById<ListView>(R.id.lv_items)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        // A batch without a name is labelled by its batchCode. Row i is always item i, which the
        // filter at Done relies on.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, items.map { it.name ?: it.batchCode })
        findViewById<Button>(R.id.bt_done).setOnClickListener {
            // Checked rows are matched by index, so the result keeps the input order. For example,
            // checking rows 2 and 0 returns items 0 and 2.
            val chosen = ArrayList(items.filterIndexed { i, _ -> list.isItemChecked(i) })
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("param_selected_items", chosen))
            finish()
        }
    }
}
