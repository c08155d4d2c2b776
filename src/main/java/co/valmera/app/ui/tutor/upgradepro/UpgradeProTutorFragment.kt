package co.valmera.app.ui.tutor.upgradepro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.april2019.bgt.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Tells a tutor without the pro plan that adding batches needs it. It sells nothing here: close is the only way on.
 */
class UpgradeProTutorFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upgrade_pro_tutor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Close is the only button wired; back and swipe still dismiss the sheet as
        // BottomSheetDialogFragment allows.
        view.findViewById<TextView>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * The tag the sheet is shown under.
         */
        const val TAG = "UpgradeProTutorFragment"
    }
}
