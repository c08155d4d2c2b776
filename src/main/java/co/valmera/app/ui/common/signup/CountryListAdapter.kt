/*
 * Lists countries for the sign-up picker and narrows them by a typed query. performFiltering
 * always searches the full list, not the previous result, and publishResults swaps in the rows to
 * show. resetList brings back every country.
 */
package co.valmera.app.ui.common.signup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.data.model.signups.CountryResponse

/**
 * Country rows ("<flag>   <name> (<dial code>)"). [countries] is the full list; the rows shown start as
 * [filtered] and are narrowed by [getFilter] (name, dial code or two-letter code containing the query) without
 * changing either list. A row tap hands the country to [listener].
 */
class CountryListAdapter(
    private val context: Context,
    private val countries: ArrayList<CountryResponse>,
    filtered: ArrayList<CountryResponse>,
    private val listener: CountryListAdapterListener
) : RecyclerView.Adapter<CountryListAdapter.CountryViewHolder>(), Filterable {

    /**
     * A copy, so changes the caller later makes to its filtered list do not change the rows.
     */
    private var shown: List<CountryResponse> = ArrayList(filtered)

    fun resetList() {
        shown = ArrayList(countries)
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CountryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country, parent, false))

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = shown[position]
        // The text is built from countryname and countryISO. A null flag becomes empty, so such a
        // row starts with three spaces.
        holder.name.text = "${country.countryFlag ?: ""}   ${country.countryname} (${country.countryISO})"
        holder.itemView.setOnClickListener { listener.onCountrySelected(country) }
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes an empty query. Every string contains the empty string, so
            // then any country with a non-null field matches.
            val query = constraint?.toString()?.trim() ?: ""
            // Matches on name, countryISO or courtryCode, ignoring case, and null fields never
            // match. For example, query "in" matches any name containing "In" or "in".
            val matches = countries.filter { c ->
                listOf(c.countryname, c.countryISO, c.courtryCode).any { it?.contains(query, ignoreCase = true) == true }
            }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Null results, or values of another type, empty the list rather than keep the old
            // rows.
            shown = results?.values as? List<CountryResponse> ?: emptyList()
            notifyDataSetChanged()
        }
    }

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_country)
    }

    interface CountryListAdapterListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }
}
