/*
 * Shows a user's general notifications in a searchable list and opens a tapped item's attachment,
 * downloading it first when needed. The view model is set up with the USER_ID extra. Its
 * notification LiveData feeds the adapter, and its updating flag shows or hides the progress bar.
 * A tap asks for storage permission, then either opens the local file or queues a
 * DownLoadFileWorker and opens the file once that work succeeds. While the screen is in the
 * foreground, a local "newNotification" broadcast reloads the list, and back first closes an open
 * search before leaving.
 */
package com.eldator.generalNotification

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.androidisland.ezpermission.EzPermission
import com.google.android.material.snackbar.Snackbar
import com.eldator.notifications.helpers.BottomSpacingItemDecoration
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.notifications.helpers.generateFilePath
import com.eldator.notifications.helpers.getFileName
import com.eldator.notifications.helpers.isOnline
import com.eldator.notifications.helpers.openFile
import com.eldator.notifications.workers.DownLoadFileWorker
import com.eldator.topschool.R
import com.eldator.topschool.menu.LogInScreen
import java.io.File
import org.jetbrains.anko.alert

class GeneralNotificationsActivity : AppCompatActivity() {
    private lateinit var viewModel: GeneralNotiActivityViewModel
    private lateinit var generalnotificationsAdapter: GeneralNotificationsAdapter
    private lateinit var searchView : SearchView
    /**
     * Holds the FROM_GCM extra; only the value GCM_MESSAGE changes what leaving the screen does.
     */
    var flag: String? = null
    private lateinit var menuItem:MenuItem
    private val workManager: WorkManager = WorkManager.getInstance(this)
    /**
     * Latest list from the view model; it starts empty so the adapter can be filled before any
     * data arrives.
     */
    private var notificationList: List<GeneralNotificationModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_notifications)
        println("-- started GeneralNotificationsActivity")
        val actionBar: ActionBar? = supportActionBar

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            actionBar!!.setBackgroundDrawable(
                ColorDrawable(resources.getColor(R.color.ButtonBackground, null))
            )
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = "General Notifications"

        viewModel = ViewModelProvider(this).get(GeneralNotiActivityViewModel::class.java)

        // Retrieve the user ID from the intent
        val userId = intent.getStringExtra("USER_ID")
        // get source of this intent may dashboard or gcm
        flag = intent.getStringExtra("FROM_GCM")
        // Initialize the ViewModel if the user ID is not null
        if (userId != null) {
            viewModel.init(userId, this)
        }

        // Subscribe to events or observe LiveData from the ViewModel if needed
        viewModel.getLocalNotifications().observe(this, object : Observer<List<GeneralNotificationModel>> {
            override fun onChanged(list: List<GeneralNotificationModel>) {
                println("new data")
                notificationList = list

                //refresh notificationsRecyclerView
                generalnotificationsAdapter.setItems(list)
                // setItems also replaces the filtered list, so a search typed before new data
                // arrives no longer applies to the rows shown.
                generalnotificationsAdapter.notifyDataSetChanged()
            }
        })

        viewModel.getIsUpdating().observe(this, object : Observer<Boolean> {
            override fun onChanged(isUpdating: Boolean) {
                println("loading changed $isUpdating")
                if (isUpdating) {
                    showProgressBar()
                } else {
                    hideProgressBar()
                }
            }
        })

        // set up recyclerView and adapter
        val rv: RecyclerView = findViewById(R.id.recyclerViewGeneralNot)
        rv.layoutManager = LinearLayoutManager(rv.context)
        generalnotificationsAdapter = GeneralNotificationsAdapter()
        rv.addItemDecoration(BottomSpacingItemDecoration(24))
        //attach click handler
        generalnotificationsAdapter.setOnItemClickListener(object :
            OnRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                println(position)
                val context:Context = rv.context
                // As in NotificationsActivity: an existing file opens, otherwise it is downloaded
                // first when online.
                EzPermission
                    .with(context)
                    .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    )
                    .request { granted: Set<String>, denied: Set<String>, permanentlyDenied: Set<String> ->
                        val url = generalnotificationsAdapter.searchableList[position].attachment
                        // The position indexes the filtered list the adapter shows, so a tap
                        // during a search picks the item the user sees. A null attachment, or a
                        // permanently denied permission, does nothing.
                        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && url != null) {
                            val filePath = generateFilePath(getFileName(url))
                            // The path is built from the URL's file name, so an attachment
                            // downloaded earlier is found again and opens without network.
                            if (File(filePath).exists()) {
                                openFile(context, filePath)
                            } else if (isOnline(context)) {
                                val req = OneTimeWorkRequest.Builder(DownLoadFileWorker::class.java).setInputData(
                                    Data.Builder().putString("filePath", filePath).putString("attachmentUrl", url).build()).build()
                                // The worker receives the target path and the source URL under the
                                // keys filePath and attachmentUrl.
                                workManager.enqueue(req)
                                // Observed with the activity as lifecycle owner, so if the
                                // activity is destroyed before the work ends, the file is not
                                // opened.
                                workManager.getWorkInfoByIdLiveData(req.id).observe(this@GeneralNotificationsActivity) {
                                    // Only SUCCEEDED opens the file; a failed or cancelled
                                    // download shows nothing.
                                    if (it != null && it.state == WorkInfo.State.SUCCEEDED) openFile(context, filePath)
                                }
                            } else {
                                Snackbar.make(window.decorView.rootView, "Internet not available", Snackbar.LENGTH_LONG).show()
                            }
                        } else if (denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            alert(getString(R.string.required_storage_permission)) {
                                // Pressing OK goes through onBackPressed, which closes an open
                                // search instead of leaving.
                                positiveButton(getString(android.R.string.ok)) { onBackPressed() }
                            }.show()
                        }
                    }

            }
        })
        // The click listener is set before the adapter is attached because the adapter's listener
        // is lateinit and bound rows read it.
        rv.adapter = generalnotificationsAdapter
        // Fills the adapter's lateinit lists with the still empty notificationList, so
        // getItemCount has lists to read before the first data arrives.
        generalnotificationsAdapter.setItems(notificationList)

        viewModel.markNotificationsAsRead(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_search, menu)
        menuItem= menu.findItem(R.id.item_search)
        // searchView and menuItem are first assigned here, and onBackPressed reads both.
        searchView= menuItem.actionView as SearchView

    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false lets the SearchView run its default submit handling; the filtering
            // has already happened as the text changed.
            return false
        }

        // Each keystroke starts an asynchronous filter on message text; returning true marks the
        // change as handled.
        override fun onQueryTextChange(newText: String): Boolean {
            //filter recycler view when text is changed
            generalnotificationsAdapter.filter.filter(newText)
            return true
        }

    })
        return true
    }
    private fun showProgressBar() {
        // Show the progress bar
        val progressBar = findViewById<ProgressBar>(R.id.progressBarGeneralNot)
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        // Hide the progress bar
        val progressBar = findViewById<ProgressBar>(R.id.progressBarGeneralNot)
        progressBar.visibility = View.GONE
    }
    /**
     * A back press with the search open only collapses the search; a press with the search
     * iconified leaves the screen.
     */
    override fun onBackPressed() {
        // handle the back press event here
        if(!searchView.isIconified)
        { menuItem.collapseActionView()
          searchView.isIconified=true
        }
        else
        {//navigate
        super.onBackPressed()
        // Only on leaving, not on closing the search. A null flag compares false under Kotlin's
        // nullable equals.
        if(flag.equals("GCM_MESSAGE")){
            // When opened from a GCM message, the screen hands over to LogInScreen on leaving and
            // finishes itself.
            val intent = Intent(this, LogInScreen::class.java)
            startActivity(intent)
            finish()
        }}
    }

    override fun onResume() {
    super.onResume()
    // A new receiver is made on each resume and removed in onPause, so it listens only while the
    // activity is in the foreground, and broadcasts sent while paused are missed.
    receiver = NotificationReceiver()
    val filter = IntentFilter().apply {
        addAction("newNotification")
    }
    // Registered through LocalBroadcastManager, so only "newNotification" broadcasts sent within
    // this app reach it.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver as NotificationReceiver, filter)
}

    override fun onPause() {
        super.onPause()
        // The receiver is null only if onPause runs without an earlier onResume.
        receiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }


    /**
     * Assigned in onResume and unregistered in onPause.
     */
    var receiver: BroadcastReceiver? = null
    inner class NotificationReceiver : BroadcastReceiver() {
        /**
         * Shows a toast and fetches the list again; init replaces the LiveData, so it is observed
         * anew.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // Tell the user that a new notification arrived
        Toast.makeText(context,"Refreshing UI", Toast.LENGTH_LONG).show()
            // USER_ID is read from the intent that started the activity, not from the broadcast;
            // without it, only the toast is shown.
            val userId = this@GeneralNotificationsActivity.intent.getStringExtra("USER_ID") ?: return
            viewModel.init(userId, this@GeneralNotificationsActivity)
            // This observer updates the list the same way as the one in onCreate.
            viewModel.getLocalNotifications().observe(this@GeneralNotificationsActivity) { list ->
                notificationList = list
                generalnotificationsAdapter.setItems(list)
                generalnotificationsAdapter.notifyDataSetChanged()
            }
        }
    }

}
