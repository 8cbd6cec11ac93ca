package app.details.component

import app.intro.experience.IntroExperiencePresenter

interface IntroExperienceComponent {
    fun getPresenter(): IntroExperiencePresenter
}
