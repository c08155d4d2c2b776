package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import android.widget.FrameLayout
import co.april2019.bgt.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity

/**
 * Shows the SurveyMonkey survey stored in [ValmeraApplication.surveyFeedbackFragment] and marks its hash
 * (extra PARAM_SURVEY_MONKEY_HASH) as shown, so the survey is not offered again.
 */
class SMSurveyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        // Without a stored survey the screen closes before anything is marked shown.
        val fragment = ValmeraApplication.surveyFeedbackFragment
        if (fragment == null) {
            finish()
            return
        }
        // Marked shown on every create, including after recreation, and before the survey is
        // displayed.
        intent.getStringExtra("PARAM_SURVEY_MONKEY_HASH")?.let {
            ValmeraApplication.instance().component.dataManager().setSurveyShown(it)
        }
        // Added only on the first create; after recreation the fragment manager restores it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
