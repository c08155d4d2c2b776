/*
 * Tests CountryPickerBottomSheet's search and selection using the country list that the
 * BackendStub returns. open builds the sheet around an empty current CountryResponse and a
 * listener that appends each choice to chosen, so each test reads back exactly what the sheet
 * reported. A local settle pauses and then runs the main looper's queue, so search results are in
 * place before counts are read.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.launcher.HostActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountryPickerBottomSheetTest {
    private val backend = BackendStub().start()

    @get:Rule
    val session = StartRun.signedIn(backend, "student")

    /**
     * One list per test instance, so single() checks that exactly one country was reported.
     */
    private val chosen = ArrayList<CountryResponse>()

    private fun open(): CountryPickerBottomSheet {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // blockingFirst waits for the first emission of the countries request. The !! fails if it
        // carries no data.
        val countries = (host.application as ValmeraApplication).component.dataManager().getCountries(null).blockingFirst().data!!
        return CountryPickerBottomSheet(host, CountryResponse(), countries, object : CountryPickerBottomSheet.CountryBottomSheetListener {
            override fun onCountryChosen(country: CountryResponse) { chosen.add(country) }
        }).apply { setupView(); show() }
    }

    /**
     * The sleep gives the search filtering time to post its results, and idling the main looper
     * then runs them before the count is read.
     */
    private fun settle() {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun searchNarrowsTheListAndATapReturnsThatCountry() {
        val sheet = open()
        val list = sheet.findViewById<RecyclerView>(R.id.rv_country)!!
        val search = sheet.findViewById<SearchView>(R.id.search_view)!!
        // All 10 stub countries are shown before any search.
        assertEquals(10, list.adapter!!.itemCount)

        search.setQuery("united", false)
        settle()
        assertEquals(3, list.adapter!!.itemCount)
        // The search matches dial codes as well as names, so "+977" leaves only Nepal.
        search.setQuery("+977", false)
        settle()
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Nepal", chosen.single().countryname)
        // Choosing a country closes the sheet, and an empty query then brings back all 10.
        assertFalse(sheet.isShowing)

        search.setQuery("", false)
        settle()
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun anIncompleteCurrentCountryFallsBackToIndia() {
        val sheet = open()
        val header = sheet.findViewById<TextView>(R.id.tv_country_name)!!
        // With an empty current country, the header falls back to India (+91), and tapping it
        // reports the code "IN".
        assertEquals("\ud83c\uddee\ud83c\uddf3   India (+91)", header.text.toString())
        header.performClick()
        assertEquals("IN", chosen.single().courtryCode)
    }
}
