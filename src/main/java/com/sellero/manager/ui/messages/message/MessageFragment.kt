/*
 * Shows one conversation's messages. It inflates a data-bound layout wired to a MessageViewModel
 * and sets the action bar title and subtitle from the view model's navigation arguments. While the
 * view is resumed it keeps the list current by calling the message loader's refresh. onResume
 * switches the window to resize for the soft keyboard and records the screen with analytics, and
 * onPause clears the subtitle set in onViewCreated.
 */
package com.sellero.manager.ui.messages.message

import adapter.ItemAdapter
import adapter.ItemType
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import chat.MessageItemBinder
import chat.MessageItemFactory
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentMessageBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MessageFragment : Fragment() {
    @Inject
    lateinit var analytics: Analytics

    /**
     * ownerProducer returns this fragment, so the view model is scoped to this fragment and is not
     * shared with the activity or other fragments.
     */
    val viewModel: MessageViewModel by viewModels<MessageViewModel>(ownerProducer = {
        this
    })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentMessageBinding.inflate(inflater, container, false).apply {
            // The layout's bindings need the view lifecycle owner to observe the view model's
            // StateFlows and to stop when the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@MessageFragment.viewModel
            // Key 14 is the same value MessageItem passes to AdapterItem, which links the view
            // model's items to this factory and binder.
            adapter = ItemAdapter(
                mapOf(14 to ItemType(MessageItemFactory(this@MessageFragment), MessageItemBinder)),
                viewLifecycleOwner
            )
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        analytics.analyticsRecordScreen(this, "MessageDetails")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.apply {
            subtitle = viewModel.args.number
            title = viewModel.args.name
        }

        // repeatOnLifecycle cancels the loop when the view leaves RESUMED and restarts it on
        // return, so a refresh runs as soon as the screen comes back.
        lifecycleScope.launch {
            // Refresh the messages every 30 seconds while the view is resumed
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    viewModel.messageLoader.refresh()
                    delay(30_000)
                }
            }
        }
    }

    override fun onPause() {
        (activity as AppCompatActivity).supportActionBar?.subtitle = null
        super.onPause()
    }
}
