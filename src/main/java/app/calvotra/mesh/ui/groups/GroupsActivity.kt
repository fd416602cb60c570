package app.calvotra.mesh.ui.groups

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class GroupsActivity : AppCompatActivity() {

    private lateinit var adapter: GroupsListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var fabCreate: FloatingActionButton
    private lateinit var emptyText: TextView
    private lateinit var tvGroupCount: TextView
    private var currentUserId = ""

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped so the app's chosen locale applies to every string resource
        // this activity loads.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    /** Reloads the pending join state whenever the groups change */
    private val groupsChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The adapter is assigned in onCreate, which runs before onStart registers this
            // receiver, so it is initialised here.
            adapter.pendingJoins = GroupJoinState.pending(this@GroupsActivity)
        }
    }

    override fun onStart() {
        super.onStart()
        // With RECEIVER_NOT_EXPORTED, only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(
            this, groupsChangedReceiver, IntentFilter("app.calvotra.mesh.GROUPS_CHANGED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws if the receiver is not registered. That exception is swallowed
        // so onStop cannot crash.
        try { unregisterReceiver(groupsChangedReceiver) } catch (_: Exception) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_groups)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        recyclerView = findViewById(R.id.groups_recycler)
        emptyText = findViewById(R.id.groups_empty)
        fabCreate = findViewById(R.id.fab_create_group)
        tvGroupCount = findViewById(R.id.tv_group_count)

        adapter = GroupsListAdapter(
            onClick = { group: GroupEntity ->
                val intent = Intent(this, GroupChatActivity::class.java).apply {
                    putExtra("group_id", group.groupId)
                    putExtra("group_name", group.name)
                }
                startActivity(intent)
            },
            onJoin = { group -> joinGroup(group) }
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Create button
        fabCreate.setOnClickListener {
            showCreateDialog()
        }

        // Load user ID
        lifecycleScope.launch {
            val repo = MenuRepository(this@GroupsActivity)
            // When no system id is stored, an empty string is used. Observation starts only after
            // this lookup, so the list waits for it.
            currentUserId = repo.getSystemIdSync() ?: ""
            observeGroups()
        }
    }

    private fun joinGroup(group: GroupEntity) {
        // groupType 1 is a closed group and any other value is open, matching the 1/0 that
        // createGroup stores.
        if (group.groupType == 1) {
            // Closed group: mark the join as pending and send a join request
            GroupJoinState.setPending(this, group.groupId)
            // Refreshing now disables the button straight away, without waiting for a
            // GROUPS_CHANGED broadcast.
            adapter.pendingJoins = GroupJoinState.pending(this)
            MeshService.sendGroupJoin(this, group.groupId)
            Toast.makeText(this, R.string.groups_join_pending, Toast.LENGTH_SHORT).show()
        } else {
            // Open group: join immediately and send the join
            lifecycleScope.launch {
                val db = MeshDatabase.getInstance(this@GroupsActivity)
                // For an open group, joined is set locally first. The Room flow collected in
                // observeGroups then re-emits and hides the Join button.
                db.groupDao().setJoined(group.groupId, true)
                MeshService.sendGroupJoin(this@GroupsActivity, group.groupId)
            }
        }
    }

    private suspend fun observeGroups() {
        val db = MeshDatabase.getInstance(this)
        db.groupDao().getAllGroups().collect { groups ->
            val grpGroups = groups.filter { it.groupId.startsWith("GRP_") }
            val now = System.currentTimeMillis()
            // A group counts as active only if its lastActivity is set (above 0) and falls within
            // the last 30 days: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms before now. A
            // lastActivity of 0 never counts, however the window is computed.
            val activeCount = grpGroups.count { it.lastActivity > 0 && it.lastActivity >= now - 30L * 24 * 60 * 60 * 1000 }

            // Collect unread counts per group
            val unreadMap = mutableMapOf<String, Int>()
            for (g in grpGroups) {
                // This runs one unread-count query per listed group on every emission of the
                // groups flow. With 20 groups, that is 20 queries per database change.
                unreadMap[g.groupId] = db.messageDao().getUnreadCount(g.groupId)
            }

            // Adapter and view updates must run on the main thread, whichever dispatcher the
            // collect resumes on.
            withContext(Dispatchers.Main) {
                // Pending joins are re-read on each emission so the Join buttons stay in step with
                // the stored join state.
                adapter.pendingJoins = GroupJoinState.pending(this@GroupsActivity)
                adapter.unreadCounts = unreadMap
                adapter.submitList(grpGroups)
                emptyText.visibility = if (grpGroups.isEmpty()) View.VISIBLE else View.GONE
                tvGroupCount.text = if (activeCount > 0) {
                    getString(R.string.groups_active_count, activeCount)
                } else {
                    getString(R.string.groups_no_active)
                }
            }
        }
    }

    private fun showCreateDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_create_group, null)
        val etName = dialogView.findViewById<TextInputEditText>(R.id.edit_group_name)
        val etDesc = dialogView.findViewById<TextInputEditText>(R.id.edit_group_desc)
        val spinnerTopic = dialogView.findViewById<Spinner>(R.id.spinner_topic)
        val layoutCustomTopic = dialogView.findViewById<TextInputLayout>(R.id.layout_custom_topic)
        val etCustomTopic = dialogView.findViewById<TextInputEditText>(R.id.edit_custom_topic)
        val radioGroupType = dialogView.findViewById<RadioGroup>(R.id.radio_group_type)

        // Topic spinner
        val topicOptions = listOf(
            getString(R.string.groups_topic_general),
            getString(R.string.groups_topic_community),
            getString(R.string.groups_topic_news),
            getString(R.string.groups_topic_technology),
            getString(R.string.groups_topic_custom)
        )
        spinnerTopic.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, topicOptions)
        spinnerTopic.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The last option is the custom entry, and only it shows the free-text topic
                // field.
                layoutCustomTopic.visibility = if (position == topicOptions.size - 1) View.VISIBLE else View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.groups_create_dialog)
            .setView(dialogView)
            .setPositiveButton(R.string.groups_create_button) { _, _ ->
                val name = etName.text?.toString()?.trim() ?: ""
                if (name.isEmpty()) {
                    Toast.makeText(this, R.string.groups_name_required, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Get topic
                val topicIdx = spinnerTopic.selectedItemPosition
                // This matches the spinner rule: the last index means a custom topic, which must
                // not be blank.
                val topic = if (topicIdx == topicOptions.size - 1) {
                    val customTopic = etCustomTopic.text?.toString()?.trim() ?: ""
                    if (customTopic.isEmpty()) {
                        Toast.makeText(this, R.string.groups_topic_required, Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    customTopic
                } else {
                    // The stored topic is the label as displayed, so it is in the locale that was
                    // active when the group was created.
                    topicOptions[topicIdx]
                }
                val description = etDesc.text?.toString()?.trim() ?: ""
                val isClosed = radioGroupType.checkedRadioButtonId == R.id.radio_type_closed
                createGroup(name, description, topic, if (isClosed) 1 else 0)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun createGroup(name: String, description: String, topic: String, groupType: Int) {
        // The "GRP_" prefix is required for the group to appear in observeGroups.
        val groupId = "GRP_${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        lifecycleScope.launch {
            val repo = MenuRepository(this@GroupsActivity)
            // Here a missing system id becomes "unknown", while onCreate falls back to "".
            val sid = repo.getSystemIdSync() ?: "unknown"
            var displayName: String? = null
            // The display name is optional. If reading it fails, creatorName stays null and the
            // group is still created.
            try {
                displayName = repo.getDisplayName().first()
            } catch (_: Exception) {}
            val groupEntity = GroupEntity(
                groupId = groupId,
                name = name,
                ownerId = sid,
                ownerName = displayName,
                description = description,
                createdAt = now,
                permissions = 9,
                memberCount = 1,
                isJoined = true,
                lastActivity = now,
                groupType = groupType,
                topic = topic
            )
            val db = MeshDatabase.getInstance(this@GroupsActivity)
            // The insert makes the groups flow emit, so the new group shows up without a manual
            // refresh.
            db.groupDao().insert(groupEntity)
            // The announce is sent only after the row exists locally.
            MeshService.sendGroupAnnounce(this@GroupsActivity, groupId)
            Toast.makeText(this@GroupsActivity, R.string.groups_created, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    class GroupsListAdapter(
        private val onClick: (GroupEntity) -> Unit,
        private val onJoin: (GroupEntity) -> Unit = {}
    ) : ListAdapter<GroupEntity, GroupsListAdapter.GroupViewHolder>(DIFF_CALLBACK) {

        /** Group ids with a pending join request — their Join button is disabled */
        var pendingJoins: Set<String> = emptySet()
            set(value) { field = value; notifyDataSetChanged() }

        /** Unread message counts per group id */
        var unreadCounts: Map<String, Int> = emptyMap()
            set(value) { field = value; notifyDataSetChanged() }

        // This single formatter is shared by all rows and uses the pattern "yyyy.MM.dd HH:mm" in
        // the default locale.
        private val timeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group, parent, false)
            return GroupViewHolder(view)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            holder.bind(getItem(position), onClick, onJoin, pendingJoins, unreadCounts, timeFormat)
        }

        class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val name: TextView = view.findViewById(R.id.text_group_name)
            private val info: TextView = view.findViewById(R.id.text_group_info)
            private val role: TextView = view.findViewById(R.id.text_group_role)
            private val btnJoin: Button = view.findViewById(R.id.btn_join_group)
            private val unread: TextView = view.findViewById(R.id.text_group_unread)

            fun bind(group: GroupEntity, onClick: (GroupEntity) -> Unit,
                     onJoin: (GroupEntity) -> Unit, pendingJoins: Set<String>,
                     unreadCounts: Map<String, Int>, timeFormat: SimpleDateFormat) {
                name.text = group.name
                // Build: [topic] • [members count] • [last activity time]
                val topicText = if (group.topic.isNotEmpty())
                    itemView.context.getString(R.string.groups_topic_display, group.topic) else ""
                val timeText = if (group.lastActivity > 0) timeFormat.format(Date(group.lastActivity)) else ""
                val membersText = itemView.context.getString(R.string.group_info_members, group.memberCount)
                // The topic is included only when both the topic and the time text are non-empty.
                // Otherwise the info shows members and time only.
                info.text = if (topicText.isNotEmpty() && timeText.isNotEmpty()) {
                    "$topicText • $membersText • $timeText"
                } else {
                    "$membersText • $timeText"
                }
                // Type badge
                role.text = itemView.context.getString(
                    if (group.groupType == 1) R.string.groups_type_closed
                    else R.string.groups_type_open
                )
                // Unread badge
                val unreadCount = unreadCounts[group.groupId] ?: 0
                unread.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
                // Counts above 99 are capped, so 150 shows as "99+" and 7 shows as "7".
                unread.text = if (unreadCount > 99) "99+" else "$unreadCount"

                if (group.isJoined) {
                    btnJoin.visibility = View.GONE
                    // Only joined groups open the chat when tapped.
                    itemView.setOnClickListener { onClick(group) }
                } else {
                    val pending = group.groupId in pendingJoins
                    btnJoin.visibility = View.VISIBLE
                    btnJoin.isEnabled = !pending
                    btnJoin.text = itemView.context.getString(when {
                        pending -> R.string.groups_join_pending
                        group.groupType == 1 -> R.string.groups_join_request
                        else -> R.string.groups_join
                    })
                    // Checking pending again means a stale click cannot send a second join
                    // request.
                    btnJoin.setOnClickListener { if (!pending) onJoin(group) }
                    // Holders are recycled, so the click listener is cleared here. Otherwise a row
                    // for a group that is not joined could keep a listener from a joined one.
                    itemView.setOnClickListener(null)
                }
            }
        }

        companion object {
            val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GroupEntity>() {
                // Rows are identified by groupId, so an update to one group animates as a change
                // instead of a remove and insert.
                override fun areItemsTheSame(a: GroupEntity, b: GroupEntity) = a.groupId == b.groupId
                // Content equality uses GroupEntity's equals. Any field difference rebinds the
                // row.
                override fun areContentsTheSame(a: GroupEntity, b: GroupEntity) = a == b
            }
        }
    }
}
