package co.valmera.app.ui.tutor.home.batcheslist

import co.valmera.app.ui.base.MvpPresenter

/**
 * Presenter contract bound to BatchesListView2 views.
 */
interface BatchesListView<V : BatchesListView2> : MvpPresenter<V>
