/*
 * Shows the mesh groups in a list and lets the user open a group's chat, join a group or create a
 * new one. observeGroups collects the database's group flow, keeps only IDs starting with "GRP_",
 * adds a per-group unread count and hands the result to the shared list adapter. Pending joins for
 * closed groups come from GroupJoinState. They are refreshed on every list emission, after a join
 * tap, and when a GROUPS_CHANGED broadcast arrives between onStart and onStop. Creating a group
 * inserts a local GroupEntity and then asks MeshService to announce it.
 */
package app.calvotra.mesh.ui.groups

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.common.NetStatusToolbarHelper
import app.calvotra.mesh.ui.common.ProfileMenuHelper

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.UUID

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

/** Fragment listing mesh groups, with join and create actions. */
class GroupsFragment : Fragment() {

    /**
     * Shared by the broadcast receiver, joinGroup and observeGroups; it is only assigned in
     * onViewCreated, so the receiver checks isInitialized before touching it.
     */
    private lateinit var adapter: GroupsActivity.GroupsListAdapter
    private var netStatusHelper: NetStatusToolbarHelper? = null
    /**
     * Read from MenuRepository before observeGroups starts; it stays empty when the repository
     * returns null.
     */
    private var currentUserId: String = ""

    private val groupsChangedReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context, intent: android.content.Intent) {
            // Only the pending-join set is refreshed here, not the list itself; isAdded guards
            // requireContext, which throws once the fragment is detached.
            if (::adapter.isInitialized && isAdded) adapter.pendingJoins = GroupJoinState.pending(requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.groups_recycler)
        val empty = view.findViewById<TextView>(R.id.groups_empty)
        val fab = view.findViewById<FloatingActionButton>(R.id.fab_create_group)
        val ctx = requireContext()

        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar_groups)
        netStatusHelper = NetStatusToolbarHelper(ctx, toolbar)
        view.findViewById<android.widget.ImageButton>(R.id.btn_accessibility)?.setOnClickListener {
            startActivity(android.content.Intent(requireContext(), app.calvotra.mesh.ui.accessibility.AccessibilityActivity::class.java))
        }
        view.findViewById<android.widget.ImageButton>(R.id.btn_menu)?.setOnClickListener {
            val nc = Navigation.findNavController(view)
            // Skips navigation when the menu is already the current destination, so repeated taps
            // do not stack duplicate menu entries.
            if (nc.currentDestination?.id != R.id.nav_menu) nc.navigate(R.id.nav_menu)
        }
        ProfileMenuHelper.bind(this, view)
        view.findViewById<android.widget.ImageButton>(R.id.btn_search)?.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.nav_search)
        }

        // The first callback opens the chat, passing the ID and name as "group_id" and
        // "group_name" extras; the second handles the join button.
        adapter = GroupsActivity.GroupsListAdapter(
            { group ->
                val intent = Intent(requireContext(), GroupChatActivity::class.java)
                intent.putExtra("group_id", group.groupId)
                intent.putExtra("group_name", group.name)
                startActivity(intent)
            },
            { group -> joinGroup(group) },
        )
        rv.layoutManager = LinearLayoutManager(ctx)
        rv.adapter = adapter

        fab.setOnClickListener { showCreateDialog() }

        // observeGroups suspends while it collects the flow, so this coroutine keeps running until
        // the view lifecycle ends and cancels it; the user ID is read first because nothing after
        // the collect call would run.
        viewLifecycleOwner.lifecycleScope.launch {
            val repo = MenuRepository(requireContext())
            currentUserId = repo.getSystemIdSync() ?: ""
            observeGroups(empty)
        }
    }

    override fun onStart() {
        super.onStart()
        netStatusHelper?.start()
        // Registered in onStart and unregistered in onStop, so broadcasts only update the list
        // while it is visible; RECEIVER_NOT_EXPORTED keeps other apps from sending to this
        // receiver.
        androidx.core.content.ContextCompat.registerReceiver(
            requireContext(), groupsChangedReceiver, android.content.IntentFilter("app.calvotra.mesh.GROUPS_CHANGED"),
            androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }
    override fun onStop() {
        super.onStop()
        netStatusHelper?.stop()
        // Unregistering a receiver that is not registered throws, and that exception is swallowed
        // here.
        try { requireContext().unregisterReceiver(groupsChangedReceiver) } catch (_: Exception) { }
    }

    private fun joinGroup(group: GroupEntity) {
        // Type 1 is what showCreateDialog assigns to closed groups. A closed group is only marked
        // pending locally and the adapter is updated at once, without marking it joined. Any other
        // type is set joined in the database first and the join message is sent after that.
        if (group.groupType == 1) {
            GroupJoinState.setPending(requireContext(), group.groupId)
            adapter.pendingJoins = GroupJoinState.pending(requireContext())
            MeshService.sendGroupJoin(requireContext(), group.groupId)
            android.widget.Toast.makeText(requireContext(), R.string.groups_join_pending, android.widget.Toast.LENGTH_SHORT).show()
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                MeshDatabase.getInstance(requireContext()).groupDao().setJoined(group.groupId, true)
                MeshService.sendGroupJoin(requireContext(), group.groupId)
            }
        }
    }

    private suspend fun observeGroups(empty: TextView) {
        val db = MeshDatabase.getInstance(requireContext())
        // Each emission recomputes every unread count with one query per group, so a list of 3
        // GRP_ groups costs 3 getUnreadCount calls before the UI updates.
        db.groupDao().getAllGroups().collect { groups ->
            val grpGroups = groups.filter { it.groupId.startsWith("GRP_") }
            val unread = mutableMapOf<String, Int>()
            for (g in grpGroups) {
                unread[g.groupId] = db.messageDao().getUnreadCount(g.groupId)
            }
            // Adapter and view updates must run on the main thread. pendingJoins and unreadCounts
            // are set before submitList so that rows bound from the new list read the current
            // values.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                if (!isAdded) return@withContext
                adapter.pendingJoins = GroupJoinState.pending(requireContext())
                adapter.unreadCounts = unread
                adapter.submitList(grpGroups)
                empty.visibility = if (grpGroups.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showCreateDialog() {
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_create_group, null)
        val nameInput = dialogView.findViewById<TextInputEditText>(R.id.edit_group_name)
        val descInput = dialogView.findViewById<TextInputEditText>(R.id.edit_group_desc)
        val topicSpinner = dialogView.findViewById<Spinner>(R.id.spinner_topic)
        val customTopicLayout = dialogView.findViewById<TextInputLayout>(R.id.layout_custom_topic)
        val customTopicInput = dialogView.findViewById<TextInputEditText>(R.id.edit_custom_topic)
        val typeGroup = dialogView.findViewById<RadioGroup>(R.id.radio_group_type)

        val topics = listOf(
            getString(R.string.groups_topic_general),
            getString(R.string.groups_topic_community),
            getString(R.string.groups_topic_news),
            getString(R.string.groups_topic_technology),
            getString(R.string.groups_topic_custom),
        )
        // This local adapter is the topic spinner's and shadows the groups list adapter field.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, topics)
        topicSpinner.adapter = adapter
        topicSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // The custom entry is always last; with the 5 topics listed, selecting position 4
                // reveals the custom topic field and any other position hides it.
                customTopicLayout.visibility = if (position == topics.size - 1) View.VISIBLE else View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.groups_create_dialog)
            .setView(dialogView)
            .setPositiveButton(R.string.groups_create_button) { _, _ ->
                val name = nameInput.text?.toString()?.trim().orEmpty()
                if (name.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.groups_name_required, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                val topicIdx = topicSpinner.selectedItemPosition
                // Any position other than the last uses the predefined label text itself as the
                // topic.
                val topic = if (topicIdx == topics.size - 1) {
                    val customTopic = customTopicInput.text?.toString()?.trim().orEmpty()
                    if (customTopic.isEmpty()) {
                        Toast.makeText(requireContext(), R.string.groups_topic_required, Toast.LENGTH_SHORT).show()
                        return@setPositiveButton
                    }
                    customTopic
                } else {
                    topics[topicIdx]
                }
                val desc = descInput.text?.toString()?.trim().orEmpty()
                // Only the closed radio button gives 1; an open choice, or no checked button (-1),
                // gives 0.
                val groupType = if (typeGroup.checkedRadioButtonId == R.id.radio_type_closed) 1 else 0
                createGroup(name, desc, topic, groupType)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun createGroup(name: String, desc: String, topic: String, groupType: Int) {
        // A random UUID behind the "GRP_" prefix keeps new IDs distinct and visible to the
        // observeGroups filter.
        val groupId = "GRP_${UUID.randomUUID()}"
        val now = System.currentTimeMillis()
        viewLifecycleOwner.lifecycleScope.launch {
            val repo = MenuRepository(requireContext())
            // With no system ID the owner is recorded as "unknown"; the display name is taken once
            // from its flow, and any failure leaves ownerName null.
            val creatorId = repo.getSystemIdSync() ?: "unknown"
            val creatorName = try { repo.getDisplayName().first() } catch (_: Exception) { null }

            // The creator starts as the only member and is already joined, so the new row shows as
            // joined without a separate join step.
            val entity = GroupEntity(
                groupId = groupId,
                name = name,
                ownerId = creatorId,
                ownerName = creatorName,
                description = desc,
                createdAt = now,
                permissions = 9,
                memberCount = 1,
                isJoined = true,
                lastActivity = now,
                groupType = groupType,
                topic = topic,
            )

            val db = MeshDatabase.getInstance(requireContext())
            // The group is stored locally before it is announced, so when the announce is sent the
            // database already holds the group it refers to.
            db.groupDao().insert(entity)

            MeshService.sendGroupAnnounce(requireContext(), groupId)
            // The coroutine can finish after the fragment is detached, and requireContext would
            // then throw, so the toast is only shown while it is added.
            if (isAdded) {
                Toast.makeText(requireContext(), R.string.groups_created, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
