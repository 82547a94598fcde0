/*
 * Shows one hierarchy node as a title, a list of child nodes and a list of vehicles, all supplied
 * by the presenter. On attach the controller registers itself with the presenter and, if it holds
 * an id, asks it to load that hierarchy. The presenter answers through setTitle and updateView.
 * Tapping a child node pushes a new instance of this controller for that node, so navigation walks
 * down the tree, and the back button pops one level. On detach, click subscriptions are cleared
 * and the view is dropped.
 */
package com.sellero.manager.main.home.vehicles.hierarchy.detail

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.bluelinelabs.conductor.RouterTransaction
import com.sellero.manager.BaseController
import com.sellero.manager.Layout
import com.sellero.manager.Manager
import com.sellero.manager.R
import com.sellero.manager.data.models.Hierarchy
import com.sellero.manager.data.models.RealmVehicle
import com.sellero.manager.main.home.vehicles.VehicleRecyclerAdapter
import com.sellero.manager.main.home.vehicles.hierarchy.HierarchyRecyclerAdapter

import io.reactivex.disposables.CompositeDisposable
import io.realm.OrderedRealmCollection

import kotlinx.android.synthetic.main.controller_hierarchy_detail.view.*

import timber.log.Timber

import javax.inject.Inject

@Layout(R.layout.controller_hierarchy_detail)
class HierarchyDetailController : BaseController, HierarchyDetailView {
	@Inject lateinit var presenter : HierarchyDetailPresenter
	private val disposables = CompositeDisposable()

	private var hierarchyId : String? = null

	/**
	 * Both constructors inject the presenter, because the id constructor delegates to this one.
	 */
	constructor() : super() {
		Manager.component.inject(this)
	}

	constructor(hierarchyId: String) : this() {
		this.hierarchyId = hierarchyId
	}

	/**
	 * The id saved in onSaveInstanceState is read back here, so a recreated controller still knows
	 * which hierarchy to load on attach.
	 */
	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		hierarchyId = savedInstanceState.getString(HIERARCHY_ID)
	}

	override fun onViewBound(view: View) {
		val hierarchiesRecyclerView = view.hierarchyDetailVehiclesRecyclerView
		val divider = DividerItemDecoration(hierarchiesRecyclerView.context, DividerItemDecoration.VERTICAL)
		// One divider instance, built from the vehicles list's context, is added to both lists
		// below.
		divider.setDrawable(ContextCompat.getDrawable(applicationContext!!, R.drawable.divider_horizontal)!!)

		view.hierarchyDetailBackButton?.setOnClickListener {
			router.popCurrentController()
		}

		view.hierarchyDetailHierarchiesRecyclerView.addItemDecoration(divider)
		view.hierarchyDetailVehiclesRecyclerView.addItemDecoration(divider)

		view.hierarchyDetailHierarchiesRecyclerView.isNestedScrollingEnabled = false
		view.hierarchyDetailVehiclesRecyclerView.isNestedScrollingEnabled = false
	}

	override fun onAttach(view: View) {
		presenter.takeView(this)
		// When no id was passed or restored, the presenter gets the view but nothing is loaded,
		// and both lists stay without adapters.
		hierarchyId?.let {
			presenter.takeHierarchy(it)
		}
	}

	override fun setTitle(title: String?) {
		view?.hierarchyDetailTitleTextView?.text = title
	}

	/**
	 * Each call builds fresh adapters from the given collections, and the click subscriptions are
	 * kept in disposables until detach.
	 */
	override fun updateView(vehicles: OrderedRealmCollection<RealmVehicle>,
							nodes: OrderedRealmCollection<Hierarchy>) {
		val vehicleAdapter = VehicleRecyclerAdapter(vehicles)
		val hierarchyAdapter = HierarchyRecyclerAdapter(nodes)

		view?.hierarchyDetailHierarchiesRecyclerView?.adapter = hierarchyAdapter
		view?.hierarchyDetailVehiclesRecyclerView?.adapter = vehicleAdapter

		disposables.add(vehicleAdapter.itemClickObservable()
			.subscribe(
				{ presenter.onVehicleClick(it) },
				{ Timber.e(it) }
			))

		// A tapped child node opens a new controller keyed by its id, so each tree level becomes
		// its own back-stack entry.
		disposables.add(hierarchyAdapter.itemClickObservable()
			.subscribe(
				{ router.pushController(RouterTransaction.with(HierarchyDetailController(it.id))) },
				{ Timber.e(it) }
			))
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putString(HIERARCHY_ID, hierarchyId)
	}

	override fun onDetach(view: View) {
		// Subscriptions are cleared before the view is dropped, so clicks stop reaching the
		// presenter once detached.
		disposables.clear()
		presenter.dropView(this)
	}

	companion object {
		/**
		 * This is the bundle key under which the hierarchy id is saved and restored.
		 */
		private val HIERARCHY_ID = "HierarchyDetailController.HIERARCHY_ID"
	}
}
