/*
 * Shows notification models, mixing date headers and notification rows, in a RecyclerView and lets
 * them be searched by message text. setItems must run before the list is shown, since both lists
 * are lateinit: originalList keeps the full set and searchableList is what is displayed. The
 * filter builds matches from originalList, swaps them into searchableList and redraws everything;
 * each model's viewType picks which holder is created and bound.
 */
package com.eldator.notifications.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.eldator.constants.Constants
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.notifications.models.NotificationModel
import com.eldator.topschool.R
import com.eldator.topschool.databinding.LayoutDateHeaderBinding
import com.eldator.topschool.databinding.ListItemNotificationBinding

class NotificationsAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    lateinit var originalList: MutableList<NotificationModel>
    lateinit var searchableList: MutableList<NotificationModel>
    /**
     * Must be set through setOnItemClickListener before any notification row is bound, or reading
     * it throws.
     */
    lateinit var listener: OnRecyclerItemClickListener.OnItemClickListener

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than Constants.VIEW_TYPE_NOTIFICATION gets a date header holder.
        return when (viewType) {
            Constants.VIEW_TYPE_NOTIFICATION -> {
                val binding: ListItemNotificationBinding = DataBindingUtil.inflate(
                    inflater,
                    R.layout.list_item_notification,
                    parent,
                    false
                )
                return NotificationViewHolder(binding)
            }
            else -> {
                val binding: LayoutDateHeaderBinding =
                    DataBindingUtil.inflate(
                        inflater,
                        R.layout.layout_date_header,
                        parent,
                        false
                    )
                return DateViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from the same item's
        // viewType.
        when (holder) {
            is DateViewHolder -> holder.bind(searchableList[position])

            is NotificationViewHolder -> holder.bind(searchableList[position], listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return searchableList[position].viewType
    }

    override fun getItemCount(): Int {
        // Prints the current size to standard output on every call.
        println("getItemCount" + searchableList.size)
        return searchableList.size
    }

    fun setItems(items: List<NotificationModel>) {
        // Uses separate copies so neither list is the caller's list or the other.
        searchableList = items.toMutableList()
        originalList = items.toMutableList()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * One FilterResults is reused by every filtering pass of this Filter; getFilter
             * returns a new Filter each call.
             */
            val filterResults = FilterResults()
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Runs on a worker thread, so it fills a new list; the shown one is replaced in
                // publishResults.
                val filteredList = ArrayList<NotificationModel>()
                // A null or blank query restores every item, headers included.
                if (constraint.isNullOrBlank()) {
                    filteredList.addAll(originalList)
                } else {
                    // Case-insensitive substring match on message: the query "home" keeps a
                    // message "Homework due"; header rows stay only if their message also matches.
                    filteredList.addAll(originalList.filter { it.message.toLowerCase().contains(constraint.toString().toLowerCase()) })
                }
                filterResults.values = filteredList

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {

                // The result list becomes the shown list, so later filters still start from
                // originalList.
                searchableList = results!!.values as MutableList<NotificationModel>
                notifyDataSetChanged()
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnRecyclerItemClickListener.OnItemClickListener) {
        listener = onItemClickListener
    }
}
