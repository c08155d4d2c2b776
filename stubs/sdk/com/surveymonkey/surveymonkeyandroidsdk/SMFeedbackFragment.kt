// Stand-in for SurveyMonkey's SMFeedbackFragment (SurveyMonkey Android SDK, not served): shows a survey page's html.
package com.surveymonkey.surveymonkeyandroidsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class SMFeedbackFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            loadDataWithBaseURL(arguments?.getString(KEY_URL), arguments?.getString(KEY_HTML) ?: "", "text/html", "utf-8", null)
        }

    companion object {
        private const val KEY_URL = "sm_url"
        private const val KEY_HTML = "sm_html"

        /** The fragment for the survey at [url] whose page is [html]; the flag is taken as the SDK takes it. */
        @JvmStatic
        fun n(url: String, html: String, flag: Boolean): SMFeedbackFragment = SMFeedbackFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_HTML, html)
                putBoolean("sm_flag", flag)
            }
        }
    }
}
