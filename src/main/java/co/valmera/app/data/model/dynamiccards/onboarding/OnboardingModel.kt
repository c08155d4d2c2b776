package co.valmera.app.data.model.dynamiccards.onboarding

import co.valmera.app.data.model.dynamiccards.ViewAllModel
import co.valmera.app.data.model.dynamiccards.EmblemModel

/** The onboarding progress card: how far the user has got (percent) and the next step (cta). */
class OnboardingModel(
    var title: String? = null,
    var viewAll: ViewAllModel? = null,
    var heading: String? = null,
    var subHeading: String? = null,
    var progress: Int? = null,
    var cta: EmblemModel? = null
)
