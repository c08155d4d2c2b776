/*
 * Shows the live room's participant list and forwards invite, accept and reject taps to
 * LiveStateHolder. setupView wires the adapter, subscribes to LiveStateHolder's event channel and
 * then calls reset(). A later ParticipantsEvent drives loadStudents, which resolves each id to a
 * student from a shared cache or the presenter, turns each into a ChatParticipant row and puts the
 * current user first as tutor. Every subscription goes into one CompositeDisposable, so view
 * teardown stops callbacks that touch the view.
 */
package co.valmera.app.ui.live.ui.room

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.april2019.bgt.R
import co.april2019.bgt.R.id.room_list
import co.april2019.bgt.R.id.swipeRefreshLayout
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.live.LiveStateHolder
import co.valmera.app.ui.live.event.CallerEvent
import co.valmera.app.ui.live.event.CallerRejectedEvent
import co.valmera.app.ui.live.event.InvitationEvent
import co.valmera.app.ui.live.event.MemberAddedEvent
import co.valmera.app.ui.live.event.ParticipantsEvent
import co.valmera.app.ui.live.event.ResetEvent
import co.valmera.app.ui.live.model.ChatParticipant
import co.valmera.app.utils.ErrorLogger
import io.agora.rtm.RemoteInvitation
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RoomFragment : BaseFragment(), RoomView {

    /**
     * Attached in setupView; its fetchTabs supplies the name and image for students not yet
     * cached.
     */
    @Inject
    lateinit var presenter: TabsPresenterContract<RoomView>

    /**
     * Created in setupView with an empty list; loadStudents replaces its contents.
     */
    var adapter: RoomListAdapter? = null
        private set

    /**
     * Cleared in onDestroyView so bus and fetch subscriptions cannot outlive the view (setupView
     * subscribes again for a new view), and disposed in onDestroy.
     */
    private val disposables = CompositeDisposable();

    companion object {
        fun newInstance(bundle: Bundle?): Fragment {
            val roomFragment = RoomFragment()
            roomFragment.arguments = bundle
            return roomFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.fragment_room, container, false)
        return root
    }

    override fun setupView(view: View) {
        // Injection must come before presenter.onAttach, because presenter is lateinit and reading
        // it before assignment throws.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        // Subscribes before the reset() below, since the bus is a PublishSubject and drops any
        // event posted before a subscriber exists.
        subscribeToBus()

        val list = ArrayList<ChatParticipant>()
        adapter = RoomListAdapter(list)
        adapter!!.setListener(object : RoomListAdapter.RoomActionListener{
            override fun onAccept(remoteInvitation: RemoteInvitation) {
                LiveStateHolder.get().accept(remoteInvitation)
            }

            override fun onReject(remoteInvitation: RemoteInvitation) {
                LiveStateHolder.get().reject(remoteInvitation)
            }

            override fun onInvite(uid: String?) {
                if (uid != null) {
                    LiveStateHolder.get().invite(uid)
                }
            }
        })
        view.findViewById<RecyclerView>(room_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(room_list).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(swipeRefreshLayout).setOnRefreshListener {
            refreshRooms(this)
        }

        // The spinner stays until loadStudents ends, whether it succeeds or fails.
        requireView().findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing = true
        LiveStateHolder.get().reset()
    }

    /**
     * Hides the spinner right after reset() rather than waiting for loadStudents, which also
     * clears it when it finishes.
     */
    private fun refreshRooms(fragment: RoomFragment) {
        LiveStateHolder.get().reset()
        fragment.requireView().findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Events are delivered on the main thread because the handlers touch the adapter. If a handler
     * throws, RxJava routes the error to reportError and this subscription ends.
     */
    private fun subscribeToBus() {
        disposables.add(
            LiveStateHolder.get().eventChannel.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only these event types are handled; any other AgoraChatEvent is ignored.
                    if (it is ParticipantsEvent) {
                        loadStudents(it.participantIds)
                    } else if (it is ResetEvent) {
                        LiveStateHolder.get().reset()
                    }else if (it is MemberAddedEvent || it is CallerEvent || it is CallerRejectedEvent || it is InvitationEvent){
                        adapter?.notifyDataSetChanged()
                    }

                }, {
                    reportError(it)
                })
        )
    }

    /**
     * Logs a new Exception built from the message alone, so the original stack trace is not
     * included.
     */
    private fun reportError(error: Throwable) {
        ErrorLogger.logException(Exception(error.message))
    }

    /**
     * Each call adds a separate chain, and whichever chain finishes last sets the list. An id list
     * that is empty, or that holds only the user, still yields a tutor-only list, because toList
     * emits an empty list.
     */
    private fun loadStudents(participantIds: List<String>) {
        disposables.add ( Observable
            .fromIterable(participantIds)
            .subscribeOn(Schedulers.io())
            // The current user is left out here and put first in the list as the tutor
            .filter{
                // Ids are strings here, so the user id is compared as text: user 42 filters out
                // "42".
                LiveStateHolder.get().getUserId().toString() != it
            }
            .flatMap (object: Function<String, ObservableSource<StudentBaseModel>> {
                override fun apply(participantId: String): ObservableSource<StudentBaseModel> {
                    // The cache is shared through LiveStateHolder, so a student fetched once is
                    // reused in later loads without a request.
                    val studentsMap = LiveStateHolder.get().getStudentsMap() //HashMap<String, StudentBaseModel>

                    return if (studentsMap.containsKey(participantId)) {
                        Observable.just(studentsMap[participantId])
                    } else {
                        // parseInt throws on a non-numeric id, which fails the whole load.
                        // retry(3) resubscribes up to three more times after an error; if every
                        // attempt fails, the error handler runs and the list stays unchanged.
                        presenter.fetchTabs(Integer.parseInt(participantId))
                            .flatMap {
                                // Built from the response metadata and cached under its id string,
                                // so later loads skip the fetch.
                                val student = StudentBaseModel(participantId.toInt(), it.data.metaData.name, it.data.metaData.imageUrl)
                                studentsMap[participantId] = student
                                Observable.just(student)
                            }.retry(3)
                    }
                }
            } )
            .flatMap { student ->
                run {
                    val participant = ChatParticipant()
                    participant.id = student.id.toString()
                    participant.name = student.name
                    participant.imageUrl = student.imageUrl
                    return@run Observable.just(participant)
                }
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ participants ->
                run {
                    val tutor = ChatParticipant()
                    tutor.id = LiveStateHolder.get().getUserId().toString()
                    tutor.name = LiveStateHolder.get().getUserName()
                    tutor.imageUrl = LiveStateHolder.get().getUserImageUrl()
                    tutor.isTutor = true
                    // Index 0 puts the tutor at the top of the list.
                    participants.add(0, tutor)

                    adapter?.updateRoomList(ArrayList(participants))
                    requireView().findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing = false
                }
            }, { error ->
                run {
                    // On failure only the spinner is reset; the previous rows stay.
                    requireView().findViewById<SwipeRefreshLayout>(swipeRefreshLayout).isRefreshing = false
                    Log.d("ROOM_FRAGMENT", error.message ?: "Error")
                }
            })
        )
    }


    override fun onDestroyView() {
        // Cleared before super, so no pending callback calls requireView() after the view is gone,
        // which would throw.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // dispose(), unlike clear(), also makes the container dispose anything added later
        // straight away.
        if (!disposables.isDisposed)
            disposables.dispose()

        super.onDestroy()
    }
}
