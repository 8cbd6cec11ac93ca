package app.details.component

import app.intro.experience.IntroExperienceView

/**
 * Hands the intro experience view to IntroExperienceComponentImpl.
 */
class IntroExperienceModule(val view: IntroExperienceView)
