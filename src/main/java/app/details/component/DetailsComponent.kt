/*
 * Gives callers the intro experience presenter without exposing how it is built.
 */
package app.details.component

import app.intro.experience.IntroExperiencePresenter

interface DetailsComponent {
    fun getPresenter(): IntroExperiencePresenter
}
