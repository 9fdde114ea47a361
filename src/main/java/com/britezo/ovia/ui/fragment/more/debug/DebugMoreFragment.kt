/*
 * Hosts the debug menu screen. It sets the activity title on creation and inflates a layout
 * holding a RecyclerView. Once the view exists, it attaches the injected adapter with a vertical
 * linear layout. Each start asks the adapter to rebind every row.
 */
package com.britezo.ovia.ui.fragment.more.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.britezo.pregnancy.R

@AndroidEntryPoint
class DebugMoreFragment : BaseDebugFragment() {
    override fun getScreenName(): String = "DebugMoreFragment"

    @Inject
    lateinit var debugAdapter: DebugItemAdapter

    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.title = context?.getString(R.string.debugMoreTitle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.debugMoreFragment, container, false)
        // Kept in a field because onViewCreated, which runs after this returns, sets its adapter
        // and layout manager.
        recyclerView = root.findViewById(R.id.debugRecyclerView)
        return root
    }

    override fun onStart() {
        super.onStart()

        // Rebinds each row, so icons and titles are read again from their entries.
        debugAdapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = debugAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }
}
