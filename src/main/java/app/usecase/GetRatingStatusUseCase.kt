/*
 * Fetches the rating status for the saved user guid. With no guid it returns a failed Single
 * instead of throwing, so callers see the error in onError.
 */
package app.usecase

import app.data.source.AppSettingsDataSource
import app.data.source.RatingDataSource
import com.taltelin.orderahead.domain.models.RatingStatus
import io.reactivex.Single

class GetRatingStatusUseCase(
    private val ratingDataSource: RatingDataSource,
    private val appSettings: AppSettingsDataSource)
    : UseCase<Void?, Single<RatingStatus>>() {

    override fun execute(void: Void?): Single<RatingStatus> {
        val guid = appSettings.guid
        return guid?.let { ratingDataSource.getRatingStatus(it) }
                ?: Single.error(Exception("Guid is Blank"))
    }
}
