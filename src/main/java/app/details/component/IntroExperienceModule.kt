package app.details.component

import app.intro.experience.IntroExperienceView

/**
 * Hands the intro experience view to DetailsComponentImpl.
 */
class IntroExperienceModule(val view: IntroExperienceView)
