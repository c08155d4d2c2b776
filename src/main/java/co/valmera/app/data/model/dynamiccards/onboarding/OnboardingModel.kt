package co.valmera.app.data.model.dynamiccards.onboarding

/**
 * The onboarding progress card's content. Its fields come with the card's holder (issue 5).
 */
class OnboardingModel
