/*
 * Shows a searchable list of cities, or of countries, fetched from the API, and returns the tapped
 * entry to the caller. Each change of the search text calls load, which cancels any pending
 * request and starts a new one. Its answer replaces the contents of cities on the main thread and
 * refreshes CitiesAdapter, which reads that same list. The empty label shows either "nothing
 * found" or the error message. The arguments set by Builder decide the title, the country filter
 * and whether countries are listed.
 */
package com.syvitix.android.fragments.cities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.extensions.setupBackNavigation
import com.vk.im.R
import com.vk.navigation.FragmentBuilder
import com.vk.superapp.api.dto.identity.WebCity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Picks a city of a country (all countries without one) from the cities directory
 * (database.getCities), or with [Builder.countries] a country (database.getCountries), found by what is typed; the
 * picked one is the result, under "city".
 */
class CitySelectFragment : FragmentImpl() {
    /**
     * load replaces the contents of this list and CitiesAdapter reads it; both happen on the main
     * thread.
     */
    private val cities = ArrayList<WebCity>()
    /**
     * The request in flight. It is disposed before each new load and in onDestroyView, so a late
     * answer never writes to the label of a destroyed view.
     */
    private var request: Disposable? = null
    private lateinit var empty: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.city_select_fragment, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            title = arguments?.getString(KEY_TITLE)
            setupBackNavigation(this@CitySelectFragment) { finish() }
        }
        empty = view.findViewById(R.id.empty)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CitiesAdapter()
        }
        view.findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) = load(s?.toString().orEmpty())
        })
        // An empty query fills the list before anything is typed.
        load("")
        return view
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    private fun load(query: String) {
        // Disposing first means only the newest query's answer reaches the list. For example,
        // typing "Mo" and then "Mos" drops the answer for "Mo".
        request?.dispose()
        // Without a country argument, or with no arguments at all, the id is 0. GetCities then
        // sends no country_id.
        request = GetCities(arguments?.getInt(KEY_COUNTRY_ID) ?: 0, query, arguments?.getBoolean(KEY_COUNTRIES) == true).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                cities.clear()
                cities.addAll(found)
                // The list is looked up through view each time, so a null view only skips the
                // refresh.
                view?.findViewById<RecyclerView>(R.id.list)?.adapter?.notifyDataSetChanged()
                // The text is reset because an earlier failure may have left the error message on
                // the label.
                empty.setText(R.string.city_select_nothing_found)
                empty.visibility = if (found.isEmpty()) View.VISIBLE else View.GONE
            }, {
                empty.setText(R.string.city_select_failed)
                empty.visibility = View.VISIBLE
            })
    }

    private fun select(city: WebCity) {
        setResult(Activity.RESULT_OK, Intent().putExtra("city", city))
        finish()
    }

    private inner class CitiesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = cities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.city_select_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val city = cities[position]
            (holder.itemView as TextView).text = city.title
            holder.itemView.setOnClickListener { select(city) }
        }
    }

    private class GetCities(countryId: Int, query: String, countries: Boolean) :
        ApiRequest<List<WebCity>>(if (countries) "database.getCountries" else "database.getCities") {
        init {
            // 0 means no country filter, so the parameter is left out.
            if (countryId != 0) param("country_id", countryId)
            param("q", query)
            param("need_all", 1)
            // Asks for up to 100 entries; no further pages are requested.
            param("count", 100)
        }

        override fun parse(r: JSONObject): List<WebCity> {
            // Reads response.items and parses every element with WebCity.parse, countries
            // included.
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { WebCity.parse(items.getJSONObject(it)) }
        }
    }

    /** [countryId]: the country whose cities are listed, null for all. */
    class Builder(countryId: Int?) : FragmentBuilder(CitySelectFragment::class.java) {
        init {
            // A null countryId stores no argument, which load reads as 0, meaning all countries.
            countryId?.let { args.putInt(KEY_COUNTRY_ID, it) }
        }

        fun setTitle(title: String?): Builder = apply { args.putString(KEY_TITLE, title) }

        /**
         * Switches GetCities to database.getCountries; the rows are still parsed as WebCity.
         */
        fun countries(): Builder = apply { args.putBoolean(KEY_COUNTRIES, true) }
    }

    private companion object {
        const val KEY_COUNTRY_ID = "country_id"
        const val KEY_TITLE = "title"
        const val KEY_COUNTRIES = "countries"
    }
}
