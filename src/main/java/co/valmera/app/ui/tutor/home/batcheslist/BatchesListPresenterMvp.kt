package co.valmera.app.ui.tutor.home.batcheslist

import co.valmera.app.ui.base.MvpPresenter

/**
 * Presenter contract bound to BatchesListView views.
 */
interface BatchesListPresenterMvp<V : BatchesListView> : MvpPresenter<V>
