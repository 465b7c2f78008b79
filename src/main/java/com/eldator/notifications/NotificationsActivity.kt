/*
 * Shows a searchable list of notifications for the user named by the "USER_ID" extra, fed by a
 * view model whose LiveData drives both the list rows and a progress bar. Tapping a row asks for
 * storage permission, then opens that row's attachment from a local path or, when the file is
 * absent and the device is online, downloads it with a WorkManager job and opens it once the job
 * succeeds. The search menu filters the adapter, and back first collapses an open search before
 * leaving. While the activity is resumed, a local "newNotification" broadcast makes the view model
 * reload and mark notifications as read.
 */
package com.eldator.notifications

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

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.androidisland.ezpermission.EzPermission
import com.google.android.material.snackbar.Snackbar
import com.eldator.notifications.adapters.NotificationsAdapter
import com.eldator.notifications.helpers.BottomSpacingItemDecoration
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.notifications.helpers.generateFilePath
import com.eldator.notifications.helpers.getFileName
import com.eldator.notifications.helpers.isOnline
import com.eldator.notifications.helpers.openFile
import com.eldator.notifications.models.NotificationModel
import com.eldator.notifications.viewmodels.NotificationsActivityViewModel
import com.eldator.notifications.workers.DownLoadFileWorker
import com.eldator.topschool.R
import com.eldator.utility.Utility

import java.io.File

import org.jetbrains.anko.alert

class NotificationsActivity : AppCompatActivity() {

    private lateinit var notificationsAdapter: NotificationsAdapter
    private lateinit var viewModel: NotificationsActivityViewModel
    private lateinit var searchView: SearchView
    private lateinit var menuItem: MenuItem
    /**
     * Starts empty so the adapter can be given a list in onCreate before the view model has
     * emitted anything.
     */
    internal var notificationList: List<NotificationModel> = mutableListOf()

    /**
     * Used by startOneTimeWorkManager both to enqueue each download and to observe its status.
     */
    private val workManager = WorkManager.getInstance(this)
    /**
     * A new receiver is registered in each onResume and unregistered in onPause, so broadcasts are
     * only handled while the activity is in the foreground.
     */
    var receiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        println("-- started NotificationsActivity")

