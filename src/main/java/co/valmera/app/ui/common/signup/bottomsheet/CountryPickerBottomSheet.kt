/*
 * Shows a bottom-sheet dialog where the user picks a country from a searchable list, with the
 * current choice in a header row above it. setupView inflates the layout, writes the header text,
 * builds a CountryListAdapter over countryResponses, wires the search and close handlers and sets
 * the content view. A pick from the list arrives through onCountrySelected and a tap on the header
 * through onCountryNameClicked. Both dismiss the dialog and pass a country to the listener. While
 * search is expanded, the search handlers widen the SearchView and hide the search label and
 * header row.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.common.signup.CountryListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * selectedCountry is a var because setupView may replace it with the fallback country, and a
 * header tap reports whatever it holds at that point.
 */
class CountryPickerBottomSheet(context: Context, private var selectedCountry: CountryResponse, private val countryResponses: ArrayList<CountryResponse>, private val listener: CountryBottomSheetListener) : BottomSheetDialog(context), CountryListAdapter.CountryListAdapterListener {

    /**
     * The dialog has no content until this runs, since only this method calls setContentView; each
     * call inflates a fresh view and a new adapter.
     */
    fun setupView() {
        // views
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_country_picker, null)
        val rvCountry: RecyclerView = view.findViewById(R.id.rv_country)
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val searchView: SearchView = view.findViewById(R.id.search_view)
        val tvSearch: TextView = view.findViewById(R.id.tv_search)
        val tvCountryName: TextView = view.findViewById(R.id.tv_country_name)
        val llCurrentCountry: LinearLayout = view.findViewById(R.id.ll_current_country)


        // if the selected country is incomplete, fall back to India
        val flag = selectedCountry.countryFlag
        val name = selectedCountry.countryname
        val iso = selectedCountry.countryISO
        // The fallback applies if any one of flag, name or countryISO is null or empty, so a
        // country missing only its countryISO is replaced as a whole.
        val str = if (flag.isNullOrEmpty() || name.isNullOrEmpty() || iso.isNullOrEmpty()) {
            selectedCountry = CountryResponse().apply {
                countryname = "India"
                countryFlag = "\ud83c\uddee\ud83c\uddf3"
                countryISO = "+91"
                courtryCode = "IN"
            }
            // Both branches build the same header format: flag, three spaces, name, then
            // countryISO in parentheses, e.g. "India (+91)" after the flag for the fallback.
            val str = StringBuilder(selectedCountry.countryFlag!!).apply {
                append("   ")
                append(selectedCountry.countryname)
                append(" (")
                append(selectedCountry.countryISO)
                append(")")
            }
            str
        } else {
            // flag cannot be null here, because a null flag sends control to the first branch.
            val str = StringBuilder(flag!!)
            str.append("   ")
            str.append(selectedCountry.countryname)
            str.append(" (")
            str.append(selectedCountry.countryISO)
            str.append(")")
            str
        }
        tvCountryName.text = str

        // style views
        searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        tvCountryName.setOnClickListener {onCountryNameClicked(it)  }

        // The same list instance is passed for both list arguments.
        val adapter = CountryListAdapter(context, countryResponses, countryResponses, this)

        // setup search
        setupSearch(searchView, tvSearch, adapter, llCurrentCountry)

        rvCountry.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvCountry.adapter = adapter
        setContentView(view)

        ivClose.setOnClickListener { onCloseClicked(it) }

        rvCountry.isNestedScrollingEnabled = false
    }

    private fun setupSearch(searchView: SearchView, tvSearch: TextView, adapter: CountryListAdapter, llCurrentCountry: LinearLayout) {
        // Opening the search widens it, closing restores the header, and tapping the label expands
        // the search programmatically.
        searchView.setOnSearchClickListener {onSearchOpened(searchView, tvSearch, llCurrentCountry, it)}
        searchView.setOnCloseListener { onSearchClosed(searchView, tvSearch, llCurrentCountry) }
        tvSearch.setOnClickListener {onSearchIconClicked(searchView, tvSearch, it)}
        // init query listener
        searchView.setOnQueryTextListener(SearchQueryListener(adapter))
    }

    /**
     * An empty query restores the list through resetList instead of filtering by an empty string,
     * and any other text goes to the adapter's Filter. Returning true marks a text change as
     * handled, while submit returns false so SearchView performs its default action.
     */
    class SearchQueryListener internal constructor(private val adapter: CountryListAdapter) : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean = false
        override fun onQueryTextChange(newText: String): Boolean {
            if (TextUtils.isEmpty(newText)) {
                adapter.resetList()
            } else {
                adapter.filter.filter(newText)
            }
            return true
        }
    }

    private fun onCountryNameClicked(view: View) {
        dismiss()
        listener.onCountryChosen(selectedCountry)
    }

    private fun onCloseClicked(view: View) = dismiss()

    private fun onSearchOpened(searchView: SearchView, tvSearch: TextView, llCurrentCountry: LinearLayout, view: View) {
        (searchView.layoutParams as LinearLayout.LayoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT
        tvSearch.visibility = View.GONE
        llCurrentCountry.visibility = View.GONE
    }

    private fun onSearchClosed(searchView: SearchView, tvSearch: TextView, llCurrentCountry: LinearLayout): Boolean {
        (searchView.layoutParams as LinearLayout.LayoutParams).width = ViewGroup.LayoutParams.WRAP_CONTENT
        tvSearch.visibility = View.VISIBLE
        llCurrentCountry.visibility = View.VISIBLE
        // Returning false lets SearchView carry out its default close, which clears the query and
        // collapses it.
        return false
    }

    private fun onSearchIconClicked(searchView: SearchView, tvSearch: TextView, view: View) {
        // Acts only while collapsed. Setting isIconified to false expands the SearchView and fires
        // its search-click listener, so onSearchOpened also hides the header row.
        if (searchView.isIconified) {
            tvSearch.visibility = View.GONE
            searchView.isIconified = false
        }
    }

    /**
     * Adapter callback for a row tap; the dialog is dismissed before the listener is told.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        dismiss()
        listener.onCountryChosen(countryResponse)
    }

    interface CountryBottomSheetListener {
        fun onCountryChosen(country: CountryResponse)
    }

}
