/*
 * Drives the messages list screen. onCreateView inflates the data-bound layout and gives it the
 * view model and a conversation adapter. onViewCreated then navigates to a single conversation
 * whenever the view model holds a pending selection, and refreshes the conversation store on a
 * timer while the screen is resumed.
 */
package com.sellero.manager.ui.messages

import adapter.ConversationDelegate
import adapter.DelegateAdapter
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import base.ActionHandler
import base.BaseFragment
import base.SelectHandler
import com.sellero.manager.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentMessagesBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.launchCollect

@AndroidEntryPoint
class MessagesFragment : BaseFragment() {

    @Inject
    lateinit var analytics: Analytics

    private val viewModel: MessagesViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentMessagesBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_messages, container, false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        val selectHandler = SelectHandler(this)
        val actionHandler = ActionHandler(this)
        val conversationDelegate = ConversationDelegate(selectHandler, actionHandler)
        // Key 13 equals the view type ConversationListItem passes to ViewTypeItem, which pairs
        // those items with conversationDelegate, so change both together.
        binding.adapter = DelegateAdapter(
            mapOf(13 to conversationDelegate), viewLifecycleOwner)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a conversation logs the screen again.
        analytics.trackScreen(this, "Messages")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each selected pair is sent as the "number" and "name" arguments of the
        // single-conversation screen.
        viewModel.pendingSelection.launchCollect(
            viewLifecycleOwner,
            action = {
                val (name, number) = it
                // Cleared once taken, so coming back to the list does not open the conversation again.
                viewModel.pendingSelection.value = null
                requireNotNull(number) { "Argument \"number\" is marked as non-null but was passed a null value." }
                requireNotNull(name) { "Argument \"name\" is marked as non-null but was passed a null value." }
                val bundle = Bundle()
                bundle.putString("number", number)
                bundle.putString("name", name)
                findNavController().navigate(R.id.action_navigation_messages_to_navigation_message, bundle, null)
            }
        )

        lifecycleScope.launch {
            // The block is cancelled when the view leaves RESUMED and restarted on resume, so
            // polling pauses while hidden and refreshes at once on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while(true) {
                    viewModel.messagesRepository.conversationStore.refresh()
                    // Cancellation from repeatOnLifecycle interrupts this 30-second delay, and
                    // that is the only way the endless loop ends.
                    delay(30 * 1000)
                }
            }
        }
    }
}