        //setting toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The getColor overload that takes a Theme exists from API 23 onward, hence the
            // version check.
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.ButtonBackground, null)))
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.notification_menu)

        //Setting up view model
        viewModel = ViewModelProvider(this).get(NotificationsActivityViewModel::class.java)
        // Without this extra the view model is not initialised, though the observers below are
        // still attached.
        val uid = intent.getStringExtra("USER_ID")
        val schoolDetail = Utility.getSchoolIdDetails(applicationContext, uid)
        if (uid != null) viewModel.init(uid, schoolDetail)

        // LiveData only delivers once the activity is started, which is after onCreate has
        // assigned notificationsAdapter further down, so the lateinit adapter is set when this
        // runs.
        viewModel.getLocalNotifications().observe(this, {
            println("new data")
            // Replaced whenever new data arrives; clicks index the rows the adapter shows.
            notificationList = it
            notificationsAdapter.setItems(notificationList)
            notificationsAdapter.notifyDataSetChanged()
        })
        viewModel.isUpdating.observe(this, {
            println("loading changed $it")
            // GONE rather than INVISIBLE when hidden, so the bar takes no layout space.
            if (it)
                showProgressBar()
            else
                hideProgressBar()
        })

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        notificationsAdapter = NotificationsAdapter()
        recyclerView.addItemDecoration(BottomSpacingItemDecoration(24))
        notificationsAdapter.setOnItemClickListener(object : OnRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                println(position)
                // Permission is requested on every tap, and the callback receives the granted,
                // denied and permanently denied sets separately.
                EzPermission.with(recyclerView.context).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request { grantedPermissions, deniedPermissions, permanentlyDeniedPermissions ->
                    if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Rows whose attachment is null do nothing on tap.
                        notificationsAdapter.searchableList[position].attachment?.let { attachmentUrl ->
                            val fileName = getFileName(attachmentUrl)
                            val filePath = generateFilePath(fileName)
                            println("-- path $filePath")
                            val attachmentFile = File(filePath)
                            // Any file already at this path is treated as the downloaded
                            // attachment and opened without fetching it again.
                            if (attachmentFile.exists()) {
                                println("File exists")
                                openFile(this@NotificationsActivity, filePath)
                            } else {
                                println("File does not exist")
                                // Checked up front for immediate feedback; the work request also
                                // carries its own connected-network constraint.
                                if (isOnline(this@NotificationsActivity)) {
                                    Snackbar.make(window.decorView.rootView, "Downloading attachment", Snackbar.LENGTH_LONG).show()
                                    startOneTimeWorkManager(filePath, attachmentUrl)
                                } else {
                                    Snackbar.make(window.decorView.rootView, "Internet not available", Snackbar.LENGTH_LONG).show()
                                }
                            }
                        }
                    } else if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        alert(getString(R.string.required_storage_permission)) {
                            positiveButton(recyclerView.resources.getString(android.R.string.ok)) {
                                // onBackPressed collapses an open search first, otherwise it
                                // leaves the screen.
                                onBackPressed()
                            }
                        }.show()
                    }
                }
            }

        })
        recyclerView.adapter = notificationsAdapter
        notificationsAdapter.setItems(notificationList)
        viewModel.markNotificationsAsRead()
    }

    /**
     * Passes the destination path and source URL to DownLoadFileWorker as input data under the
     * keys "filePath" and "attachmentUrl".
     */
    internal fun startOneTimeWorkManager(filePath: String, attachmentUrl: String) {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val data = Data.Builder()
        data.putString("filePath", filePath)
        data.putString("attachmentUrl", attachmentUrl)
        val workRequest = OneTimeWorkRequest.Builder(DownLoadFileWorker::class.java).setConstraints(constraints)

        workRequest.setInputData(data.build())

        val req = workRequest.build()
        workManager.enqueue(req)
        // The observer is bound to this activity's lifecycle, so if the activity is destroyed
        // before the job ends the file is not opened automatically; a later tap then finds it
        // through the exists() check.
        workManager.getWorkInfoByIdLiveData(req.id)
                .observe(this, {
                    // Only a successful download is opened; FAILED and CANCELLED leave no file to
                    // open.
                    if (it == null || it.state == WorkInfo.State.RUNNING) return@observe
                    if (it.state == WorkInfo.State.SUCCEEDED) {
                        openFile(this@NotificationsActivity, filePath)
                    }
                })
    }

    /**
     * Routing the toolbar up arrow through onBackPressed means it also collapses an open search
     * before leaving.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        menuItem = menu.findItem(R.id.item_search)
        // Relies on menu_search declaring a SearchView as the action view of item_search.
        searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Runs on every change, including an empty string when the query is cleared.
                notificationsAdapter.getFilter().filter(newText)
                return true
            }
        })

        return true

    }

    private fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

    }

    override fun onBackPressed() {
        // searchView and menuItem are only assigned in onCreateOptionsMenu.
        if (!searchView.isIconified) {
            menuItem.collapseActionView()
            searchView.isIconified = true
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // An inner class, so the receiver can reach this activity's viewModel.
        receiver = NotificationReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("newNotification")
        // LocalBroadcastManager delivers only broadcasts sent through it within this app's
        // process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        receiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)

        }
    }

    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Toast.makeText(context, "Refreshing UI", Toast.LENGTH_LONG).show()
            // Reloads first, then marks notifications as read; the refreshed rows reach the
            // adapter through the getLocalNotifications observer set up in onCreate.
            viewModel.getData()
            viewModel.markNotificationsAsRead()
        }
    }
}
