/*
 * Feeds the notification RecyclerView from two lists: originalList holds every item last passed to
 * setItems, and searchableList holds the items currently shown. Each model's viewType picks a
 * notification row or a date header row. The filter matches query text against originalList and
 * swaps the result into searchableList, so click positions refer to the filtered list.
 */
package com.eldator.generalNotification

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.eldator.constants.Constants
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.topschool.R
import com.eldator.topschool.databinding.LayoutDateHeaderBinding
import com.eldator.topschool.databinding.ListItemGeneralNotificationBinding

import java.util.Locale

class GeneralNotificationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {
    /**
     * Displayed items; every position passed to the binding, type and count methods indexes this
     * list.
     */
    lateinit var searchableList:MutableList<GeneralNotificationModel>
    /**
     * Unfiltered items; filtering always starts from here, so clearing the query restores the full
     * list.
     */
    lateinit var originalList:MutableList<GeneralNotificationModel>
    /**
     * Must be set before a notification row is bound, because each such row receives it in bind.
     */
    lateinit var listener : OnRecyclerItemClickListener.OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Only Constants.VIEW_TYPE_NOTIFICATION gets a notification row; any other viewType gets a
        // date header.
        return if (viewType == Constants.VIEW_TYPE_NOTIFICATION) {
            val binding: ListItemGeneralNotificationBinding =
                DataBindingUtil.inflate(
                    inflater,
                    R.layout.list_item_general_notification,
                    parent,
                    false
                )
            GeneralNotificationViewHolder(binding)
        } else {
            val binding: LayoutDateHeaderBinding =
                DataBindingUtil.inflate(inflater, R.layout.layout_date_header, parent, false)
            GeneralDateViewHolder(binding)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model:GeneralNotificationModel
        when (holder) {
            is GeneralDateViewHolder -> {
                model = searchableList[position]
                holder.bind(model)
            }
            is GeneralNotificationViewHolder -> {
                model = searchableList[position]
                holder.bind(model,listener)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return searchableList[position].viewType
    }
    override fun getItemCount(): Int {
        System.out.println("getItemCount"+searchableList.size)
        return searchableList.size
    }
    /**
     * Both lists are replaced, which drops any active filter until the query text changes again.
     */
    fun setItems(items: List<GeneralNotificationModel>){
        // Copies keep the two lists apart from the caller's list and from each other.
        searchableList = ArrayList(items)

         originalList = ArrayList(items)
    }
    override fun getFilter(): Filter {
    // Each call to getFilter makes a new Filter object.
    return object : Filter() {
        private val filterResults = FilterResults()
        override fun performFiltering(charSequence: CharSequence?): FilterResults? {
            // Android runs performFiltering on a worker thread. The result goes to a new list,
            // which replaces the displayed one only in publishResults.
            val filteredList = ArrayList<GeneralNotificationModel>()
            // A null or blank query, such as after clearing the search, gives back the whole
            // originalList.
            if (charSequence == null || charSequence.isBlank())
            {
                filteredList.addAll(originalList)
            }
            else
            {//filter from default list
                // Case is ignored by lowercasing both sides with the default locale, so the query
                // "Exam" matches the message "exam on Monday". Only the message field is searched.
                val query = charSequence.toString().lowercase(Locale.getDefault())
                val filterList =
                    originalList.filter { it.message.lowercase(Locale.getDefault()).contains(query) }
                filteredList.addAll(filterList)
            }
            filterResults.values = filteredList
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // Runs on the main thread, so the displayed list is swapped and the RecyclerView is
            // redrawn together.
            searchableList = filterResults!!.values as MutableList<GeneralNotificationModel>
            notifyDataSetChanged()
        }
    }
    }
    fun setOnItemClickListener(onItemClickListener: OnRecyclerItemClickListener.OnItemClickListener) {
        listener = onItemClickListener
    }
}
